/*
 * A READ block built on the variable prototype that refers to no variable: it shows only a label,
 * and its variable name is always the empty string.
 */
package components.impl.expressions.variable;

import components.api.IReadComponent;
import components.prototypes.VariablePrototype;

import helpers.ComponentHelper;

public class ReadComponent extends VariablePrototype implements IReadComponent {

  public ReadComponent() {
    super(true, false, false);
    ComponentHelper.addLabel(this, "READ", 9, true);
    ComponentHelper.setPrefSizeAndMoveComponents(this);
  }

  @Override
  public String getVariableName() {
    return "";
  }

}
