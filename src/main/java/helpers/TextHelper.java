package helpers;

import javafx.scene.text.Font;
import javafx.scene.text.Text;

/**
 * Text measuring and the blank replacement of the "show blank characters" mode.
 */
public class TextHelper {

    /**
     * Shown in place of a space while blank characters are shown.
     */
    private static final String VISIBLE_BLANK = "\u2423";

    public static double computeStringWidth(String text, Font font) {
        Text measured = new Text(text);
        measured.setFont(font);
        return measured.getLayoutBounds().getWidth();
    }

    public static String ReplaceBlank(String text) {
        return text.replace(" ", VISIBLE_BLANK);
    }

    public static String ReverseReplaceBlank(String text) {
        return text.replace(VISIBLE_BLANK, " ");
    }

    public static int getNumberOfChars(String text, char c) {
        return (int) text.chars().filter(ch -> ch == c).count();
    }

    /**
     * "(++i)" gives "++i".
     */
    public static String removeFirstAndLastChar(String text) {
        return text.substring(1, text.length() - 1);
    }
}
