/*
 * A string block showing CONCAT( first , second ) with two nested string slots. Each getter reads
 * the current expression of its own slot through ExpressionHelper, and each setter places an
 * expression into the matching slot. The children are appended as label, opening parenthesis,
 * first slot, comma, second slot and closing parenthesis, and are then sized together.
 */
package components.impl.expressions.string;

import components.GUIConstants;
import components.api.IExpression;
import components.api.IExpressionWithTwoParameters;
import components.prototypes.StringExpressionPrototype;

import helpers.ComponentHelper;
import helpers.ExpressionHelper;

public class ConcatComponent extends StringExpressionPrototype
    implements IExpressionWithTwoParameters {

  private final StringExpressionPrototype param1;
  private final StringExpressionPrototype param2;
  
  public ConcatComponent() {
    super(true, true);
    setIsDropAllowed(false);
    param1 = new StringExpressionPrototype(false);
    // Only the first slot gets an explicit X offset equal to the border width before layout runs.
    param1.setLayoutX(GUIConstants.EXPRESSION_BORDER_WIDTH);
    param2 = new StringExpressionPrototype(false);
    ComponentHelper.addLabel(this, "CONCAT", GUIConstants.LABEL_MARGIN_LEFT, true);
    ComponentHelper.addLabel(this, "(", 0, false);
    getChildren().add(param1);
    ComponentHelper.addLabel(this, ",", 0, false);
    getChildren().add(param2);
    ComponentHelper.addLabel(this, ")", 0, false);
    ComponentHelper.setPrefSizeAndMoveComponents(this);
  }

  @Override
  public IExpression getParam1() {
    return ExpressionHelper.getParam(param1);
  }

  @Override
  public IExpression getParam2() {
    return ExpressionHelper.getParam(param2);
  }

  @Override
  public void setParam1(IExpression expression) {
    param1.addToParam(expression);
  }

  @Override
  public void setParam2(IExpression expression) {
    param2.addToParam(expression);
  }

}
