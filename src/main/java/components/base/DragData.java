package components.base;

import javafx.geometry.Point2D;
import javafx.scene.Parent;

/**
 * A helper class to hold data for Drag & Drop actions.
 */
public class DragData {

    /**
     * The single instance is created lazily without synchronization. It is shared by all mouse
     * handlers.
     */
    private static DragData instance;
    /**
     * x and y hold the offset in scene units from the press point to the component's scaled layout
     * origin.
     */
    public double x;
    public double y;
    public Point2D mouseStartPosition;
    public Parent parent;
    public boolean isDragging = false;

    private DragData() {}

    public static DragData getInstance() {
        if (instance == null) {
            instance = new DragData();
        }
        return instance;
    }

}
