/*
 * A numeric block in which the user picks a function from a combo box and fills one numeric
 * argument slot shown between parentheses. getFunction reads the combo box and getParam reads the
 * expression in the slot. setParam fills the slot directly, while setFunction selects a value
 * later on the JavaFX thread.
 */
package components.impl.expressions.numeric;

import components.api.EFunctionType;
import components.api.IExpression;
import components.api.IFunctionExpression;
import components.api.INumericExpression;
import components.base.LabelComboBox;
import components.prototypes.NumericExpressionPrototype;

import helpers.ComponentHelper;
import helpers.ExpressionHelper;

import java.util.Arrays;

import javafx.application.Platform;
import javafx.scene.control.Label;

public class FunctionComponent extends NumericExpressionPrototype implements IFunctionExpression {

  private final LabelComboBox<EFunctionType> comboBox;
  private final NumericExpressionPrototype param;

  public FunctionComponent() {
    super(true, true);
    setIsDropAllowed(false);
    // The combo box lists every EFunctionType constant, in declaration order.
    comboBox = new LabelComboBox<EFunctionType>(Arrays.asList(EFunctionType.values()), "funkce", false);
    comboBox.setLayoutX(5);
    comboBox.getStyleClass().add("bold");
    param = new NumericExpressionPrototype(false);
    getChildren().addAll(comboBox, new Label("("), param, new Label(")"));
    ComponentHelper.setPrefSizeAndMoveComponents(this);
  }

  @Override
  public EFunctionType getFunction() {
    return comboBox.getValue();
  }

  @Override
  public INumericExpression getParam() {
    // The cast throws ClassCastException if ExpressionHelper.getParam returns a non-null object
    // that is not an INumericExpression.
    return (INumericExpression) ExpressionHelper.getParam(param);
  }

  @Override
  public void setParam(IExpression expression) {
    param.addToParam(expression);
  }

  @Override
  public void setFunction(final EFunctionType function) {
    // The change is deferred with Platform.runLater, so getFunction still returns the previous
    // value immediately after this call.
    Platform.runLater(new Runnable() {
      @Override
      public void run() {
        comboBox.setValue(function);
      }
    });
  }

}
