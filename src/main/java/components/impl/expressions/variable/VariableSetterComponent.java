package components.impl.expressions.variable;

import components.api.IExpression;
import components.api.INumericExpression;
import components.api.IReadComponent;
import components.api.IVariableSetter;
import components.base.DragData;
import components.base.ExpressionPane;
import components.base.ResizableTextField;
import components.prototypes.BooleanExpressionPrototype;
import components.prototypes.NumericExpressionPrototype;
import components.prototypes.PlainStatementPrototype;
import components.prototypes.StringExpressionPrototype;
import components.prototypes.VariablePrototype;

import helpers.ComponentHelper;
import helpers.ExpressionHelper;
import helpers.ReturnTypeHelper;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;

import variables.api.EVariableDimension;
import variables.api.EVariableType;
import variables.api.IVariableBase;

/**
 * A statement block of the form variable = value: a variable picker followed by a value slot whose
 * kind follows the chosen variable's type. Four slots (boolean, int-only numeric, numeric, string)
 * are created up front. When the picker's selection changes outside a drag, updateType swaps the
 * visible slot and carries the old content over where the types allow it. afterDropped instead
 * builds a fresh empty slot when the type has changed. The setValue field tracks the slot
 * currently in the top shape, and the getters read the target and the value through it.
 */
public class VariableSetterComponent extends PlainStatementPrototype implements IVariableSetter {

  /**
   * The picker for the target variable together with its index fields; the name, type, dimension
   * and indexes all come from here.
   */
  private final VariablePrototype variablePrototype;
  /**
   * The value slot currently shown in the top shape. It is not final because updateType and
   * afterDropped both replace it.
   */
  private ExpressionPane setValue;
  /**
   * Kept for reuse by updateType. getLastType recognises the current type by comparing setValue to
   * these four by reference, so slots created in afterDropped map to null.
   */
  private final BooleanExpressionPrototype booleanValue;
  private final NumericExpressionPrototype intValue;
  private final NumericExpressionPrototype doubleValue;
  private final StringExpressionPrototype stringValue;

  public VariableSetterComponent(EVariableDimension variableDimension) {
    variablePrototype = new VariablePrototype(false, true, false, variableDimension);
    variablePrototype.fillItems();
    variablePrototype.setLayoutX(5);
    booleanValue = new BooleanExpressionPrototype(false);
    intValue = new NumericExpressionPrototype(false);
    // The int slot refuses doubles, while doubleValue keeps the numeric slot's default.
    intValue.setAcceptDouble(false);
    doubleValue = new NumericExpressionPrototype(false);
    stringValue = new StringExpressionPrototype(false);
    // Selection changes made while DragData reports a drag in progress do not touch the value
    // slot.
    variablePrototype.getComboBox().getComboBox().valueProperty()
        .addListener(new ChangeListener<IVariableBase>() {
          @Override
          public void changed(ObservableValue<? extends IVariableBase> ob, IVariableBase ov, IVariableBase nv) {
            if (!DragData.getInstance().isDragging) {
              updateType(nv);
            }
          }
        });
    getTopShape().getChildren().add(variablePrototype);
    // Starts with the string slot, so getLastType reports STRING until a variable of another type
    // is selected.
    setValue = stringValue;
    ComponentHelper.addLabel(getTopShape(), " = ", 0, false);
    getTopShape().getChildren().add(setValue);
    ComponentHelper.setPrefSizeAndMoveComponents(getTopShape());
  }

  @Override
  public void afterDropped() {
    // The type is captured before super.afterDropped runs so it can be compared with the type
    // afterwards.
    EVariableType lastType = variablePrototype.getType();
    super.afterDropped();
    // && binds tighter than ||, so the method returns when the type is unchanged, and also
    // whenever the new type is null.
    if (lastType != null && lastType.equals(variablePrototype.getType())
        || variablePrototype.getType() == null) {
      return;
    }
    // Unlike updateType, this builds a new empty slot, so an expression in the old slot is not
    // carried over. The new slot is none of the cached ones, so getLastType later returns null for
    // it.
    ExpressionPane oldValue = setValue;
    switch (variablePrototype.getType()) {
      case BOOLEAN:
        setValue = new BooleanExpressionPrototype(false);
        break;
      case INT:
        // INT gets a numeric slot that refuses doubles, the same as intValue.
        setValue = new NumericExpressionPrototype(false);
        ((NumericExpressionPrototype) setValue).setAcceptDouble(false);
        break;
      case DOUBLE:
        setValue = new NumericExpressionPrototype(false);
        break;
      case STRING:
        setValue = new StringExpressionPrototype(false);
        break;
    }
    ComponentHelper.replaceChild(getTopShape(), oldValue, setValue);
  }

