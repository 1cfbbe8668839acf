/*
 * Holds the shared pixel sizes for drawing blocks, drop markers and expression fields. Most of
 * them derive from BAR_THICKNESS, so changing that one value rescales bar shapes, component widths
 * and heights, and the drop tolerance together.
 */
package components;

public class GUIConstants {
    // Base Pane
    public static final double BAR_THICKNESS = 20;

    // Horizontal Polygon
    public static final double TRAPEZ_HEIGHT = 2;
    /**
     * With BAR_THICKNESS 20 this is 20/4*3 = 15.
     */
    public static final double TRAPEZ_WIDTH = BAR_THICKNESS/4*3;
    public static final double TRAPEZ_START = 25;

    // Components width
    public static final double COMPONENT_WIDTH = BAR_THICKNESS*6;

    public static final double EMPTY_COMPONENTS_HEIGHT = BAR_THICKNESS * 0.5;
    public static final double NO_HOLE_COMPONENT_HEIGHT = BAR_THICKNESS;
    /**
     * With BAR_THICKNESS 20 this is 40 + 10 = 50, between the no-hole height of 20 and the
     * two-hole height of 80.
     */
    public static final double ONE_HOLE_COMPONENT_HEIGHT = BAR_THICKNESS*2 + BAR_THICKNESS/2;
    public static final double TWO_HOLES_COMPONENT_HEIGHT = BAR_THICKNESS*4;

    // Right Panel
    public static final double LABEL_MARGIN_LEFT = 5;
    public static final double LABEL_PREF_HEIGHT = 18;

    // Drop
    public static final double DROP_TOLERANCE = BAR_THICKNESS*0.75;
    public static final double DRAG_START_TOLERANCE = 5;
    public static final double DROP_POLYGON_HEIGHT = 3;

    // Boolean expression
    public static final double BOOLEAN_TRIANGLE_WIDTH = 10;

    // Expressions
    public static final double EXPRESSION_BORDER_WIDTH = 3;
    public static final double EXPRESSION_SPACE_BETWEEN_COMPONENTS = 5;
    public static final double BOOLEAN_EXPRESSION_DEFAULT_WIDTH = 50;
    public static final double EXPRESSION_DEFAULT_HEIGHT = 24;
    public static double NUMERIC_EXPRESSION_DEFAULT_WIDTH = 25;
    public static double LABEL_COMBOBOX_DEFAULT_WIDTH = 15;
    public static double VARIABLE_COMBOBOX_DEFAULT_WIDTH = 100;
}
