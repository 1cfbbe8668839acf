/*
 * Builds a WHILE block with a boolean condition slot after the label in the top shape, so the
 * condition is drawn before the body. getCondition reads the slot through ExpressionHelper.
 * setCondition inserts an expression and calls its afterDropped hook.
 */
package components.impl.statements;

import components.GUIConstants;
import components.api.IBooleanExpression;
import components.api.IStatementWithCondition;
import components.prototypes.BooleanExpressionPrototype;
import components.prototypes.OneWayStatementPrototype;

import helpers.ComponentHelper;
import helpers.ExpressionHelper;

public class WhileComponent extends OneWayStatementPrototype implements IStatementWithCondition {
    //********** fields **********/
    private final BooleanExpressionPrototype condition;
    //********** constructor **********/
    public WhileComponent() {
        ComponentHelper.addLabel(getTopShape(), "WHILE", GUIConstants.LABEL_MARGIN_LEFT, true);
        //condition
        condition = new BooleanExpressionPrototype(false);
        // The slot is added before sizing, so the shape's width includes it.
        getTopShape().getChildren().add(condition);
        //set bounds
        ComponentHelper.setPrefSizeAndMoveComponents(getTopShape());
    }
    //********** public methods **********/
    @Override
    public IBooleanExpression getCondition() {
       return (IBooleanExpression) ExpressionHelper.getParam(condition);
    }
    @Override
    public void setCondition(IBooleanExpression condition) {
        this.condition.addToParam(condition);
        // afterDropped runs after insertion, once the expression has its place in the slot.
        condition.afterDropped();
    }

}
