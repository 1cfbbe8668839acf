/*
 * Implements select, drag, drop and delete for editor components through three shared mouse
 * handlers. A press records the start point and selects the component under the pointer; once a
 * drag passes the tolerance, the selection is lifted onto the canvas, made semi-transparent and
 * moved with the mouse, while the pane below is offered as a drop target and a remove area is
 * shown. A release without a drag opens or hides the context menu; a release after a drag either
 * deletes the component over the remove area or passes it to the last target's drop method, then
 * records a History update. All steps share state through the selected component in GlobalGUI, the
 * DragData singleton and lastDragOverComponent, so calls must follow press, drag, release order.
 */
package components.base;

import components.GUIConstants;
import components.GlobalGUI;
import components.api.IBasePane;
import components.impl.statements.StartComponent;

import executer.api.EState;

import helpers.ComponentHelper;
import helpers.ContextMenuHelper;

import images.ImageFactory;

import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.Cursor;
import javafx.scene.ImageCursor;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

import evtavel.History;

/**
 * DragAndDropListeners instance - makes the panes draggable and provides final implementation
 * for rearrangement of statements.
 *
 */
public class DragAndDropListeners {

    private static boolean changeCursor = true;
    private static final boolean semiTransparentWhenDragging = true; // node will be semi transparent
    private static final DragData dragData = DragData.getInstance();

    /**
     * Drop target found by the previous drag event, kept so it gets dragOut when the target
     * changes and again on release.
     */
    private static BasePane lastDragOverComponent;
    private static final Image image = ImageFactory.getImage(ImageFactory.REMOVE_CURSOR);
    /**
     * The hotspot is the centre of the remove image, half its width and half its height.
     */
    private static final Cursor removeCursor = new ImageCursor(image, image.getWidth() / 2, image.getHeight() / 2);

