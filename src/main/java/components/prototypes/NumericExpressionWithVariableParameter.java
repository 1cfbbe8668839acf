/*
 * Numeric-valued block holding one variable slot, with a label either before or after it depending
 * on isPrefix. The slot is a non-draggable VariablePrototype restricted to INT. getParameter
 * returns that slot node, getParam returns the variable component found in it, and setParam places
 * one there through addToParam.
 */
package components.prototypes;

import components.GUIConstants;
import components.api.IExpression;
import components.api.IExpressionWithOneVariableParameter;
import components.api.IVariableComponent;

import helpers.ComponentHelper;
import helpers.ExpressionHelper;

import variables.api.EVariableType;

@SuppressWarnings("serial")
public class NumericExpressionWithVariableParameter extends NumericExpressionPrototype implements IExpressionWithOneVariableParameter{

    private final VariablePrototype param;

    public NumericExpressionWithVariableParameter(String labelText, boolean isPrefix) {

        super(true, true);
        // The outer pane refuses drops, so only the variable slot takes content.
        this.setIsDropAllowed(false);
        this.param = new VariablePrototype(false);
        // The slot is restricted to INT variables.
        this.param.setVariableType(EVariableType.INT);

        // In prefix form the label, with its left margin, comes first. In postfix form the slot is
        // offset by the border width and the label is appended after it.
        if(isPrefix) {
            ComponentHelper.addLabel(this, labelText, GUIConstants.LABEL_MARGIN_LEFT, false);
            this.getChildren().add(param);
        } else {
            this.param.setLayoutX(GUIConstants.EXPRESSION_BORDER_WIDTH);
            this.getChildren().add(param);
            ComponentHelper.addLabel(this, labelText, GUIConstants.LABEL_MARGIN_LEFT, false);
        }
        ComponentHelper.setPrefSizeAndMoveComponents(this);

    }

    public VariablePrototype getParameter() {
        return param;
    }

    @Override
    public IVariableComponent getParam() {
        return (IVariableComponent)ExpressionHelper.getParam(param);
    }

    @Override
    public void setParam(IExpression param) {
        this.param.addToParam(param);
    }
}
