/*
 * Draws a colored bar-shaped pane as a single JavaFX Polygon whose outline is rebuilt by hand
 * whenever the pane's other children change size. The constructor fixes the x offsets, creates the
 * polygon and builds its first outline. revalidate measures the children, grows width and height
 * to fit them and calls createPolygon, which traces the top edge left to right and the bottom edge
 * right to left. Width, height, the offsets and the two trapezoid flags are shared state read by
 * the outline builders, so they must be set before createPolygon runs. After each rebuild the
 * resize is passed up to a BasePane parent.
 */
package components.base;

import components.GUIConstants;
import components.api.IBasePane;

import helpers.ComponentHelper;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.effect.InnerShadow;
import javafx.scene.paint.Color;
import javafx.scene.shape.Polygon;

/**
 * This component is different in idea from the others leafs implementation.
 * It contains a polygon and the update of the polygon when size of its content changes
 * is done manually.
 */
public class HorizontalPolygon extends BasePane {

    /**
     * Left x of the whole outline: 16 when the offsetX constructor flag is set, otherwise 0.
     */
    private final double offsetX;
    /**
     * Shifts the top notch right by BAR_THICKNESS when isTopIn is set; bottomOffsetX does the same
     * for the bottom tab with isBottomIn.
     */
    private final double topOffsetX;
    private final double bottomOffsetX;
    private Polygon polygon;
    private boolean topTrapez;
    private boolean bottomTrapez;
    private boolean isTopIn;
    private boolean isBottomIn;
    private Color color;
    /**
     * Start as the constructor height and COMPONENT_WIDTH, then revalidate overwrites them with
     * the measured size.
     */
    private double height;
    private double width;

    public HorizontalPolygon(boolean isTopIn, boolean isBottomIn, boolean offsetX, Color color) {
        this(true, true, isTopIn, isBottomIn, offsetX, color, GUIConstants.BAR_THICKNESS);
    }

    public HorizontalPolygon(boolean isTopIn, boolean isBottomIn, boolean offsetX, Color color, double height) {
        this(true, true, isTopIn, isBottomIn, offsetX, color, height);
    }

    /**
     * The two shorter constructors pass true for both trapezoid flags, so only this one can build
     * a straight top or bottom edge.
     */
    public HorizontalPolygon(boolean topTrapez, boolean bottomTrapez, boolean isTopIn, boolean isBottomIn,
            boolean offsetX, Color color, double height) {

        this.disableDrag();

        this.topTrapez = topTrapez;
        this.bottomTrapez = bottomTrapez;
        this.isTopIn = isTopIn;
        this.isBottomIn = isBottomIn;
        this.color = color;
        this.height = height;
        this.width = GUIConstants.COMPONENT_WIDTH;
        this.offsetX = offsetX ? 16.0 : 0.0;
        this.topOffsetX = isTopIn ? GUIConstants.BAR_THICKNESS : 0.0;
        this.bottomOffsetX = isBottomIn ? GUIConstants.BAR_THICKNESS : 0.0;

        this.polygon = new Polygon();
        // Must run after width, height and all offsets are assigned above, because the outline
        // builders read them.
        this.createPolygon();
        this.polygon.setFill(color);
        // An InnerShadow with radius 3 and offsets -2,-2 in a darker shade of the fill puts the
        // shadow up and to the left inside the shape.
        this.polygon.setEffect(new InnerShadow(3.0, -2.0, -2.0, color.darker()));

        // The polygon is a child like any other, so revalidate skips it by identity so that it
        // never measures its own outline.
        this.getChildren().add(polygon);
    }

    /**
     * With topTrapez the edge dips into a notch: down TRAPEZ_HEIGHT while moving right
     * TRAPEZ_HEIGHT, flat for TRAPEZ_WIDTH, then back up to y=0 over another TRAPEZ_HEIGHT.
     */
    private void addTopLine(List<Double> points, boolean topTrapez, double height) {
        this.addPoint(points, this.offsetX, 0.0);
        if (topTrapez) {
            this.addPoint(points, GUIConstants.TRAPEZ_START + this.topOffsetX, 0.0);
            this.addPoint(points, GUIConstants.TRAPEZ_START + this.topOffsetX + GUIConstants.TRAPEZ_HEIGHT, GUIConstants.TRAPEZ_HEIGHT);
            this.addPoint(points, GUIConstants.TRAPEZ_START + this.topOffsetX + GUIConstants.TRAPEZ_HEIGHT + GUIConstants.TRAPEZ_WIDTH, GUIConstants.TRAPEZ_HEIGHT);
            this.addPoint(points, GUIConstants.TRAPEZ_START + this.topOffsetX + GUIConstants.TRAPEZ_HEIGHT + GUIConstants.TRAPEZ_WIDTH + GUIConstants.TRAPEZ_HEIGHT, 0.0);
        }
        this.addPoint(points, this.width, 0.0);
    }

