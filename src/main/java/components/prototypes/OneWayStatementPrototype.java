/*
 * Statement block with one inner hole: a top and a bottom horizontal polygon frame an ordered list
 * of nested components. dragOver and drop split the pane by local y into three zones: a before
 * band at the top, the hole between the two shapes and an after band at the bottom. The before and
 * after bands pass the work to the parent StatementPane's addBefore or addAfter, while the hole
 * inserts into childComponents. Every change ends in revalidate, which restacks the children,
 * moves the bottom shape, resizes this pane and then revalidates a BasePane parent, so size
 * changes travel upward.
 */
package components.prototypes;

import components.GUIConstants;
import components.api.IBasePane;
import components.api.IOneWayStatement;
import components.base.BasePane;
import components.base.HorizontalPolygon;
import components.base.StatementPane;

import helpers.ComponentHelper;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.layout.Region;

@SuppressWarnings("serial")
public abstract class OneWayStatementPrototype extends StatementPane implements IOneWayStatement {

    private final HorizontalPolygon topShape;
    private final HorizontalPolygon bottomShape;
    /**
     * The order of nested statements comes from this list; revalidate rebuilds the node children
     * from it.
     */
    private final List<IBasePane> childComponents;

    public OneWayStatementPrototype() {
        // init runs before the shapes are created, and the shapes take the value getColor returns
        // at that point.
        this.init();

        this.topShape = new HorizontalPolygon(false, true, true, this.getColor());
        this.bottomShape = new HorizontalPolygon(true, false, true, this.getColor());
        this.childComponents = new ArrayList<IBasePane>();
        this.getChildren().addAll(topShape, bottomShape);
        // The pane starts at the one-hole height; the first revalidate replaces this with the
        // computed height.
        resizeComponent(getWidth(), GUIConstants.ONE_HOLE_COMPONENT_HEIGHT);
    }

    @Override
    public HorizontalPolygon getTopShape() {
        return topShape;
    }

    public HorizontalPolygon getBottomShape() {
        return bottomShape;
    }

     @Override
    public List<IBasePane> getComponents() {
        return childComponents;
    }