    /**
     * Selects the component found at the pointer's scene position rather than the event source.
     */
    public static EventHandler<MouseEvent> mousePressed = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            mousePressed(mouseEvent,
                (BasePane)ComponentHelper.getComponentAt(mouseEvent.getSceneX(), mouseEvent.getSceneY(), true));
        }
    };

    public static EventHandler<MouseEvent> mouseDragged = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            mouseDragged(mouseEvent, (BasePane)mouseEvent.getSource());
        }
    };

    public static EventHandler<MouseEvent> mouseReleased = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            mouseReleased(mouseEvent);
        }
    };

    /**
     * The start point is stored before the null check so mouseDragged can measure the drag
     * tolerance from it even after an empty-space press.
     */
    public static void mousePressed(MouseEvent mouseEvent, BasePane source) {

        dragData.mouseStartPosition = new Point2D(mouseEvent.getSceneX(), mouseEvent.getSceneY());
        // hide the context menu when mouse is pressed

        ContextMenuHelper.hideMenu();

        if (source == null) {
            GlobalGUI.setSelectedComponent(null);
            return;
        }

        // Consuming stops the press from bubbling to enclosing panes, whose shared handler would
        // otherwise run again.
        mouseEvent.consume();
        source.requestFocus();
        GlobalGUI.setSelectedComponent(source);

        // bring it to front if it lies directly on the canvas
        if (getSelectedComponent().getParent() == GlobalGUI.getCanvas()) {
            getSelectedComponent().toFront();
        }
    }

    /**
     * Moves the selection with the mouse and updates the remove area and drop-target highlighting
     * on each drag event.
     */
    public static void mouseDragged(MouseEvent mouseEvent, BasePane source) {

        // Components can be rearranged only while the program is stopped, not during execution.
        if (!GlobalGUI.getEditorState().equals(EState.STOPPED)) {
            return;
        }

        if (!mouseEvent.isPrimaryButtonDown()) {
            return;
        }

        if (getSelectedComponent() == null) {
            return;
        }
        mouseEvent.consume();

        // Canvas scale converts scene pixels into canvas layout units.
        double scale = GlobalGUI.getCanvas().getScaleX();

        if (!dragData.isDragging) {

            // Movements shorter than DRAG_START_TOLERANCE stay a click, and mouseReleased then
            // treats the release as a click.
            if (dragData.mouseStartPosition.distance(mouseEvent.getSceneX(), mouseEvent.getSceneY()) < GUIConstants.DRAG_START_TOLERANCE) {
                return;
            }

            dragData.isDragging = true;

            GlobalGUI.highlightComponent(null);

            // The start component can never be deleted, so the remove area is not shown for it.
            if (!(getSelectedComponent() instanceof StartComponent)) {
                RemoveComponent.getInstance().setVisible(true);
            }

            getSelectedComponent().setOpacity(semiTransparentWhenDragging ? 0.5 : 1); // semi transparent while dragging
            Pane canvas = GlobalGUI.getCanvas();

            // A nested component is moved onto the canvas; converting through scene coordinates
            // keeps it at the same visual spot.
            if (getSelectedComponent().getParent() != canvas) {

                Point2D compSceneLocation = getSelectedComponent().localToScene(0, 0);
                Point2D locationInCanvas = canvas.sceneToLocal(compSceneLocation);

                BasePane parent = null;

                if (getSelectedComponent().getParent() instanceof BasePane) {
                    parent = (BasePane) getSelectedComponent().getParent();
                }

                // The former parent is kept so it can be revalidated now and its cursor reset
                // later.
                dragData.parent = parent;
                ComponentHelper.removeComponent(getSelectedComponent());

                canvas.getChildren().add(getSelectedComponent());

                getSelectedComponent().setLayoutX(locationInCanvas.getX());
                getSelectedComponent().setLayoutY(locationInCanvas.getY());
            }

            // if component was taken out of a BasePane
            if (dragData.parent != null) {
                ((BasePane)dragData.parent).revalidate();
            }

            // Offset from pointer to corner in scene units: with scale 2, layoutX 100 and a press
            // at scene x 250, x becomes 200 minus 250, that is -50.
            dragData.x = getSelectedComponent().getLayoutX() * scale - dragData.mouseStartPosition.getX();
            dragData.y = getSelectedComponent().getLayoutY() * scale - dragData.mouseStartPosition.getY();
        }

        // do not allow placing components outside of the canvas
        // components will be moved refering to upper left corner
        // place them when corner is over canvas
        double x = Math.max((mouseEvent.getSceneX() +  dragData.x) / scale, 0);
        // Continuing the example, a pointer at scene x 300 gives (300 - 50) / 2 = 125; the max
        // keeps the corner from going left of or above the canvas origin.
        double y = Math.max((mouseEvent.getSceneY() +  dragData.y) / scale, 0);
        // Read before the new layout is set, so hit-testing uses the corner position from the
        // previous event.
        Point2D sceneLocation = getSelectedComponent().localToScene(new Point2D(0,0));

        getSelectedComponent().setLayoutX(x);
        getSelectedComponent().setLayoutY(y);

        // hightlight drop area
        IBasePane component = ComponentHelper.getComponentAt(sceneLocation, false);

        if (!(getSelectedComponent() instanceof StartComponent)) {

            RemoveComponent removeComponent = RemoveComponent.getInstance();

            // Two bands across the top of the stack pane: with layoutX 400 and width 100, x
            // between 350 and 550 shows the remove area, and only 400 to 500 arms deletion.
            Point2D canvasStackPanePos = GlobalGUI.getCanvasStackPane().sceneToLocal(sceneLocation);
            if (canvasStackPanePos.getY() < removeComponent.getPrefHeight() &&
                    canvasStackPanePos.getX() > removeComponent.getLayoutX() - removeComponent.getPrefWidth() / 2 &&
                    canvasStackPanePos.getX() < removeComponent.getLayoutX() + 1.5 * (removeComponent.getPrefWidth())) {

                removeComponent.animateShow(true);

                // Inside the inner band the remove cursor is shown and the method returns before
                // looking for a drop target.
                if (canvasStackPanePos.getX() > removeComponent.getLayoutX() &&
                        canvasStackPanePos.getX() < removeComponent.getLayoutX() + removeComponent.getPrefWidth()) {

                    ComponentHelper.hideDropPolygon();
                    getSelectedComponent().setCursor(removeCursor);
                    if (dragData.parent != null) {
                        dragData.parent.setCursor(removeCursor);
                    }
                    if (mouseEvent.getSource() instanceof Node) {
                        ((Node)mouseEvent.getSource()).setCursor(removeCursor);
                    }
                    return;
                }
            } else {
                removeComponent.animateShow(false);
            }
        }
        // Outside the inner band every cursor set to the remove cursor is reset.
        getSelectedComponent().setCursor(null);
        if (dragData.parent != null) {
            dragData.parent.setCursor(null);
        }
        if (mouseEvent.getSource() instanceof Node) {
            ((Node)mouseEvent.getSource()).setCursor(null);
        }

        // Climbs the ancestors until one accepts drops, or none is left.
        while (component != null && !component.isDropAllowed()) {
            component = ComponentHelper.getIBasePaneComponent(((Node) component).getParent(), false);
        }

        // leave the previous drop target
        if (lastDragOverComponent != null && lastDragOverComponent != component) {
            lastDragOverComponent.dragOut();
        }
        lastDragOverComponent = (BasePane)component;

        if (component == null) {
            ComponentHelper.hideDropPolygon();
        } else {
            // if component is statement move it to front
            if (component instanceof StatementPane) {
                ((BasePane)component).toFront();
            }

            ((BasePane)component).dragOver(sceneLocation);
            // The dragged component goes to front after the target so it stays drawn above it.
            getSelectedComponent().toFront();
        }
    }

    /**
     * Finishes a press: a click opens or hides the context menu, and a drag ends by deleting or
     * dropping the selection.
     */
    public static void mouseReleased(MouseEvent mouseEvent) {

        mouseEvent.consume();

        // Secondary-button clicks show the menu for the selected component at the screen position.
        if (!dragData.isDragging) {
            if (mouseEvent.getButton().equals(MouseButton.SECONDARY)) {
                ContextMenuHelper.showMenu(getSelectedComponent(), mouseEvent.getScreenX(), mouseEvent.getScreenY());
            } else {
                ContextMenuHelper.hideMenu();
            }
            return;
        }

        dragData.isDragging = false;

        // The dropped component stays selected and highlighted, with full opacity restored.
        GlobalGUI.highlightComponent(getSelectedComponent());

        getSelectedComponent().setOpacity(1);

        if (lastDragOverComponent != null) {
            lastDragOverComponent.dragOut();
        }

        Point2D sceneLocation = getSelectedComponent().localToScene(new Point2D(0,0));
        IBasePane component = lastDragOverComponent;

        // remove component?
        if (!(getSelectedComponent() instanceof StartComponent)) {

            RemoveComponent removeComponent = RemoveComponent.getInstance();
            Point2D canvasStackPanePos = GlobalGUI.getCanvasStackPane().sceneToLocal(sceneLocation);
            // Deletion uses only the inner band, the same one that showed the remove cursor while
            // dragging.
            if (canvasStackPanePos.getY() < removeComponent.getPrefHeight() &&
                    canvasStackPanePos.getX() > removeComponent.getLayoutX() &&
                    canvasStackPanePos.getX() < removeComponent.getLayoutX() + removeComponent.getPrefWidth()) {

                // Deletion skips drop and afterDropped, but still records the change in History.
                ComponentHelper.removeComponent(getSelectedComponent());
                getSelectedComponent().setCursor(null);
                if (dragData.parent != null) {
                    dragData.parent.setCursor(null);
                }

                if (mouseEvent.getSource() instanceof  Node) {
                    ((Node)mouseEvent.getSource()).setCursor(null);
                }
                RemoveComponent.getInstance().animateShow(false, true);
                History.getInstance().update();
                return;
            }
        }

        RemoveComponent.getInstance().animateShow(false, true);

        // drop the component
        if (component != null) {
            ((BasePane)component).drop(getSelectedComponent(), sceneLocation);
        }

        // Runs even when no target took the component, which then stays where it was dragged on
        // the canvas.
        getSelectedComponent().afterDropped();

        History.getInstance().update();
    }

    private static BasePane getSelectedComponent() {
        return (BasePane)GlobalGUI.getSelectedComponent();
    }

}
