/*
 * A boolean block labelled NOT that holds one nested boolean slot. getParam reads whatever
 * expression currently sits in that slot through ExpressionHelper, and setParam places an
 * expression into it.
 */
package components.impl.expressions.bool;

import components.GUIConstants;
import components.api.IExpression;
import components.api.IExpressionWithOneParameter;
import components.prototypes.BooleanExpressionPrototype;

import helpers.ComponentHelper;
import helpers.ExpressionHelper;

public class NotComponent extends BooleanExpressionPrototype implements IExpressionWithOneParameter {

  private final BooleanExpressionPrototype param;
  
  public NotComponent() {
    setIsDropAllowed(false);
    ComponentHelper.addLabel(this, "NOT", GUIConstants.BOOLEAN_TRIANGLE_WIDTH, false);
    // The slot must be in the children before setPrefSizeAndMoveComponents runs, so that sizing
    // and placement take it into account.
    param = new BooleanExpressionPrototype(false);
    getChildren().addAll(param);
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
