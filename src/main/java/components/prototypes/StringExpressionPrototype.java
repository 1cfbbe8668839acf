/*
 * String expression slot backed by a ResizableTextField that accepts string, numeric and boolean
 * expressions. In the shapeless form it encloses the field in two quote labels and follows the
 * field's width. The quotes are hidden after a successful drop and shown again by removeComponent.
 * addToParam shows them only when the added component is an IValueWrapper. Every visibility change
 * re-runs the size and position pass.
 */
package components.prototypes;

import components.api.IBasePane;
import components.api.IBooleanExpression;
import components.api.INumericExpression;
import components.api.IStringExpression;
import components.api.IValueWrapper;
import components.base.ExpressionPane;
import components.base.ResizableTextField;

import helpers.ComponentHelper;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Point2D;
import javafx.scene.control.Label;

import variables.api.EVariableType;

/**
 * @brief String expression prototype class
 */
@SuppressWarnings("serial")
public class StringExpressionPrototype extends ExpressionPane<ResizableTextField> implements IStringExpression {

    /**
     * These labels stay null in the shaped form, and setLabelVisible checks for that.
     */
    private Label label1;
    private Label label2;

    public StringExpressionPrototype() {
        this(true);
    }

    public StringExpressionPrototype(boolean isDraggble) {
        this(isDraggble, false);
    }

    public StringExpressionPrototype(boolean isDraggble, boolean hasShape) {
        super(new ResizableTextField(), isDraggble, hasShape);
        // Numeric and boolean expressions are accepted as well, so any of the three kinds can fill
        // a string slot.
        addAllowedClasses(IStringExpression.class, INumericExpression.class, IBooleanExpression.class);
        if(!hasShape) {
            defautParam.prefWidthProperty().addListener(new ChangeListener<Number>() {
                @Override
                public void changed(ObservableValue<? extends Number> ov, Number t, Number t1) {
                    ComponentHelper.setPrefSizeAndMoveComponents(StringExpressionPrototype.this);
                }
            });
            label1 = ComponentHelper.createLabel("\"", 0, false);
            // label1 goes in at index 0 so it sits before the field; addLabel appends label2 after
            // the field.
            this.getChildren().add(0, label1);
            label2 = ComponentHelper.addLabel(this, "\"", 0, false);
        }
        ComponentHelper.setPrefSizeAndMoveComponents(this);
    }

    @Override
    public EVariableType getType() {
        return EVariableType.STRING;
    }

    @Override
    protected boolean drop(IBasePane selectedComponent, Point2D sceneLocation) {
        if(super.drop(selectedComponent, sceneLocation)) {
            // The quotes are hidden only when the superclass reports that the drop succeeded.
            setLabelVisible(false);
            return true;
        }
        return false;
    }

    @Override
    public void removeComponent(IBasePane component) {
        super.removeComponent(component);
        setLabelVisible(true);
    }

    @Override
    public void addToParam(IBasePane component) {
        super.addToParam(component);
        // Example: adding an IValueWrapper leaves the quotes visible, while adding any other
        // component hides them.
        setLabelVisible(component instanceof IValueWrapper);
    }

    private void setLabelVisible(boolean visible) {
        // Quote labels exist only for the shapeless variant
        if(label1 != null && label2 != null) {
            label1.setVisible(visible);
            label2.setVisible(visible);
        }
        // The size pass runs even in the shaped form, where there are no labels to toggle.
        ComponentHelper.setPrefSizeAndMoveComponents(this);
    }
}
