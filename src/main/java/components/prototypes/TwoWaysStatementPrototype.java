/*
 * Renders a statement block with two nested slots, stacked as top bar, top slot, middle bar,
 * bottom slot and bottom bar, and lets panes be dragged into either slot or placed beside the
 * block. The two lists hold the slot order. Adds and drops end in revalidate, which re-adds the
 * panes as children in list order, stacks them under the bars and resizes the block. dragOver and
 * drop split the pointer's local y into the same zones, so the indicator shown during a drag
 * matches the zone drop acts on.
 */
package components.prototypes;

import components.GUIConstants;
import components.api.IBasePane;
import components.api.ITwoWaysStatement;
import components.base.BasePane;
import components.base.HorizontalPolygon;
import components.base.StatementPane;

import helpers.ComponentHelper;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.layout.Region;

public abstract class TwoWaysStatementPrototype extends StatementPane implements ITwoWaysStatement {

	private final HorizontalPolygon topShape;
	private final HorizontalPolygon middleShape;
	private final HorizontalPolygon bottomShape;

	private final List<IBasePane> topComponents;
	private final List<IBasePane> bottomComponents;

	public TwoWaysStatementPrototype() {
		super();
		init();
		// The bars are colored from getColor() as it reads at this point, after init() has run.
		topShape = new HorizontalPolygon(false, true, true, getColor());
		middleShape = new HorizontalPolygon(true, true, true, getColor());
		bottomShape = new HorizontalPolygon(true, false, true, getColor());

		topComponents = new ArrayList<IBasePane>();
		bottomComponents = new ArrayList<IBasePane>();

		getChildren().addAll(topShape, middleShape, bottomShape);
		// Sizes the new block to the fixed two-slot height, keeping whatever width the pane has
		// now.
		resizeComponent(getWidth(), GUIConstants.TWO_HOLES_COMPONENT_HEIGHT);
	}

	public HorizontalPolygon getTopShape() {
		return topShape;
	}

	public HorizontalPolygon getMiddleShape() {
		return middleShape;
	}

	public HorizontalPolygon getBottomShape() {
		return bottomShape;
	}

	@Override
	public List<IBasePane> getTopComponents() {
		// Returns the live list, not a copy, so panes added through it are not laid out until
		// revalidate runs.
		return topComponents;
	}

	@Override
	public List<IBasePane> getBottomComponents() {
		return bottomComponents;
	}

	@Override
	public void addTopComponent(IBasePane component) {
		// Appends at the end of the top slot; the pane is not detached from any previous owner
		// here, and revalidate only makes it a child of this block.
		topComponents.add(component);
		revalidate();
	}

	@Override
	public void addBottomComponent(IBasePane component) {
		bottomComponents.add(component);
		revalidate();
	}

	@Override
	public void afterResize() {
	}

