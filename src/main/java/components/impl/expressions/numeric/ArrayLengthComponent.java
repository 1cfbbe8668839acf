/*
 * A numeric block showing SIZE( ... ) around an embedded variable picker that is limited to array
 * variables. getParam returns that picker itself rather than a nested expression. setParam takes
 * only the variable name from the given expression and selects the matching variable in the picker
 * during a later JavaFX pulse.
 */
package components.impl.expressions.numeric;

import components.GUIConstants;
import components.api.EComponentType;
import components.api.IExpression;
import components.api.IExpressionWithOneVariableParameter;
import components.api.IVariableComponent;
import components.impl.expressions.variable.VariableGetterComponent;
import components.prototypes.NumericExpressionPrototype;

import helpers.ComponentHelper;

import javafx.application.Platform;

import variables.api.EVariableDimension;
import variables.impl.VariableManager;

public class ArrayLengthComponent extends NumericExpressionPrototype
    implements IExpressionWithOneVariableParameter {

  private final VariableGetterComponent param;

  public ArrayLengthComponent() {
    super(true, true);
    setIsDropAllowed(false);
    ComponentHelper.addLabel(this, "SIZE", GUIConstants.LABEL_MARGIN_LEFT, true);
    ComponentHelper.addLabel(this, "(", 0, false);
    // Restricted to the ARRAY dimension and tagged as an array getter, so the picker offers only
    // array variables.
    param = new VariableGetterComponent(false, true, false, EVariableDimension.ARRAY, false);
    param.setComponentType(EComponentType.ARRAY_VARIABLE_GETTER);
    getChildren().add(param);
    ComponentHelper.addLabel(this, ")", 0, false);
    ComponentHelper.setPrefSizeAndMoveComponents(this);
  }

  @Override
  public IVariableComponent getParam() {
    return param;
  }

  @Override
  public void setParam(final IExpression param) {
    // Expressions that are not variable components are ignored without any effect. The selection
    // is deferred with Platform.runLater, so getParam does not show the new variable right after
    // this call returns.
    if (param instanceof IVariableComponent) {
      Platform.runLater(new Runnable() {
        @Override
        public void run() {
          // The combo box is set here, not through setVariableName, which would defer once more.
          ArrayLengthComponent.this.param.getComboBox().setValue(VariableManager.getInstance().getVariableByName(((IVariableComponent) param).getVariableName()));
        }
      });
    }
  }

}
