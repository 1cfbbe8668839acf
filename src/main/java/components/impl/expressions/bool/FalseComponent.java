/*
 * A fixed boolean expression block that shows the label FALSE; it has no parameter slot and
 * accepts no drops.
 */
package components.impl.expressions.bool;

import components.GUIConstants;
import components.prototypes.BooleanExpressionPrototype;

import helpers.ComponentHelper;

public class FalseComponent extends BooleanExpressionPrototype {

  public FalseComponent() {
    setIsDropAllowed(false);
    ComponentHelper.addLabel(this, "FALSE", GUIConstants.BOOLEAN_TRIANGLE_WIDTH, false);
    ComponentHelper.setPrefSizeAndMoveComponents(this);
  }

}