	@Override
	protected boolean dragOver(Point2D sceneLocation) {
		// Returns false only when the base class rejects the drag; otherwise true, after showing
		// or hiding the drop indicator for the zone under the pointer. Zones are tested in order,
		// so the top tolerance band wins over a slot gap where they overlap.
		if (!super.dragOver(sceneLocation)) {
			return false;
		}
		Point2D localLocation = this.sceneToLocal(sceneLocation);
		double localX = localLocation.getX();
		double localY = localLocation.getY();

		// Pointer to the right of the block's width has no target, so the indicator is hidden but
		// the drag still counts as handled.
		if (localX > GUIConstants.COMPONENT_WIDTH) {
			ComponentHelper.hideDropPolygon();
			return true; // ERROR position
		}
		if (localY < GUIConstants.DROP_TOLERANCE) {
			// In top area. Add before this. Check if parent is an IBasePane
			if (this.getParent() instanceof IBasePane) {
				ComponentHelper.showDropPolygon(this, 0, 0);
			}
		} else // pridanie do poľa TOP components
		if (localY > (getTopShape().getLayoutY() + getTopShape().getPrefHeight())
				&& localY < getMiddleShape().getLayoutY()) {
			// The gap between the top bar's lower edge and the middle bar targets the top slot;
			// e.g. a top bar 20 high at y 0 puts the indicator at y 20, inset by BAR_THICKNESS.
			ComponentHelper.showDropPolygon(this, GUIConstants.BAR_THICKNESS, (getTopShape().getLayoutY() + getTopShape().getPrefHeight()));
		} else // pridanie do poľa BOTTOM components
		if (localY > (getMiddleShape().getLayoutY() + getMiddleShape().getPrefHeight())
				&& localY < getBottomShape().getLayoutY()) {
			ComponentHelper.showDropPolygon(this, GUIConstants.BAR_THICKNESS, (getMiddleShape().getLayoutY() + getMiddleShape().getPrefHeight()));
		}

		else // dole tak pridaj za toto
		if (localY > (getHeight() - GUIConstants.DROP_TOLERANCE - GUIConstants.TRAPEZ_HEIGHT)) {
			if (this.getParent() instanceof IBasePane) {
				// The bottom band spans DROP_TOLERANCE plus TRAPEZ_HEIGHT above the block's bottom
				// edge, and the indicator sits on that edge.
				ComponentHelper.showDropPolygon(this, 0, getHeight());
			}
		} else {
			// Pointer over a bar, or over neither slot nor band, has no valid target.
			ComponentHelper.hideDropPolygon();
		}
		return true;
	}

	@Override
	protected boolean drop(IBasePane selectedComponent, Point2D sceneLocation) {
		if (!super.drop(selectedComponent, sceneLocation)) {
			return false;
		}
		Point2D localLocation = this.sceneToLocal(sceneLocation);
		double localX = localLocation.getX();
		double localY = localLocation.getY();
		if (localX > GUIConstants.COMPONENT_WIDTH) {
			return true; // ERROR position
		}
		// Sibling inserts go through the parent's addBefore and addAfter, so they happen only when
		// the parent is a StatementPane.
		StatementPane parent = null;
		if (this.getParent() instanceof StatementPane) {
			parent = (StatementPane) this.getParent();
		}
		if (localY < GUIConstants.DROP_TOLERANCE) {
			if (parent != null) {
				parent.addBefore(this, selectedComponent);
			}
		} else // pridanie do poľa TOP components
		if (localY > (getTopShape().getLayoutY() + getTopShape().getPrefHeight())
				&& localY < getMiddleShape().getLayoutY()) {
			// A drop within DROP_TOLERANCE under the top bar of a non-empty slot inserts at the
			// front; anywhere else in the gap appends. The pane is detached from its current owner
			// before being added.
			if (!topComponents.isEmpty()
					&& localY < (getTopShape().getLayoutY() + getTopShape().getPrefHeight() + GUIConstants.DROP_TOLERANCE)) {
				ComponentHelper.removeComponent(selectedComponent);
				topComponents.add(0, selectedComponent);
			} else {
				ComponentHelper.removeComponent(selectedComponent);
				topComponents.add(selectedComponent);
			}
			revalidate();
		} else // pridanie do poľa BOTTOM components
		if (localY > (getMiddleShape().getLayoutY() + getMiddleShape().getPrefHeight())
				&& localY < getBottomShape().getLayoutY()) {
			// Same front-or-append rule, measured from the middle bar's lower edge.
			if (!bottomComponents.isEmpty()
					&& localY < (getMiddleShape().getLayoutY() + getMiddleShape().getPrefHeight() + GUIConstants.DROP_TOLERANCE)) {
				ComponentHelper.removeComponent(selectedComponent);
				bottomComponents.add(0, selectedComponent);
			} else {
				ComponentHelper.removeComponent(selectedComponent);
				bottomComponents.add(selectedComponent);
			}
			revalidate();
		}

		else // dole tak pridaj za toto
		if (localY > (getHeight() - GUIConstants.DROP_TOLERANCE - GUIConstants.TRAPEZ_HEIGHT)) {
			if (parent != null) {
				parent.addAfter(this, selectedComponent);
			}
		}
		// Returns true even when no zone matched and nothing was inserted.
		return true;
	}