    @Override
    public void addComponent(IBasePane component) {
        // Unlike the drop path, this method does not detach the component from any earlier owner
        // before adding it.
        childComponents.add(component);
        revalidate();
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

        // When the pointer is right of the component width there is no target, but the event still
        // counts as handled.
        if(localX > GUIConstants.COMPONENT_WIDTH) {
            ComponentHelper.hideDropPolygon();
            return true;
        }

        // The zones are tested in order: top band, hole, bottom band. A y below DROP_TOLERANCE
        // therefore picks the before band even where that band overlaps the top shape.
        if(localY < GUIConstants.DROP_TOLERANCE) {
            // The before and after markers appear only when the parent is an IBasePane that can
            // take a sibling.
            if(this.getParent() instanceof IBasePane)
                ComponentHelper.showDropPolygon(this, 0, 0);
        } else if(localY > this.getTopShape().getLayoutY() + this.getTopShape().getPrefHeight() && localY < this.getBottomShape().getLayoutY()) {
            // The left bar strip inside the hole is a dead zone: it hides the marker and accepts
            // no drop.
            if(localLocation.getX() <= GUIConstants.BAR_THICKNESS) {
                ComponentHelper.hideDropPolygon();
                return true;
            }
            ComponentHelper.showDropPolygon(this, GUIConstants.BAR_THICKNESS, this.getTopShape().getLayoutY() + this.getTopShape().getPrefHeight());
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

        // parent stays null when the parent is not a StatementPane; drops in the before or after
        // band then change nothing but still return true.
        StatementPane parent = null;
        if(getParent() instanceof StatementPane) {
            parent = (StatementPane) getParent();
        }
        if(localX > GUIConstants.COMPONENT_WIDTH) {
            return true;
        }

        if(localY < GUIConstants.DROP_TOLERANCE) {
            if(parent != null)
                parent.addBefore(this, selectedComponent);
        } else if(localY > this.getTopShape().getLayoutY() + this.getTopShape().getPrefHeight() && localY < this.getBottomShape().getLayoutY()) {
            if(localLocation.getX() <= GUIConstants.BAR_THICKNESS)
                return true;

            // A drop into an empty hole, or within DROP_TOLERANCE below the top shape, inserts at
            // the front. Anywhere lower in the hole appends to the end, so a drop never lands
            // between two existing children.
            if(childComponents.isEmpty() || localY < this.getTopShape().getLayoutY() + this.getTopShape().getPrefHeight() + GUIConstants.DROP_TOLERANCE) {
                // The component is detached through ComponentHelper before it joins this list.
                ComponentHelper.removeComponent(selectedComponent);
                childComponents.add(0, selectedComponent);
            } else {
                ComponentHelper.removeComponent(selectedComponent);
                childComponents.add(selectedComponent);
            }

            revalidate();

        } else if(localY > this.getHeight() - GUIConstants.DROP_TOLERANCE - GUIConstants.TRAPEZ_HEIGHT){
            if(parent != null)
                parent.addAfter(this, selectedComponent);
        }

        return true;
    }

    @Override
    public void removeComponent(IBasePane component) {
        // A component that is not in the list is ignored.
        if(childComponents.contains(component)) {
            childComponents.remove(component);
            this.getChildren().remove(component);
        }
    }

   @Override
    public void addBefore(final StatementPane component, IBasePane componentToAdd) {
        // If component is not a child, indexOf returns -1, so nothing is added and revalidate does
        // not run.
        int index = childComponents.indexOf(component);
        if(index >= 0) {
            childComponents.add(index, componentToAdd);
            revalidate();
        }
    }

    @Override
    public void addAfter(final StatementPane component, IBasePane componentToAdd) {
        int index = childComponents.indexOf(component);
        if(index >= 0) {
            // Example: with three children and component at index 2, index becomes 3, which equals
            // the size, so the new component is appended.
            index ++;
            if(index == childComponents.size())
                childComponents.add(componentToAdd);
            else
                childComponents.add(index, componentToAdd);
            revalidate();
        }
    }

    @Override
    public void revalidate() {
        // Stacking starts directly below the top shape.
        double y = this.getTopShape().getPrefHeight();
        // Listed nodes are first taken out of getChildren and then re-added in list order, so the
        // node order matches childComponents.
        for(IBasePane component : childComponents) {
            if(this.getChildren().contains(component))
                this.getChildren().remove(component);
        }

        for(IBasePane component : childComponents){
            Region node = (Region) component;
            node.setLayoutX(GUIConstants.BAR_THICKNESS);
            node.setLayoutY(y);

            this.getChildren().add(node);
            y += node.getPrefHeight();
        }

        // An empty hole still gets EMPTY_COMPONENTS_HEIGHT, which gives the gap between the shapes
        // a nonzero height that the hole zone can hit.
        if(childComponents.isEmpty())
            y += GUIConstants.EMPTY_COMPONENTS_HEIGHT;

        this.getBottomShape().setLayoutY(y);
        // Total height is the top shape height, plus the sum of the children's preferred heights
        // (or the empty filler), plus the bottom shape height.
        this.resizeComponent(this.getWidth(), y + this.getBottomShape().getPrefHeight());

        // Each BasePane ancestor revalidates in turn, so it grows or shrinks to fit.
        if(this.getParent() instanceof BasePane)
            ((BasePane)this.getParent()).revalidate();
    }

    /**
     * clear removes the nodes and the list entries, then revalidates, which shrinks the hole back
     * to its empty height.
     */
    protected void clear() {
        for(IBasePane component : childComponents) {
            this.getChildren().remove(component);
        }
        childComponents.clear();
        revalidate();
    }
}
