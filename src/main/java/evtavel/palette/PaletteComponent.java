/*
 * Palette entry that shows a non-draggable preview of a component and, on a primary-button drag,
 * drops a fresh copy of it onto the editor canvas. An entry is built either from a component type
 * or from a saved database entity, and that kind also decides how getComponent makes each copy.
 * The press handler turns the cursor into a snapshot of the preview. The drag handler places the
 * copy and hands later movement to DragAndDropListeners, and the release handler ends the drag or
 * opens the context menu for saved entries. Drag work runs only while the editor state is STOPPED.
 */
package evtavel.palette;

import components.GlobalGUI;
import components.api.ComponentFactory;
import components.api.EComponentType;
import components.api.IBasePane;
import components.base.BasePane;
import components.base.DragAndDropListeners;

import database.entity.ComponentEntity;

import executer.api.EState;

import helpers.ComponentHelper;
import helpers.ContextMenuHelper;

import importer.xmlParser.XMLParser;

import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.geometry.Rectangle2D;
import javafx.scene.Cursor;
import javafx.scene.ImageCursor;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Label with component in palette
 */
public class PaletteComponent extends Label {
    /**
     * Decides which constructor data is present and whether getComponent builds from componentType
     * or parses componentEntity's XML again.
     */
    private final EPaletteComponentType paletteComponentType;
    /**
     * Set only for NORMAL entries and null for SAVED ones.
     */
    private EComponentType componentType;
    /**
     * Set only for SAVED entries, so getComponentEntity returns null for NORMAL ones.
     */
    private ComponentEntity componentEntity;
    /**
     * The preview used as the label's graphic; drags put a separate instance from getComponent on
     * the canvas, not this one.
     */
    private BasePane component;
    /**
     * Copy being dropped in the current drag; built on the first drag event and cleared on a
     * primary release so the next drag gets a new copy.
     */
    private IBasePane lastDraggedComponent;

    public PaletteComponent(EComponentType componentType) {
        // The editor state is held at PALETTE_CREATING while the preview is built, and the
        // previous state is put back at the end of the constructor.
        EState lastState = GlobalGUI.getEditorState();
        GlobalGUI.setEditorState(EState.PALETTE_CREATING);

        this.paletteComponentType = EPaletteComponentType.NORMAL;
        this.componentType = componentType;

        this.component = (BasePane) ComponentFactory.createComponent(componentType);
        // Drag is disabled and the component's own listeners are removed, so the preview reacts
        // only through this label's handlers.
        this.component.disableDrag();
        ComponentHelper.removeListeners(this.component);
        setGraphic(this.component);

        // Reads the size from the preview, so it must come after the component is created; that
        // size also bounds the cursor snapshot.
        updateSize();
        setTooltip(new Tooltip(EComponentType.getDescription(componentType)));

        addListeners();

        GlobalGUI.setEditorState(lastState);
    }

    public PaletteComponent(ComponentEntity componentEntity) {
        EState lastState = GlobalGUI.getEditorState();
        GlobalGUI.setEditorState(EState.PALETTE_CREATING);

        this.paletteComponentType = EPaletteComponentType.SAVED;
        this.componentEntity = componentEntity;

        // The stored XML is parsed into a node, which must be a BasePane for the cast below to
        // succeed.
        Node dbComponent = new XMLParser().parseXMLComponent(componentEntity.getXml());
        this.component = (BasePane) dbComponent;
        this.component.disableDrag();
        ComponentHelper.removeListeners(this.component);
        setGraphic(dbComponent);

        updateSize();
        setTooltip(new Tooltip(componentEntity.getName()));

        addListeners();

        GlobalGUI.setEditorState(lastState);
    }

    public ComponentEntity getComponentEntity() {
        return componentEntity;
    }

