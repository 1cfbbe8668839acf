package components.base;

import components.GlobalGUI;
import components.api.IBasePane;
import components.impl.statements.StartComponent;

import helpers.ComponentHelper;

import javafx.geometry.Point2D;

/**
 * Base for statement blocks. By default it accepts any dragged statement except StartComponent.
 */
public abstract class StatementPane extends BasePane {

	/**
	 * All statements should return {@code true} if they accept the selected component being dragged over and {@code false} otherwise.
	 * However, if this function is not overridden, default implementation of this function returns {@code true} if selected component is statement an it isn't {@link StartComponent}.
	 *
	 * @param sceneLocation mouse location relative to the scene. Needed to determine if drop is valid.
	 * @return {@code true} if the selected component is a statement other than {@link StartComponent}.
	 */
	protected boolean dragOver(Point2D sceneLocation) {
		return GlobalGUI.getSelectedComponent() instanceof StatementPane && !(GlobalGUI.getSelectedComponent() instanceof StartComponent);
	}

	// Accepts any statement except the start component.
	protected boolean drop(IBasePane selectedComponent, Point2D sceneLocation) {
		return GlobalGUI.getSelectedComponent() instanceof StatementPane && !(GlobalGUI.getSelectedComponent() instanceof StartComponent);
	}

	/**
	 * Leaving the pane during a drag removes the drop indicator.
	 */
	protected void dragOut() {
		ComponentHelper.hideDropPolygon();
	}

	public abstract void addBefore(StatementPane statementPane, IBasePane component);

	public abstract void addAfter(StatementPane statementPane, IBasePane component);
}
