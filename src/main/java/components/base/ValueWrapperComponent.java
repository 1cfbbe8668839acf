/*
 * Wraps a ResizableTextField and reports its content as text and as a variable type. setValueField
 * must be called before getValue, getType or getValueField are used, since they read that field.
 */
package components.base;

import components.GlobalGUI;
import components.api.IBasePane;
import components.api.IValueWrapper;

import helpers.ExpressionHelper;
import helpers.TextHelper;

import javafx.geometry.Point2D;

import variables.api.EVariableType;

public class ValueWrapperComponent extends BasePane implements IValueWrapper {

	ResizableTextField valueField;

	@Override
	protected boolean dragOver(Point2D sceneLocation) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	protected void dragOut() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	protected boolean drop(IBasePane selectedComponent, Point2D sceneLocation) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void afterResize() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void removeComponent(IBasePane component) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void revalidate() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String getValue() {
		// Undoes the blank replacement so callers get the text without the display substitution.
		return GlobalGUI.isShowBlank() ? TextHelper.ReverseReplaceBlank(valueField.getText()) : valueField.getText();
	}

	@Override
	public void setValueField(ResizableTextField valueField) {
		this.valueField = valueField;
	}

	@Override
	public EVariableType getType() {
		// Example: a field that is not a NumericField gives STRING; an empty numeric field gives
		// INT; 3.0 equals its floor and gives INT; 2.5 gives DOUBLE; NaN never equals itself and
		// gives DOUBLE.
		if (!(valueField instanceof NumericField)) {
			return EVariableType.STRING;
		}
		if (valueField.getText().isEmpty()) {
			return EVariableType.INT;
		}
		double d = ExpressionHelper.getDoubleValue(this);
		if (d == Math.floor(d)) {
			return EVariableType.INT;
		}
		return EVariableType.DOUBLE;
	}

	@Override
	public void addToParam(IBasePane component) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public ResizableTextField getValueField() {
		return valueField;
	}
}