    private void addListeners() {
        this.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Only a press with the primary button held starts a drag; the context menu is
                // hidden before the state check, so it closes even when dragging is blocked.
                if (!event.isPrimaryButtonDown())
                    return;

                ContextMenuHelper.hideMenu();

                if (!GlobalGUI.getEditorState().equals(EState.STOPPED))
                    return;

                javafx.scene.Node node = component;

                SnapshotParameters snapshotParameters = new SnapshotParameters();
                // The snapshot is clipped to the label's fixed minimum size from updateSize, so
                // the cursor image covers the preview's area.
                snapshotParameters.setViewport(new Rectangle2D(0, 0, getMinWidth(), getMinHeight()));
                WritableImage image = node.snapshot(snapshotParameters, null);

                ((javafx.scene.Node) event.getSource()).setCursor(new ImageCursor(image));

                // Clearing the selection makes the first drag event inside the canvas take the
                // drop branch instead of moving an existing component.
                GlobalGUI.setSelectedComponent(null);
            }
        });

        this.setOnMouseDragged(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {

                if (!event.isPrimaryButtonDown())
                    return;

                if (!GlobalGUI.getEditorState().equals(EState.STOPPED))
                    return;

                // Built once per drag, so repeated drag events reuse the same new instance.
                if (lastDraggedComponent == null)
                    lastDraggedComponent = (IBasePane) getComponent();

                javafx.scene.Node component = (javafx.scene.Node) lastDraggedComponent;

                Point2D mousePosition = new Point2D(event.getSceneX(), event.getSceneY());
                Point2D locationInCanvas = GlobalGUI.getCanvas().sceneToLocal(mousePosition);

                // Only points strictly right of and below the canvas origin count; a pointer at
                // canvas (0, 40) does nothing.
                if (locationInCanvas.getX() > 0 && locationInCanvas.getY() > 0) {
                    // With nothing selected, the copy is placed at the pointer, added to the
                    // canvas, passed to DragAndDropListeners as a press there, and the snapshot
                    // cursor is removed; with a component selected, the event moves it through
                    // mouseDragged instead.
                    if (GlobalGUI.getSelectedComponent() == null) {
                        BasePane newComponent = (BasePane) component;

                        newComponent.setLayoutX(locationInCanvas.getX());
                        newComponent.setLayoutY(locationInCanvas.getY());

                        GlobalGUI.getCanvas().getChildren().add(newComponent);

                        DragAndDropListeners.mousePressed(event, newComponent);
                        ((javafx.scene.Node) event.getSource()).setCursor(null);
                    } else {
                        DragAndDropListeners.mouseDragged(event, (BasePane) GlobalGUI.getSelectedComponent());
                    }
                }
            }
        });

        this.setOnMouseReleased(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {

                // A secondary release only handles the context menu, which only SAVED entries
                // offer, and returns before lastDraggedComponent is cleared.
                if (event.getButton().equals(MouseButton.SECONDARY)) {
                    if (EPaletteComponentType.SAVED.equals(paletteComponentType))
                        ContextMenuHelper.showMenu((Node) event.getSource(), event.getScreenX(), event.getScreenY());
                    else
                        ContextMenuHelper.hideMenu();
                    return;
                }

                lastDraggedComponent = null;

                if (!GlobalGUI.getEditorState().equals(EState.STOPPED))
                    return;

                javafx.scene.Node node = (javafx.scene.Node) event.getSource();
                // If a component is selected, the release is passed to DragAndDropListeners;
                // otherwise only the snapshot cursor set on press is reset.
                if (GlobalGUI.getSelectedComponent() != null)
                    DragAndDropListeners.mouseReleased(event);
                else
                    node.setCursor(Cursor.DEFAULT);
            }
        });
    }

    /**
     * Preferred, minimum and maximum size get the same values, so the label stays fixed at the
     * preview's preferred dimensions.
     */
    private void updateSize() {
        double width = ComponentHelper.getComponentPrefWidth(component);
        double height = ComponentHelper.getComponentPrefHeight(component);
        setPrefSize(width, height);
        setMinSize(width, height);
        setMaxSize(width, height);
    }

    /**
     * Returns a new node on each call, separate from the preview: NORMAL entries come from
     * ComponentFactory, and SAVED ones come from parsing the stored XML again.
     */
    private Node getComponent() {
        if (paletteComponentType.equals(EPaletteComponentType.NORMAL))
            return (Node) ComponentFactory.createComponent(componentType);
        else
            return new XMLParser().parseXMLComponent(componentEntity.getXml());
    }
}
