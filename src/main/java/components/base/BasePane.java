/*
 * Gives every draggable block in the editor its shared base: a fixed default width, an optional
 * coloured bar on its left edge, break point and current-step markers, and the mouse handlers that
 * route all presses, drags and releases to DragAndDropListeners. Subclasses supply the drop-target
 * behaviour through dragOver, dragOut and drop, which the listeners call on whichever pane lies
 * under a dragged component. The colour comes from ColorHelper when the pane is built and again
 * whenever setColor receives null. Drag state is read from the DragData singleton that the
 * listeners also write.
 */
package components.base;

import components.GUIConstants;
import components.GlobalGUI;
import components.api.EComponentType;
import components.api.IBasePane;

import helpers.ColorHelper;

import images.ImageFactory;

import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.effect.InnerShadow;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

/**
 * BasePane implements Drag&Drop actions and can be customized by
 * using class methods.
 *
 */
public abstract class BasePane extends Pane implements IBasePane {

    private static boolean changeCursor = true;
    private static final boolean semiTransparentWhenDragging = true; // node will be semi transparent
    /**
     * The same DragData instance the listeners update, so isDragging reflects the drag currently
     * in progress.
     */
    private final DragData dragData = DragData.getInstance();

    private Color color;
    private Rectangle rectangle;
    private BasePane lastDragOverComponent;
    private boolean showLeftRectangle = true;
    private EComponentType componentType;
    private boolean isDraggable = true;

    private boolean isBreakPoint;
    private final ImageView breakPointImage = ImageFactory.getImageView(ImageFactory.RED_CIRCLE);
    private boolean isCurrent;
    private final ImageView currentImage = ImageFactory.getImageView(ImageFactory.BLUE_ARROW);

    /**
     * The colour is taken before any child exists, because addRectangle later fills the bar with
     * it and darkens it for the shadow.
     */
    public BasePane() {
        color = ColorHelper.GetColor(this);
        setWidth(GUIConstants.COMPONENT_WIDTH);
        setPrefWidth(GUIConstants.COMPONENT_WIDTH);
        makeDraggable();
        // A negative offset moves both marker images past the top-left corner so they overlap the
        // pane's edge instead of its content.
        int imagePos = -6;
        breakPointImage.setLayoutX(imagePos);
        breakPointImage.setLayoutY(imagePos);
        currentImage.setLayoutX(imagePos);
        currentImage.setLayoutY(imagePos);
    }

    /**
     * Reads showLeftRectangle at call time, so setShowLeftRectangle must come first;
     * ExpressionPane sets it to false before calling init, and its panes therefore get no bar.
     */
    @Override
    public void init() {
        if (showLeftRectangle) {
            addRectangle();
        }
    }

    public static void setChangeCursor(boolean changeCursor) {
        BasePane.changeCursor = changeCursor;
    }

    @Override
    public Color getColor() {
        return color;
    }

    /**
     * setPrefSize must run before resizeRectangle because the bar height is copied from
     * getPrefHeight; afterResize is then the subclass hook, for example to rebuild an expression
     * shape.
     */
    @Override
    public void resizeComponent(double width, double height) {
        resize(width, height);
        setPrefSize(width, height);
        resizeRectangle();
        afterResize();
    }

    @Override
    public boolean isDropAllowed() {
        return true;
    }

    @Override
    public void afterDropped() {

    }

    public void setShowLeftRectangle(boolean showLeftRectangle) {
        this.showLeftRectangle = showLeftRectangle;
    }

    @Override
    public EComponentType getComponentType() {
        return componentType;
    }

    @Override
    public void setComponentType(EComponentType componentType) {
        this.componentType = componentType;
    }

    public boolean isDragging() {
        return dragData.isDragging;
    }

    @Override
    public boolean isDraggable() {
        return isDraggable;
    }

    @Override
    public void hightlight(boolean highlight, Node node) {

    }

    @Override
    public void setLayoutPosition(double x, double y) {
        setLayoutX(x);
        setLayoutY(y);
    }

    /**
     * Clears the shared handlers, so pressing this pane no longer selects it or starts a drag from
     * it.
     */
    public void disableDrag() {
        isDraggable = false;
        setOnMousePressed(null);
        setOnMouseDragged(null);
        setOnMouseEntered(null);
        setOnMouseReleased(null);
    }

    /**
     * Adds the red marker when set, and removes it when cleared only if it is actually a child.
     */
    @Override
    public void setIsBreakPoint(boolean isBreakPoint) {
        this.isBreakPoint = isBreakPoint;
        if (isBreakPoint) {
            getChildren().add(breakPointImage);
        } else {
            if (getChildren().contains(breakPointImage)) {
                getChildren().remove(breakPointImage);
            }
        }
    }

    @Override
    public boolean getIsBreakPoint() {
        return isBreakPoint;
    }

    /**
     * When marked current the pane takes the highlight colour; passing false restores the default
     * colour only if the arrow image was present.
     */
    @Override
    public void setIsCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
        if (isCurrent) {
            getChildren().add(currentImage);
            setColor(ColorHelper.GetHighlightColor());
        } else {
            if (getChildren().contains(currentImage)) {
                getChildren().remove(currentImage);
                setColor(null);
            }
        }
    }

    @Override
    public boolean getIsCurrent() {
        return isCurrent;
    }

    /**
     * Null means reset to ColorHelper's colour for this pane; here only the field is stored, and
     * ExpressionPane overrides this to rebuild its shape in the new colour.
     */
    @Override
    public void setColor(Color color) {
        if (color == null) {
            color = ColorHelper.GetColor(this);
        }
        this.color = color;
    }

    /*********** Drag and drop callbacks used by DragAndDropListeners **************/
    protected abstract boolean dragOver(Point2D sceneLocation);

    /**
     * Called by the listeners when the drag moves to another target, and on release for the last
     * target.
     */
    protected abstract void dragOut();

    /**
     * Called on release for the last target that accepted dragOver, with the dragged pane and its
     * top-left corner in scene coordinates.
     */
    protected abstract boolean drop(IBasePane selectedComponent, Point2D sceneLocation);

    /**
     * All panes share the same static handler objects, so the pane that handles an event is
     * resolved inside DragAndDropListeners.
     */
    private void makeDraggable() {

        EventHandler<MouseEvent> mousePressed = DragAndDropListeners.mousePressed;
        EventHandler<MouseEvent> mouseDragged = DragAndDropListeners.mouseDragged;
        EventHandler<MouseEvent> mouseReleased = DragAndDropListeners.mouseReleased;

        setOnMousePressed(mousePressed);
        setOnMouseDragged(mouseDragged);
        setOnMouseReleased(mouseReleased);
    }

    /**
     * Creates the bar only once; inserting it at index 0 draws it beneath every other child.
     */
    private void addRectangle() {
        if (rectangle == null) {
            rectangle = new Rectangle();
            resizeRectangle();
            rectangle.setFill(color);
            rectangle.setEffect(new InnerShadow(3, -2, -2, getColor().darker()));
            getChildren().add(0, rectangle);
        }
    }

    /**
     * Null check lets resizeComponent run on panes that never got a bar.
     */
    private void resizeRectangle() {
        if (rectangle != null) {
            rectangle.setWidth(GUIConstants.BAR_THICKNESS);
            rectangle.setHeight(getPrefHeight());
        }
    }

    private BasePane getSelectedComponent() {
        return (BasePane)GlobalGUI.getSelectedComponent();
    }

}
