/*
 * A variable-reading expression block built on VariablePrototype. Both shorter constructors chain
 * down to the five-argument one, which fills the picker items and then sizes the block.
 */
package components.impl.expressions.variable;

import components.api.IVariableGetter;
import components.prototypes.VariablePrototype;

import helpers.ComponentHelper;

import variables.api.EVariableDimension;

public class VariableGetterComponent extends VariablePrototype implements IVariableGetter {

  /**
   * Defaults to draggable, with a shape, not accepting drops, and with indexes shown through the
   * four-argument constructor.
   */
  public VariableGetterComponent(EVariableDimension variableDimension) {
    this(true, true, false, variableDimension);
  }
  
  public VariableGetterComponent(boolean isDraggable, boolean hasShape, boolean allowDrop, EVariableDimension variableDimension) {
    this(isDraggable, hasShape, allowDrop, variableDimension, true);
  }
  
  public VariableGetterComponent(boolean isDraggable, boolean hasShape, boolean allowDrop, EVariableDimension variableDimension, boolean showIndexes) {
    super(isDraggable, hasShape, allowDrop, variableDimension, showIndexes);
    fillItems();
    ComponentHelper.setPrefSizeAndMoveComponents(this);
  }

}
