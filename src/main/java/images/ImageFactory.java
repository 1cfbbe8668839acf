/*
 * Loads the application's icons and pictures as JavaFX images from classpath resources named by
 * the file-name constants below, and wraps them in ImageView nodes on request. The sized variants
 * scale the picture while loading and keep its aspect ratio.
 */
package images;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class ImageFactory {

    /**
     * These are relative names. Class.getResource resolves them against this class's package, so
     * each file is expected beside ImageFactory in the images package on the classpath.
     */
    public static final String TITLE_IMAGE = "title_image.png";
    public static final String SETTINGS = "settings_icon.png";

    public static final String NEW = "new.png";
    public static final String OPEN = "open.png";
    public static final String OPEN_ALGORITHM = "open_algorithm.png";
    public static final String SAVE = "save.png";
    public static final String SAVE_AS = "save_as.png";
    public static final String EXPORT_AS_IMAGE = "export_as_image.png";
    public static final String UNDO = "undo.png";
    public static final String REDO = "redo.png";
    public static final String ZOOM_IN = "zoom_in.png";
    public static final String ZOOM_OUT = "zoom_out.png";
    public static final String SPACE = "space.png";
    public static final String ADD = "add.png";
    public static final String TRASH = "trash.png";
    public static final String VARIABLE = "variable.png";
    public static final String EDIT = "edit.png";
    public static final String REMOVE = "remove.png";
    public static final String REMOVE_CURSOR = "remove_cursor.png";
    public static final String JAVA = "java.png";

    public static final String DB_ADD = "db_add32.png";
    public static final String DB_REMOVE = "db_remove32.png";
    public static final String COPY = "copy32.png";
    public static final String PASTE = "paste32.png";

    public static final String BLUE_ARROW = "blue_arrow.png";
    public static final String RED_CIRCLE = "red_circle.png";

    public static final String ADD_BREAKPOINT = "add_breakpoint32.png";
    public static final String REMOVE_BREAKPOINT = "remove_breakpoint32.png";

    public static final String PLAY = "play.png";
    public static final String PAUSE = "pause.png";
    public static final String PLAY_ALL = "play_all.png";
    public static final String STOP = "stop.png";
    public static final String MOVE = "move.png";

    public static final String HELP = "help.png";

    /**
     * Loads at the file's own size. toExternalForm turns the resource URL into a string that Image
     * accepts, whether the file sits in a directory or inside a jar.
     */
    public static Image getImage(final String resourcePath) {
        // A new Image is loaded on every call, and nothing is cached. The image opens and closes
        // the resource itself; getResource returns null for a name it cannot find.
        return new Image(ImageFactory.class.getResource(resourcePath).toExternalForm());
    }

    /**
     * preserveRatio and smooth are both true, so the picture fits inside width by height without
     * distortion: a 64 by 32 source asked for at 16 by 16 comes out 16 by 8.
     */
    public static Image getImage(final String resourcePath, final double width, final double height) {
        return new Image(ImageFactory.class.getResource(resourcePath).toExternalForm(), width, height, true, true);
    }

    /**
     * Each call creates a new Image as well as a new view, so views from separate calls do not
     * share pixel data.
     */
    public static ImageView getImageView(final String resourcePath) {
        return new ImageView(ImageFactory.getImage(resourcePath));
    }

    /**
     * Same as above, but the picture is scaled on load by the sized getImage.
     */
    public static ImageView getImageView(final String resourcePath, final double width, final double height) {
        return new ImageView(ImageFactory.getImage(resourcePath, width, height));
    }

}
