/*
 * Builds the background shape for an expression pane from its preferred size and colour, choosing
 * by one of two shape-type strings.
 */
package components.base;

import components.GUIConstants;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.shape.Polygon;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;

/**
 * Creates shapes of expression component based on expression type.
 *
 */
public class ExpressionShapeFactory {

    // shape types
    public static final String EXPRESSION_SHAPE = "EXPRESSION_SHAPE";
    public static final String BOOLEAN_EXPRESSION_SHAPE = "BOOLEAN_EXPRESSION_SHAPE";

    /**
     * The plain type gives a rounded rectangle; the boolean type gives a six-point outline with
     * pointed ends. For width 100, height 20 and triangle width t the points are (0,10), (t,0),
     * (100-t,0), (100,10), (100-t,20), (t,20). Any other string returns null.
     */
    public static Shape createShape(ExpressionPane expressionPane, String shapeType) {

        Shape shape = null;

        if (EXPRESSION_SHAPE.equals(shapeType)) {
            Rectangle rectangle = new Rectangle(expressionPane.getPrefWidth(), expressionPane.getPrefHeight());
            rectangle.setArcHeight(5);
            rectangle.setArcWidth(5);
            shape = rectangle;
        }
        if (BOOLEAN_EXPRESSION_SHAPE.equals(shapeType)) { // bool shape
            Polygon polygon = new Polygon();
            polygon.getStyleClass().add("bool-shape");

            List<Double> points = new ArrayList<>();

            addPoint(points, 0, expressionPane.getPrefHeight() / 2);
            addPoint(points, GUIConstants.BOOLEAN_TRIANGLE_WIDTH, 0);
            addPoint(points, expressionPane.getPrefWidth() - GUIConstants.BOOLEAN_TRIANGLE_WIDTH, 0);
            addPoint(points, expressionPane.getPrefWidth(), expressionPane.getPrefHeight() / 2);
            addPoint(points, expressionPane.getPrefWidth() - GUIConstants.BOOLEAN_TRIANGLE_WIDTH, expressionPane.getPrefHeight());
            addPoint(points, GUIConstants.BOOLEAN_TRIANGLE_WIDTH, expressionPane.getPrefHeight());

            polygon.getPoints().addAll(points);

            shape = polygon;
        }

        if (shape != null) {
            shape.setFill(expressionPane.getColor());
        }
        return shape;
    }

    /**
     * Polygon points are a flat list, so each point adds x and then y.
     */
    private static void addPoint(List<Double> points, double x, double y) {
        points.add(x);
        points.add(y);
    }
}
