/*
 * Provides an expression slot that shows either a default control or a drawn shape, and that a
 * dragged expression can replace. The drag callbacks accept only components whose classes were
 * registered with addAllowedClasses; read components are accepted only when the slot's grandparent
 * is a variable setter. An accepted drop stores the component in param and swaps it into the child
 * list in place of the current content; removeComponent puts the default back. Highlighting swaps
 * between a shared outer glow and the pane's own inner shadow, and the shape is rebuilt on every
 * resize and colour change.
 */
package components.base;

import components.GUIConstants;
import components.GlobalGUI;
import components.api.IBasePane;
import components.api.IExpression;
import components.api.IReadComponent;
import components.api.IValueWrapper;
import components.api.IVariableSetter;

import helpers.ColorHelper;
import helpers.ComponentHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.effect.DropShadow;
import javafx.scene.effect.InnerShadow;
import javafx.scene.paint.Color;
import javafx.scene.shape.Shape;

/**
 * An abstract class representing expression component.
 * It allows adding expression component to functional component parameters.
 *
 */
public abstract class ExpressionPane<DEFAULT_TYPE extends Node> extends BasePane implements IExpression {

    // global outer glow effect
    private static final DropShadow outerGlowEffect;

    static {
        // One glow shared by all expression panes; zero offsets make it surround the node evenly.
        outerGlowEffect = new DropShadow();
        outerGlowEffect.setOffsetX(0f);
        outerGlowEffect.setOffsetY(0f);
        outerGlowEffect.setSpread(0.5);
        outerGlowEffect.setColor(ColorHelper.GetHighlightColor());
    }

    private Shape shape;
    private String shapeType;
    private boolean hasShape;

    private boolean isDropAllowed = true;
    protected final DEFAULT_TYPE defautParam; // control shown by default
    protected final InnerShadow innerShadow;
    /**
     * Expression currently placed in this slot, or null while the default is shown.
     */
    protected ExpressionPane param;
    /**
     * Starts empty, and with no entries isDescendantOfAllowedClass is false for every class, so
     * the slot accepts no drops.
     */
    private List<Class> allowedClasses;

    public ExpressionPane() {
        this(null,true);
    }

    public ExpressionPane(DEFAULT_TYPE defautParam, boolean isDraggable) {
        this(defautParam, isDraggable, false);
    }

    public ExpressionPane(DEFAULT_TYPE defautParam, boolean isDraggable, boolean hasShape) {
        this(defautParam, isDraggable, hasShape, ExpressionShapeFactory.EXPRESSION_SHAPE);
    }

    /**
     * The other constructors end here, defaulting to no shape and the plain expression shape type.
     */
    public ExpressionPane(DEFAULT_TYPE defautParam, boolean isDraggable, boolean hasShape, String shapeType) {

        super();

        // Must precede init so this pane gets no left bar.
        setShowLeftRectangle(false);
        init();

        if (!isDraggable) {
            disableDrag();
        }

        this.shapeType = shapeType;
        this.hasShape = hasShape;
        allowedClasses = new ArrayList<>();

        innerShadow = new InnerShadow(3, 0, 0, getColor().darker());
        innerShadow.setChoke(0.8);

        // With a shape the default control is ignored and the shape itself serves as the default
        // content.
        if (hasShape) {
            this.defautParam = null;
            updateOrCreateShape();
        } else {
            this.defautParam = defautParam;
            if (defautParam != null) {
                getChildren().add(defautParam);
                defautParam.setEffect(innerShadow);
            }
        }

        setPrefHeight(GUIConstants.EXPRESSION_DEFAULT_HEIGHT);
        setPrefWidth(50);
    }

    @Override
    public void afterResize() {
        updateOrCreateShape();
    }

    @Override
    public void revalidate() {

    }

    /**
     * Returns the shape when there is no default control, cast to the generic type without a
     * check.
     */
    public DEFAULT_TYPE getDefautParam() {
        return defautParam != null ? defautParam : (DEFAULT_TYPE)shape;
    }

    @Override
    public boolean isDropAllowed() {
        return isDropAllowed;
    }

    public void setIsDropAllowed(boolean isDropAllowed) {
        this.isDropAllowed = isDropAllowed;
    }

