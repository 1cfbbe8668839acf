/*
 * Builds a do-while block: the "DO" label sits in the top shape, while the "WHILE" label and the
 * boolean condition slot sit in the bottom shape, so the condition is drawn after the body.
 * getCondition reads whatever expression currently fills the slot through ExpressionHelper.
 * setCondition places an expression in the slot and then calls its afterDropped hook.
 */
package components.impl.statements;

import components.GUIConstants;
import components.api.IBooleanExpression;
import components.api.IStatementWithCondition;
import components.prototypes.BooleanExpressionPrototype;
import components.prototypes.OneWayStatementPrototype;

import helpers.ComponentHelper;
import helpers.ExpressionHelper;

public class DoWhileComponent extends OneWayStatementPrototype implements IStatementWithCondition {

    //********** fields **********/
    private final BooleanExpressionPrototype condition;
    //********** constructor **********/
    public DoWhileComponent() {
        //top header
        ComponentHelper.addLabel(getTopShape(), "DO", GUIConstants.LABEL_MARGIN_LEFT, true);
        //condition
        condition = new BooleanExpressionPrototype(false);
        ComponentHelper.addLabel(getBottomShape(), "WHILE", GUIConstants.LABEL_MARGIN_LEFT, true);
        // The slot is added after the WHILE label, so it lays out to that label's right.
        getBottomShape().getChildren().add(condition);
        //set bounds
        ComponentHelper.setPrefSizeAndMoveComponents(getTopShape());
        // Both shapes are sized here, since each one holds header content.
        ComponentHelper.setPrefSizeAndMoveComponents(getBottomShape());
    }
    //********** public methods **********/
    @Override
    public IBooleanExpression getCondition() {
        return (IBooleanExpression) ExpressionHelper.getParam(condition);
    }
    @Override
    public void setCondition(IBooleanExpression condition) {
        this.condition.addToParam(condition);
        condition.afterDropped();
    }
}
