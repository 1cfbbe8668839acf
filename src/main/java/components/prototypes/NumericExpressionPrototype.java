/*
 * Numeric expression slot backed by an editable NumericField default parameter; it accepts only
 * INumericExpression drops. The type it reports follows that field: DOUBLE when the field accepts
 * decimals or is null, otherwise INT.
 */
package components.prototypes;

import components.api.INumericExpression;
import components.base.ExpressionPane;
import components.base.NumericField;

import helpers.ComponentHelper;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import variables.api.EVariableType;

/**
 * @brief Numeric expression prototype class
 */
@SuppressWarnings("serial")
public class NumericExpressionPrototype extends ExpressionPane<NumericField> implements INumericExpression {

    public NumericExpressionPrototype() {
        this(true);
    }

    /**
     * The one-argument form builds a shapeless slot, which is the kind other blocks nest inside
     * themselves.
     */
    public NumericExpressionPrototype(boolean isDraggble) {
        this(isDraggble, false);
    }

    public NumericExpressionPrototype(boolean isDraggble, boolean hasShape) {
        super(new NumericField(), isDraggble, hasShape);
        addAllowedClasses(INumericExpression.class);

        if(!hasShape) {
            // A shapeless slot takes its size from the field, so every change to the field's
            // preferred width re-runs the size and position pass on this pane.
            defautParam.prefWidthProperty().addListener(new ChangeListener<Number>() {
                @Override
                public void changed(ObservableValue<? extends Number> ov, Number t, Number t1) {
                    ComponentHelper.setPrefSizeAndMoveComponents(NumericExpressionPrototype.this);
                }
            });
        }
        ComponentHelper.setPrefSizeAndMoveComponents(this);
    }

    public void setAcceptDouble(boolean acceptDouble) {
        // If there is no default field, the call does nothing.
        if(defautParam != null)
            defautParam.setAcceptDouble(acceptDouble);
    }

    @Override
    public EVariableType getType() {
        // A null field falls back to DOUBLE, the same answer as a field that accepts decimals.
        if(defautParam == null)
            return EVariableType.DOUBLE;
        if(defautParam.isAcceptDouble())
            return EVariableType.DOUBLE;
        else
            return EVariableType.INT;
    }
}
