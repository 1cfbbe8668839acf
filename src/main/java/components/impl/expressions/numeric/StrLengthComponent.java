/*
 * A numeric block showing LENGTH( ... ) with one nested string slot, so it turns a string argument
 * into a number. getParam reads the slot's current expression through ExpressionHelper, and
 * setParam places an expression into that slot.
 */
package components.impl.expressions.numeric;

import components.GUIConstants;
import components.api.IExpression;
import components.api.IExpressionWithOneParameter;
import components.prototypes.NumericExpressionPrototype;
import components.prototypes.StringExpressionPrototype;

import helpers.ComponentHelper;
import helpers.ExpressionHelper;

public class StrLengthComponent extends NumericExpressionPrototype
    implements IExpressionWithOneParameter {

  private final StringExpressionPrototype param;
  
  public StrLengthComponent() {
    super(true, true);
    setIsDropAllowed(false);
    ComponentHelper.addLabel(this, "LENGTH", GUIConstants.LABEL_MARGIN_LEFT, true);
    ComponentHelper.addLabel(this, "(", 0, false);
    // The argument slot is a string slot, although the block itself is numeric.
    param = new StringExpressionPrototype(false);
    getChildren().add(param);
    ComponentHelper.addLabel(this, ")", 0, false);
    ComponentHelper.setPrefSizeAndMoveComponents(this);
  }

  @Override
  public IExpression getParam() {
    return ExpressionHelper.getParam(param);
  }

  @Override
  public void setParam(IExpression expression) {
    param.addToParam(expression);
  }

}