  /**
   * Example: moving from an int variable to a double one moves an INT-returning expression into
   * doubleValue. Moving from double to int leaves a DOUBLE expression in doubleValue, which stays
   * cached, so it reappears if the variable switches back to a double.
   */
  private void updateType(IVariableBase newValue) {
    if (newValue == null) {
      return; // žádná proměnná není vybrána
    }
    ExpressionPane oldValue = setValue;
    // The type is taken from the slot rather than the picker, because setVariableType on the next
    // line overwrites the picker's type.
    EVariableType lastType = getLastType(oldValue);
    variablePrototype.setVariableType(newValue.getVariableType());
    if (lastType != null && lastType.equals(variablePrototype.getType())
        || variablePrototype.getType() == null) {
      return; // typ se nezměnil nebo není znám, není co dělat
    }
    switch (variablePrototype.getType()) {
      case BOOLEAN:
        setValue = booleanValue;
        break;
      case INT:
        setValue = intValue;
        break;
      case DOUBLE:
        setValue = doubleValue;
        break;
      case STRING:
        setValue = stringValue;
        break;
    }
    Node oldParam = oldValue.getCurrentParam();
    if (oldParam instanceof IExpression) { // byl vložen výraz
      IExpression oldExpression = (IExpression) oldParam;
      boolean switchParams = false;
      if ((oldExpression instanceof IReadComponent) || (variablePrototype.getType().equals(EVariableType.STRING))) { // string nebo read lze dát, ikdyž nebudou typy matchovat
        switchParams = true;
      } else { // zbylé lze dát pouze, pokud typ výrazu odpovídá typu proměnné
        // Example: an INT expression fits an INT or DOUBLE variable, while a DOUBLE expression
        // fits only DOUBLE and a BOOLEAN only BOOLEAN.
        EVariableType oldReturnType = ReturnTypeHelper.getExpressionReturnType(oldExpression);
        if (oldReturnType.equals(EVariableType.INT)
            && (variablePrototype.getType().equals(EVariableType.INT) || variablePrototype.getType().equals(EVariableType.DOUBLE))) {
          switchParams = true;
        }
        if (oldReturnType.equals(variablePrototype.getType())) {
          switchParams = true;
        }
      }
      // Without a match, the expression stays in the old cached slot while the new slot is shown
      // empty.
      if (switchParams) {
        oldValue.removeComponent(oldExpression);
        setValue.addToParam(oldExpression);
      }
    } else { // byl vložen default param výrazu, pokud je to text, tak to nahradíme
      // When both the old and the new slot show a text field, the typed text is copied over; for
      // example, a 5 typed in the string slot carries into the int slot.
      Node defaultParam = setValue.getDefautParam();
      if (oldParam instanceof ResizableTextField && defaultParam instanceof ResizableTextField) {
        ((ResizableTextField) defaultParam).setValue(((ResizableTextField) oldParam).getText());
      }
    }
    // The shown slot is swapped inside the top shape. The cached old slot keeps anything that was
    // not moved out of it.
    ComponentHelper.replaceChild(getTopShape(), oldValue, setValue);
  }

  @Override
  public EVariableDimension getVariableDimension() {
    return variablePrototype.getVariableDimension();
  }

  @Override
  public String getVariableName() {
    return variablePrototype.getVariableName();
  }

  /**
   * Reads the expression currently held in the shown value slot.
   */
  @Override
  public IExpression getSetValueExpression() {
    return ExpressionHelper.getParam(setValue);
  }

  /**
   * The index getters and setters pass straight through to the picker's two index fields.
   */
  @Override
  public INumericExpression getParam1() {
    return variablePrototype.getParam1();
  }

  @Override
  public INumericExpression getParam2() {
    return variablePrototype.getParam2();
  }

  @Override
  public EVariableType getVariableType() {
    return variablePrototype.getType();
  }

  /**
   * If this changes the picker's selection, the value listener then runs updateType, unless a drag
   * is in progress.
   */
  @Override
  public void setVariableName(String variableName) {
    variablePrototype.setVariableName(variableName);
  }

  @Override
  public void setParam1(INumericExpression expression) {
    variablePrototype.getIndex1().addToParam(expression);
  }

  @Override
  public void setParam2(INumericExpression expression) {
    variablePrototype.getIndex2().addToParam(expression);
  }

  /**
   * Platform.runLater tasks run in the order posted, so a UI task queued earlier, such as a
   * deferred variable selection, finishes first. The expression then lands in whichever slot is
   * shown at that moment.
   */
  @Override
  public void setSetValueExpression(final IExpression expression) {
    Platform.runLater(new Runnable() {
      @Override
      public void run() {
        setValue.addToParam(expression);
        // A VariablePrototype placed this way also has afterDropped called on it, as it would
        // after a real drag and drop.
        if (expression instanceof VariablePrototype) {
          ((VariablePrototype) expression).afterDropped();
        }
      }
    });
  }
  
  /**
   * Maps a slot to its type by identity with the four cached slots. Any other pane, such as one
   * built by afterDropped, gives null, which makes updateType skip its same-type check.
   */
  private EVariableType getLastType(ExpressionPane expression) {
    if (expression == booleanValue) {
      return EVariableType.BOOLEAN;
    } else if (expression == intValue) {
      return EVariableType.INT;
    } else if (expression == doubleValue) {
      return EVariableType.DOUBLE;
    } else if (expression == stringValue) {
      return EVariableType.STRING;
    } else {
      return null;
    }
  }

}
