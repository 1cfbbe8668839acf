/*
 * Boolean-typed expression slot that supplies no default parameter to ExpressionPane, draws the
 * boolean expression shape and accepts only IBooleanExpression drops.
 */
package components.prototypes;

import components.api.IBooleanExpression;
import components.base.ExpressionPane;
import components.base.ExpressionShapeFactory;

import variables.api.EVariableType;

/**
 *
 * @brief Boolean expression prototype class
 */
@SuppressWarnings("serial")
public class BooleanExpressionPrototype extends ExpressionPane implements IBooleanExpression {

    /**
     * Defaults to a draggable slot; the parameter slots nested in other blocks use the false form
     * instead.
     */
    public BooleanExpressionPrototype() {
        this(true);
    }

    public BooleanExpressionPrototype(boolean isDraggble) {
        super(null, isDraggble, true, ExpressionShapeFactory.BOOLEAN_EXPRESSION_SHAPE);
        addAllowedClasses(IBooleanExpression.class);
    }

      @Override
    public EVariableType getType() {
        return EVariableType.BOOLEAN;
    }
}