    /*********** Implementation of dragOver, dragOut, and drop methods **************/
    @Override
    protected boolean dragOver(Point2D sceneLocation) {

        if (!isDescendantOfAllowedClass(GlobalGUI.getSelectedComponent().getClass())) {
            return false;
        }

        // read components are only allowed as a parameter of a variable setter
        if (GlobalGUI.getSelectedComponent() instanceof IReadComponent) {
            // Checks the grandparent, two levels up from this slot.
            if (!(getParent().getParent() instanceof IVariableSetter)) {
                return false;
            }
        }

        // Only an empty slot is highlighted; one already holding an expression is not.
        if (param == null) {
            ComponentHelper.hightlight(true,  this,  getCurrentParam());
        }
        return true;
    }

    @Override
    protected void dragOut() {
        ComponentHelper.hightlight(false,  this,  getCurrentParam());
    }

    @Override
    protected boolean drop(IBasePane selectedComponent, Point2D sceneLocation) {
        if (!isDescendantOfAllowedClass(GlobalGUI.getSelectedComponent().getClass())) {
            return false;
        }

        // read components are only allowed as a parameter of a variable setter
        if (selectedComponent instanceof IReadComponent) {
            if (!(getParent().getParent() instanceof IVariableSetter)) {
                return false;
            }
        }
        addToParam(selectedComponent);
        return true;
    }

    @Override
    public void addToParam(IBasePane component) {

        // A value wrapper is not embedded: its value is copied into the default text field when
        // that is the default control, and the wrapper itself is not added.
        if (component instanceof IValueWrapper) {
            if (getDefautParam() instanceof ResizableTextField) {
                ((ResizableTextField) getDefautParam()).setValue(((IValueWrapper) component).getValue());
            }
            return;
        }

        // The node to replace is whatever is shown now, so a second drop swaps out the previous
        // expression rather than the default.
        Node oldComponent;
        if (param == null) {
            oldComponent = getDefautParam();
        } else {
            oldComponent = param;
        }

        param = (ExpressionPane)component;
        param.setLayoutX(0);
        param.setLayoutY(0);

        // After the swap the pane's preferred size and child positions are recomputed for the new
        // content.
        ComponentHelper.replaceChild(this, oldComponent, param);
        ComponentHelper.setPrefSizeAndMoveComponents(this);
    }

    /**
     * Acts only when the given component is the current param; the default content returns and
     * sizes are recomputed.
     */
    @Override
    public void removeComponent(IBasePane component) {
        if (param == component) {
            ComponentHelper.replaceChild(this, param, getDefautParam());
            param = null;
            ComponentHelper.setPrefSizeAndMoveComponents(this);
        }
    }

    protected void addAllowedClasses(Class ... clases) {
        allowedClasses.addAll(Arrays.asList(clases));
    }

    /**
     * Does nothing when this slot or the target expression refuses drops, or when there is no
     * node.
     */
    @Override
    public void hightlight(boolean highlight, Node node) {
        if (!isDropAllowed) { return; }
        if (node instanceof  ExpressionPane && !((ExpressionPane) node).isDropAllowed) { return; }
        if (node == null) { return; }
        if (highlight) {
            node.setEffect(outerGlowEffect);
        } else {
            node.setEffect(innerShadow);
        }
    }

    public Node getCurrentParam() {
        return param != null ? param : getDefautParam();
    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);
        updateOrCreateShape();
    }

    protected void setShapeType(String shapeType) {
        this.shapeType = shapeType;
    }

    /**
     * Rebuilds the shape from the current preferred size and colour and swaps it for the old one;
     * panes without a shape are left unchanged.
     */
    protected final void updateOrCreateShape() {
        Shape oldShape = shape;
        if (hasShape) {
            shape = ExpressionShapeFactory.createShape(this, shapeType);
            shape.setEffect(innerShadow);
            if (oldShape == null) {
                getChildren().add(shape);
            } else {
                ComponentHelper.replaceChild(this, oldShape, shape);
            }
        }
    }

    /**
     * True when the class equals any registered class or is a subtype of one.
     */
    private boolean isDescendantOfAllowedClass(Class clazz) {
        return allowedClasses.stream().anyMatch(allowedClass -> allowedClass.isAssignableFrom(clazz) );
    }
}
