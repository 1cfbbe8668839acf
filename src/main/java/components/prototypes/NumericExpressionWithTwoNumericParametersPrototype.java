/*
 * Numeric-valued block with two numeric slots and up to four labels. Both shorter constructors
 * pass into the six-argument one with null outer labels. That constructor marks a slot as
 * integer-only by turning off its decimal input, adds the optional labels and the slots in display
 * order, and sizes the pane once at the end. Getters return the expression dropped into each slot,
 * and setters place one there.
 */
package components.prototypes;

import components.GUIConstants;
import components.api.IExpression;
import components.api.IExpressionWithTwoNumericParameters;
import components.api.INumericExpression;

import helpers.ComponentHelper;
import helpers.ExpressionHelper;

@SuppressWarnings("serial")
public class NumericExpressionWithTwoNumericParametersPrototype extends NumericExpressionPrototype implements IExpressionWithTwoNumericParameters{

    private final NumericExpressionPrototype param1;
    private final NumericExpressionPrototype param2;

    public NumericExpressionWithTwoNumericParametersPrototype(String middleLabelText) {
        // e.g. passing "+" here means param1IsInt and param2IsInt are both false and every outer
        // label is null.
        this(middleLabelText, false, false);
    }

    public NumericExpressionWithTwoNumericParametersPrototype(String middleLabelText, boolean param1IsInt, boolean param2IsInt) {
        this(null, null, middleLabelText, null, param1IsInt, param2IsInt);
    }

    /**
     * Children are laid out in this order: bold left label, left label, param1, middle label,
     * param2, right label. The null left and right labels are skipped.
     */
    public NumericExpressionWithTwoNumericParametersPrototype(String leftBoldLabelText,String leftLabelText, String middleLabelText, String rightLabelText, boolean param1IsInt, boolean param2IsInt) {

        // The block is draggable and shaped, so its own field gets no width listener.
        super(true, true);
        // The outer pane takes no drops; only param1 and param2 receive expressions.
        this.setIsDropAllowed(false);
        this.param1 = new NumericExpressionPrototype(false);
        this.param1.setLayoutX(GUIConstants.EXPRESSION_BORDER_WIDTH);
        this.param2 = new NumericExpressionPrototype(false);

        // An integer-only slot then reports INT from getType. For example, with param1IsInt true
        // and param2IsInt false, param1 reports INT while param2 keeps the NumericField's default
        // setting.
        if (param1IsInt) {
            this.param1.setAcceptDouble(false);
        }

        if (param2IsInt) {
            this.param2.setAcceptDouble(false);
        }

        // The two left labels get a left margin and are skipped when null; the bold one comes
        // first.
        if(leftBoldLabelText != null)
            ComponentHelper.addLabel(this, leftBoldLabelText, GUIConstants.LABEL_MARGIN_LEFT, true);
        if(leftLabelText != null)
            ComponentHelper.addLabel(this, leftLabelText, GUIConstants.LABEL_MARGIN_LEFT, false);
        this.getChildren().add(param1);
        // The middle label is added with no null check and no margin, which is different from the
        // outer labels.
        ComponentHelper.addLabel(this, middleLabelText, 0, false);
        this.getChildren().add(param2);
        if(rightLabelText != null)
            ComponentHelper.addLabel(this, rightLabelText, GUIConstants.LABEL_MARGIN_LEFT, false);
        // Sizing runs once, after every label and slot has been added.
        ComponentHelper.setPrefSizeAndMoveComponents(this);
    }

    @Override
    public INumericExpression getParam1() {
        return (INumericExpression)ExpressionHelper.getParam(param1);
    }

    @Override
    public INumericExpression getParam2() {
        return (INumericExpression)ExpressionHelper.getParam(param2);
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
