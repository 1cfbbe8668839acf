/*
 * Builds a two-way IF/ELSE block: "IF" and the boolean condition slot sit in the top shape, and
 * the "ELSE" label sits in the middle shape that separates the two branches. getCondition reads
 * the expression in the slot through ExpressionHelper. setCondition inserts an expression and then
 * calls its afterDropped hook.
 */
package components.impl.statements;

import components.GUIConstants;
import components.api.IBooleanExpression;
import components.api.IStatementWithCondition;
import components.prototypes.BooleanExpressionPrototype;
import components.prototypes.TwoWaysStatementPrototype;

import helpers.ComponentHelper;
import helpers.ExpressionHelper;

public class IfElseComponent extends TwoWaysStatementPrototype implements IStatementWithCondition {
       
    //********** fields **********/
    private final BooleanExpressionPrototype condition;
    //********** constructor **********/
    public IfElseComponent() {
        //top header
        ComponentHelper.addLabel(getTopShape(), "IF", GUIConstants.LABEL_MARGIN_LEFT, true);
        //middle header
        ComponentHelper.addLabel(getMiddleShape(), "ELSE", GUIConstants.LABEL_MARGIN_LEFT, true);
        //condition
        condition = new BooleanExpressionPrototype(false);
        // Only the top shape holds the condition, so only that shape is sized below.
        getTopShape().getChildren().add(condition);
        //set bounds
        ComponentHelper.setPrefSizeAndMoveComponents(getTopShape());
    }

    @Override
    public IBooleanExpression getCondition() {
        return (IBooleanExpression) ExpressionHelper.getParam(condition);
    }

    @Override
    public void setCondition(IBooleanExpression condition) {
        this.condition.addToParam(condition);
        // afterDropped runs only after the expression sits in the slot.
        condition.afterDropped();
    }
}
