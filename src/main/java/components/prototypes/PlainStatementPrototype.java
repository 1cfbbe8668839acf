/*
 * Statement block with no inner hole: a single top shape and no nested components. dragOver and
 * drop recognise only a band at the top and a band at the bottom, and pass the work to the parent
 * StatementPane's addBefore or addAfter, so new statements become siblings of this one. Its own
 * removeComponent, addBefore and addAfter have empty bodies. revalidate copies the shape's
 * preferred size onto this pane and then revalidates a BasePane parent.
 */
package components.prototypes;

import components.GUIConstants;
import components.api.IBasePane;
import components.api.IPlainStatement;
import components.base.BasePane;
import components.base.HorizontalPolygon;
import components.base.StatementPane;

import helpers.ComponentHelper;

import javafx.geometry.Point2D;
import javafx.scene.paint.Color;

@SuppressWarnings("serial")
public abstract class PlainStatementPrototype extends StatementPane implements IPlainStatement{

    /**
     * This field is not final because setColor replaces the shape.
     */
    private  HorizontalPolygon topShape;

    public PlainStatementPrototype() {
        this.setShowLeftRectangle(false);
        this.init();

        this.topShape = new HorizontalPolygon(false, false, false, this.getColor());
        this.getChildren().add(topShape);

        resizeComponent(getWidth(), GUIConstants.NO_HOLE_COMPONENT_HEIGHT);

    }

    public HorizontalPolygon getTopShape() {
        return topShape;
    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);

        // A new shape is built in the new color and swapped into the old shape's place among this
        // pane's children.
        HorizontalPolygon shape = new HorizontalPolygon(false, false, false, getColor());
        ComponentHelper.replaceChild(this, topShape, shape);

        // The old shape's first child is discarded; the children after it are moved onto the new
        // shape.
        topShape.getChildren().remove(0);
        shape.getChildren().addAll(topShape.getChildren());
        topShape = shape;
        // The new shape is resized and its children repositioned to fit what was moved onto it.
        ComponentHelper.setPrefSizeAndMoveComponents(getTopShape());
    }

    @Override
    public void afterResize() {

    }

    @Override
    protected boolean dragOver(Point2D sceneLocation) {
        if(!super.dragOver(sceneLocation))
            return false;

        Point2D localLocation = sceneToLocal(sceneLocation);
        double localX = localLocation.getX();
        double localY = localLocation.getY();

        // When the pointer is right of the component width the marker is hidden, and the event is
        // still handled.
        if(localX > GUIConstants.COMPONENT_WIDTH) {
            ComponentHelper.hideDropPolygon();
            return true;
        }

        // There is no hole check: any y between the two bands hides the marker.
        if(localY < GUIConstants.DROP_TOLERANCE) {
            if(this.getParent() instanceof IBasePane){
                ComponentHelper.showDropPolygon(this, 0, 0);
            }
        } else if(localY > this.getHeight() - GUIConstants.DROP_TOLERANCE - GUIConstants.TRAPEZ_HEIGHT){
            if(this.getParent() instanceof IBasePane)
                ComponentHelper.showDropPolygon(this, 0, this.getHeight());
        } else {
            ComponentHelper.hideDropPolygon();
        }
        return true;
    }

    @Override
    protected boolean drop(IBasePane selectedComponent, Point2D sceneLocation) {

        if(!super.drop(selectedComponent, sceneLocation)) {
            return false;
        }
        Point2D localLocation = sceneToLocal(sceneLocation);
        double localX = localLocation.getX();
        double localY = localLocation.getY();

        if(localX > GUIConstants.COMPONENT_WIDTH) {
            return true;
        }

        StatementPane parent = null;
        if(getParent() instanceof StatementPane)
            parent = (StatementPane) getParent();

        // Before and after drops need a StatementPane parent; without one nothing changes, but
        // true is still returned.
        if(localY < GUIConstants.DROP_TOLERANCE) {
            if(parent != null)
                parent.addBefore(this, selectedComponent);
        } else if(localY > this.getHeight() - GUIConstants.DROP_TOLERANCE - GUIConstants.TRAPEZ_HEIGHT){
            if(parent != null)
                parent.addAfter(this, selectedComponent);
        }

        return true;
    }

    @Override
    public void removeComponent(IBasePane component) {
    }

    @Override
    public void revalidate() {
        // The size comes straight from the top shape, the only visible part of this pane.
        this.setPrefHeight(this.getTopShape().getPrefHeight());
        this.setPrefWidth(this.getTopShape().getPrefWidth());

        if(this.getParent() instanceof BasePane)
            ((BasePane)this.getParent()).revalidate();
    }

    @Override
    public void addAfter(StatementPane component, IBasePane componentToAdd) {
    }

    @Override
    public void addBefore(StatementPane component, IBasePane componentToAdd) {
    }
}
