/*
 * A fixed boolean expression block that shows the label TRUE; it has no parameter slot and accepts
 * no drops.
 */
package components.impl.expressions.bool;

import components.GUIConstants;
import components.prototypes.BooleanExpressionPrototype;

import helpers.ComponentHelper;

public class TrueComponent extends BooleanExpressionPrototype {

  public TrueComponent() {
    setIsDropAllowed(false);
    ComponentHelper.addLabel(this, "TRUE", GUIConstants.BOOLEAN_TRIANGLE_WIDTH, false);
    ComponentHelper.setPrefSizeAndMoveComponents(this);
  }

}
