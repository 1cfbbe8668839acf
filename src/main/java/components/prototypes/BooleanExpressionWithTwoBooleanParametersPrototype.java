/*
 * Boolean-valued block made of two nested boolean slots separated by a text label. The constructor
 * adds slot one, then the label, then slot two, and sizes the pane once all three are in place.
 * The getters return whatever expression ExpressionHelper finds in a slot, and the setters place
 * an expression into a slot through addToParam.
 */
package components.prototypes;

import components.GUIConstants;
import components.api.IBooleanExpression;
import components.api.IExpression;
import components.api.IExpressionWithTwoBooleanParameters;

import helpers.ComponentHelper;
import helpers.ExpressionHelper;

@SuppressWarnings("serial")
public class BooleanExpressionWithTwoBooleanParametersPrototype extends BooleanExpressionPrototype implements IExpressionWithTwoBooleanParameters{

    private final BooleanExpressionPrototype param1;
    private final BooleanExpressionPrototype param2;

    public BooleanExpressionWithTwoBooleanParametersPrototype(String labelText) {

        // Drops are turned off on the outer pane, so expressions land only in the two inner slots,
        // which are created non-draggable.
        this.setIsDropAllowed(false);
        this.param1 = new BooleanExpressionPrototype(false);
        // Only the first slot gets an explicit x offset here; this constructor never sets the
        // second slot's x.
        this.param1.setLayoutX(GUIConstants.EXPRESSION_BORDER_WIDTH);
        this.param2 = new BooleanExpressionPrototype(false);
        this.getChildren().add(param1);
        ComponentHelper.addLabel(this, labelText, 0, false);
        this.getChildren().add(param2);
        ComponentHelper.setPrefSizeAndMoveComponents(this);
    }

    @Override
    public IBooleanExpression getParam1() {
        // The cast relies on the inner slot's allowed classes, which BooleanExpressionPrototype
        // limits to IBooleanExpression.
        return (IBooleanExpression)ExpressionHelper.getParam(param1);
    }

    @Override
    public IBooleanExpression getParam2() {
        return (IBooleanExpression)ExpressionHelper.getParam(param2);
    }

    @Override
    public void setParam1(IExpression param1) {
        this.param1.addToParam(param1);
    }

    @Override
    public void setParam2(IExpression param2) {
        this.param2.addToParam(param2);
    }
}