	@Override
	public void removeComponent(IBasePane component) {
		// Checks both slots, dropping the pane from the list and from the children; no relayout
		// follows, so bar positions stay until the next revalidate.
		if (topComponents.contains(component)) {
			topComponents.remove(component);
			getChildren().remove(component);
		}
		if (bottomComponents.contains(component)) {
			bottomComponents.remove(component);
			getChildren().remove(component);
		}
	}

	@Override
	public void addBefore(StatementPane component, IBasePane componentToAdd) {
		// Looks the anchor up in both slots and inserts at its index, pushing it down one place;
		// an anchor in neither list leaves everything unchanged.
		int index = topComponents.indexOf(component);
		if (index >= 0) {
			topComponents.add(index, componentToAdd);
			revalidate();
		}
		index = bottomComponents.indexOf(component);
		if (index >= 0) {
			bottomComponents.add(index, componentToAdd);
			revalidate();
		}
	}

	@Override
	public void addAfter(StatementPane component, IBasePane componentToAdd) {
		int index = topComponents.indexOf(component);
		if (index >= 0) {
			index++; // pridat za
			// Inserts one past the anchor; e.g. in [A, B] after B the index becomes 2, equal to
			// the size, so the pane is appended.
			if (index == topComponents.size()) {
				topComponents.add(componentToAdd);
			} else {
				topComponents.add(index, componentToAdd);
			}
			revalidate();
		}
		index = bottomComponents.indexOf(component);
		if (index >= 0) {
			index++; // pridat za
			if (index == bottomComponents.size()) {
				bottomComponents.add(componentToAdd);
			} else {
				bottomComponents.add(index, componentToAdd);
			}
			revalidate();
		}
	}

	@Override
	public void revalidate() {
		// Stacking starts just below the top bar, so the top bar is taken to sit at y 0.
		double y = getTopShape().getPrefHeight();
		// Slot panes are removed before being re-added so the children end up in list order and
		// none is added twice.
		for (IBasePane component : topComponents) {
			if (getChildren().contains(component)) {
				getChildren().remove(component);
			}
		}
		for (IBasePane component : bottomComponents) {
			if (getChildren().contains(component)) {
				getChildren().remove(component);
			}
		}

		for (IBasePane component : topComponents) {
			// Every slot entry must be a Region; any other IBasePane fails this cast.
			Region node = (Region) component;
			node.setLayoutX(GUIConstants.BAR_THICKNESS);
			node.setLayoutY(y);

			getChildren().add(node);
			y += (node.getPrefHeight());
		}
		// An empty slot still reserves EMPTY_COMPONENTS_HEIGHT, so the gap between bars keeps
		// height to drop into.
		if (topComponents.isEmpty()) {
			y += GUIConstants.EMPTY_COMPONENTS_HEIGHT;
		}
		// E.g. a top bar 20 high with top panes 30 and 25 high places the middle bar at y 75.
		getMiddleShape().setLayoutY(y);
		y += getMiddleShape().getPrefHeight();

		for (IBasePane component : bottomComponents) {
			Region node = (Region) component;
			node.setLayoutX(GUIConstants.BAR_THICKNESS);
			node.setLayoutY(y);

			getChildren().add(node);
			y += (node.getPrefHeight());
		}
		if (bottomComponents.isEmpty()) {
			y += GUIConstants.EMPTY_COMPONENTS_HEIGHT;
		}
		getBottomShape().setLayoutY(y);
		y += getBottomShape().getPrefHeight();

		// The accumulated y becomes the block's height; the parent pane is then revalidated so
		// enclosing blocks re-stack around the new size.
		resizeComponent(getWidth(), y);
		if (this.getParent() instanceof BasePane) {
			((BasePane) this.getParent()).revalidate();
		}
	}
}
