/*
 * Boolean-valued block made of two numeric slots around a text label. The constructor adds slot
 * one, then the label, then slot two, and sizes the pane after all three are added. getParameter1,
 * getParameter2 and getLabel return the child nodes themselves. getParam1 and getParam2 return the
 * expression that ExpressionHelper finds in each slot, and the setters place one through
 * addToParam.
 */
package components.prototypes;

import components.GUIConstants;
import components.api.IExpression;
import components.api.IExpressionWithTwoNumericParameters;
import components.api.INumericExpression;

import helpers.ComponentHelper;
import helpers.ExpressionHelper;

import javafx.scene.control.Label;

@SuppressWarnings("serial")
public class BooleanExpressionWithTwoNumericParametersPrototype extends BooleanExpressionPrototype implements IExpressionWithTwoNumericParameters{

    private final NumericExpressionPrototype param1;
    private final Label label;
    private final NumericExpressionPrototype param2;

    public BooleanExpressionWithTwoNumericParametersPrototype(String labelText) {
        // Defaults to a draggable block.
        this(labelText, true);
    }

    public BooleanExpressionWithTwoNumericParametersPrototype(String labelText, boolean isDraggble) {
        super(isDraggble);
        // The outer pane refuses drops, so content can go only into the two numeric slots.
        this.setIsDropAllowed(false);
        this.param1 = new NumericExpressionPrototype(false);
        // The first slot is offset by the boolean triangle width, not by the expression border
        // width that the other two-slot prototypes use.
        this.param1.setLayoutX(GUIConstants.BOOLEAN_TRIANGLE_WIDTH);
        this.param2 = new NumericExpressionPrototype(false);
        this.getChildren().add(param1);
        // The label that addLabel returns is kept so that callers can reach it through getLabel.
        this.label = ComponentHelper.addLabel(this, labelText, 0, false);
        this.getChildren().add(param2);
        ComponentHelper.setPrefSizeAndMoveComponents(this);
    }

    /**
     * Returns the slot pane, not its content; getParam1 returns the expression dropped into it.
     */
    public NumericExpressionPrototype getParameter1() {
        return param1;
    }

    public NumericExpressionPrototype getParameter2() {
        return param2;
    }

    @Override
    public INumericExpression getParam1() {
        return (INumericExpression)ExpressionHelper.getParam(param1);
    }

    @Override
    public INumericExpression getParam2() {
        return (INumericExpression)ExpressionHelper.getParam(param2);
    }

    public Label getLabel() {
        return label;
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