    /**
     * Mirrors the top edge, running right to left and bulging down to height + TRAPEZ_HEIGHT; the
     * tab uses the same x positions as the top notch when both offsets are equal.
     */
    private void addBottomLine(List<Double> points, boolean bottomTrapez, double height) {
        this.addPoint(points, this.width, height);
        if (bottomTrapez) {
            this.addPoint(points, GUIConstants.TRAPEZ_START + this.bottomOffsetX + GUIConstants.TRAPEZ_HEIGHT + GUIConstants.TRAPEZ_WIDTH + GUIConstants.TRAPEZ_HEIGHT, height);
            this.addPoint(points, GUIConstants.TRAPEZ_START + this.bottomOffsetX + GUIConstants.TRAPEZ_HEIGHT + GUIConstants.TRAPEZ_WIDTH, height + GUIConstants.TRAPEZ_HEIGHT);
            this.addPoint(points, GUIConstants.TRAPEZ_START + this.bottomOffsetX + GUIConstants.TRAPEZ_HEIGHT, height + GUIConstants.TRAPEZ_HEIGHT);
            this.addPoint(points, GUIConstants.TRAPEZ_START + this.bottomOffsetX, height);
        }
        this.addPoint(points, this.offsetX, height);
    }

    /**
     * Polygon points are one flat list of alternating x and y values.
     */
    private void addPoint(List<Double> points, double x, double y) {
        points.add(x);
        points.add(y);
    }

    public Polygon getPolygon() {
        return polygon;
    }


    @Override
    public void revalidate() {
        // Starting at 0 means a pane with no children other than the polygon falls back to the
        // minimum sizes below.
        double w = 0.0;
        double h = 0.0;
        for (Node child : this.getChildren()) {
            if (child == polygon) {
                continue;
            }
            double xx = child.getLayoutX();
            double yy = child.getLayoutY();
            double ww = ComponentHelper.getComponentPrefWidth(child);
            double hh = ComponentHelper.getComponentPrefHeight(child);
            // Tracks the furthest right and bottom edges; for example, a child at layoutX 10 with
            // preferred width 100 gives w = 110.
            if (xx + ww > w) {
                w = xx + ww;
            }
            if (yy + hh > h) {
                h = yy + hh;
            }
        }

        // Adds 5 px padding and clamps to a minimum: w = 110 gives width = max(115,
        // COMPONENT_WIDTH).
        this.height = Math.max(h + 5.0, GUIConstants.BAR_THICKNESS);
        this.width = Math.max(w + 5.0, GUIConstants.COMPONENT_WIDTH);

        this.createPolygon();
        // Lets the enclosing BasePane re-measure with this pane's new size; the chain continues
        // upward as long as each parent is a BasePane.
        if (this.getParent() instanceof BasePane){
            ((BasePane)this.getParent()).revalidate();
        }
    }

    private void createPolygon() {
        // Only the height is pushed to the pane's own size; the width takes effect only through
        // the outline points.
        this.setHeight(height);
        this.setPrefHeight(height);

        // Clearing first is required, or each rebuild would append to the previous outline.
        polygon.getPoints().clear();
        List<Double> points = new ArrayList<>();
        this.addTopLine(points, this.topTrapez, this.height);
        this.addBottomLine(points, this.bottomTrapez, this.height);

        // One addAll gives listeners a single change instead of one per coordinate. The polygon
        // closes itself from the last point back to the first; for example, with both flags off
        // and offsetX set, the points are (16,0), (W,0), (W,H), (16,H), a plain rectangle.
        polygon.getPoints().addAll(points);
    }

    @Override
    protected boolean dragOver(Point2D sceneLocation) {
        return false;
    }

    @Override
    protected void dragOut() {
    }

    @Override
    protected boolean drop(IBasePane selectedComponent, Point2D sceneLocation) {
        return true;
    }

    @Override
    public void removeComponent(IBasePane component) {
    }

    @Override
    public void afterResize() {
        // Any resize rebuilds the outline through revalidate.
        this.revalidate();
    }

    @Override
    public boolean isDropAllowed() {
        return false;
    }
}
