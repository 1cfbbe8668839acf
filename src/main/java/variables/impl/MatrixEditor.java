/*
 * JavaFX editor that shows a matrix as one input control per cell, framed by row and column index
 * labels. Each resize or setValues call rebuilds the grid through updateTable, which takes
 * controls from a per-type cache and fills them from the stored values or the type default.
 * getValues reads the live controls, so resizing first captures edits made since the last rebuild.
 */
package variables.impl;

import components.GlobalGUI;
import components.base.NumericField;
import components.base.ResizableTextField;

import helpers.TextHelper;
import helpers.ValuesHelper;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;

import variables.api.EVariableType;

/**
 * Editable grid of cells labelled by row and column index. Each editor keeps its own caches, so
 * its cell nodes are reused by position when it is resized.
 */
public class MatrixEditor extends BorderPane {

	// caches
	private final List<CheckBox> booleanComponentCache = new ArrayList<>();
	/**
	 * Like the boolean list above, each cache holds one control type by row-major cell index and
	 * only grows, so a control is kept for later rebuilds.
	 */
	private final List<NumericField> intComponentCache = new ArrayList<>();
	private final List<NumericField> doubleComponentCache = new ArrayList<>();
	private final List<ResizableTextField> stringComponentCache = new ArrayList<>();

	// matrix info
	private int numOfRows;
	private int numOfCols;
	private EVariableType variableType;
	/**
	 * Controls currently in the grid, by row and column; getValue reads user edits from here.
	 */
	private Node[][] nodes;
	/**
	 * Seed values for the cells; null means every cell starts at the type default.
	 */
	private Object[][] values;

	// grid pane with content (matrix)
	private final GridPane gridPane;

	public MatrixEditor(int numOfRows, int numOfCols, EVariableType variableType) {
		this.numOfRows = numOfRows;
		this.numOfCols = numOfCols;
		this.variableType = variableType;

		gridPane = new GridPane();
		gridPane.setGridLinesVisible(true);
		gridPane.setPadding(new Insets(10, 10, 10, 10));

		// The grid sits in a Group inside a scroll pane capped at 400 by 300 pixels, so a large
		// matrix scrolls instead of enlarging the editor.
		Group root = new Group(gridPane);
		ScrollPane scroll = new ScrollPane(root);
		scroll.setMaxSize(400, 300);
		this.setCenter(scroll);

		// rest of the components
		updateTable();
	}

	public int getNumOfRows() {
		return numOfRows;
	}

	/**
	 * Surviving rows keep their values as shown in the cells and added rows get the type default,
	 * e.g. 2 to 4 rows copies rows 0-1 and fills rows 2-3. With no values set, only the count
	 * changes.
	 */
	public void setNumOfRows(int numOfRows) {
		if(this.numOfRows == numOfRows) return;
		if(values != null) {
			// Reading the cells first keeps edits made since the last rebuild; the stored array
			// may be older.
			values = getValues();
			Object[][] newValues = new Object[numOfRows][numOfCols];
			// old values
			for(int i=0;i<Math.min(values.length, numOfRows);i++) {
				for(int j=0;j<numOfCols;j++) {
					newValues[i][j] = values[i][j];
				}
			}
			// default values
			for(int i=Math.min(values.length, numOfRows);i<numOfRows;i++) {
				for(int j=0;j<numOfCols;j++) {
					newValues[i][j] = ValuesHelper.getDefaultValue(variableType);
				}
			}
			values = newValues;
		}
		this.numOfRows = numOfRows;
		updateTable();	
	}

	public int getNumOfCols() {
		return numOfCols;
	}

	/**
	 * Works like setNumOfRows along columns: going from 3 to 2 columns keeps columns 0-1 of each
	 * row, and going from 2 to 4 adds two default columns.
	 */
	public void setNumOfCols(int numOfCols) {
		if(this.numOfCols == numOfCols) return;
		if(values != null) {
			values = getValues();
			Object[][] newValues = new Object[numOfRows][numOfCols];
			for(int i=0;i<numOfRows;i++) {
				// old values
				for(int j=0;j<Math.min(values[i].length, numOfCols);j++) {
					newValues[i][j] = values[i][j];
				}
				// default values
				for(int j=Math.min(values[i].length, numOfCols);j<numOfCols;j++) {
					newValues[i][j] = ValuesHelper.getDefaultValue(variableType);
				}
			}
			values = newValues;
		}
		this.numOfCols = numOfCols;
		updateTable();
	}

	public EVariableType getVariableType() {
		return variableType;
	}

	/**
	 * Only records the type; cells are built with it at the next resize or setValues call.
	 */
	public void setVariableType(EVariableType variableType) {
		this.variableType = variableType;
	}

	/**
	 * Builds a new array from the live controls rather than returning the stored values, so the
	 * result reflects user edits.
	 */
	public Object[][] getValues() {
		Object[][] ret = new Object[numOfRows][numOfCols];
		for(int i=0;i<numOfRows;i++) {
			for(int j=0;j<numOfCols;j++) {
				ret[i][j] = getValue(i, j);
			}
		}
		return ret;
	}

	/**
	 * The size comes from the array, using the first row's length for columns, so a non-null
	 * argument needs at least one row and rows of equal length. Null keeps the size and resets the
	 * cells to defaults.
	 */
	public void setValues(Object[][] values) {
		this.values = values;
		if(values != null) {
			numOfRows = values.length;
			numOfCols = values[0].length;
		}
		updateTable();
	} 

	/**
	 * Row 0 and column 0 hold the index labels, so cell (i, j) goes to grid column j+1 and row
	 * i+1.
	 */
	private void updateTable() {
		nodes = new Node[numOfRows][numOfCols];
		gridPane.getChildren().clear();
		for(int i=0;i<numOfCols;i++) {
			Label lbl = new Label(i + "");
			gridPane.add(lbl, i+1, 0);
			GridPane.setHalignment(lbl, HPos.CENTER);
		}
		for(int i=0;i<numOfRows;i++) {
			Label lbl = new Label(i + "");
			lbl.setPadding(new Insets(0, 3, 0, 3));
			gridPane.add(lbl, 0, i+1);
		}
		// Row-major order matters: the cache adds one control per miss, so indices must be
		// requested in ascending order from 0.
		for(int i=0;i<numOfRows;i++) {
			for(int j=0;j<numOfCols;j++) {
				nodes[i][j] = getNodeWithValue(i, j);
				gridPane.add(nodes[i][j], j+1, i+1);
			}
		}
	}

	private Node getNodeWithValue(int i, int j) {
		Node node = getComponentFromCache(i, j); 
		Object value;
		if(values == null)
			value = ValuesHelper.getDefaultValue(variableType);
		else
			value = values[i][j];

		switch (variableType) {
		case BOOLEAN:
			CheckBox cb = (CheckBox)node;
			cb.setSelected((Boolean)value);
			break;
		case INT:
			NumericField nfi = (NumericField)node;
			nfi.setAcceptDouble(false);
			nfi.setText(value.toString());
			break;
		case DOUBLE:
			NumericField nfd = (NumericField)node;
			nfd.setText(value.toString());
			break;
		case STRING:
			ResizableTextField tf = (ResizableTextField)node;
			tf.setValue(value.toString());
			break;
		}

		return node;
	}

	private Object getValue(int i, int j) {
		switch (variableType) {
		case BOOLEAN:
			return ((CheckBox)nodes[i][j]).isSelected();
		case INT:
			return ((NumericField)nodes[i][j]).getValue();

		case DOUBLE:
			return ((NumericField)nodes[i][j]).getValue();

		case STRING:
			String text = ((ResizableTextField)nodes[i][j]).getText();
			// When blank display is on, the shown text goes through TextHelper.ReverseReplaceBlank
			// before it is returned.
			return GlobalGUI.isShowBlank() ? TextHelper.ReverseReplaceBlank(text) : text;

		}
		return null;
	}

	private Node getComponentFromCache(int i, int j) {
		List componentCache = null;
		switch(variableType) {
		case BOOLEAN:
			componentCache = booleanComponentCache;
			break;
		case INT:
			componentCache = intComponentCache;
			break;
		case DOUBLE:
			componentCache = doubleComponentCache;
			break;
		case STRING:
			componentCache = stringComponentCache;
			break;
		}
		if(componentCache != null) {
			int index = getCacheIndex(i, j);
			if(index >= componentCache.size()) {
				componentCache.add(getComponent());
			}
			return (Node)componentCache.get(index);
		}
		return null;
	}

	/**
	 * Row-major position under the current column count: row 1, column 2 with 3 columns gives 5.
	 * After a column change, the same control may serve a different cell.
	 */
	private int getCacheIndex(int i, int j) {
		return i*(this.numOfCols)+j;
	}

	/**
	 * Makes a new control for the current type with history updates off; integer fields also
	 * reject decimals.
	 */
	private Node getComponent() {
		Node node = null;
		switch (variableType) {
		case BOOLEAN:
			node = new CheckBox();
			break;
		case INT:
			NumericField nfi = new NumericField();
			nfi.setAcceptDouble(false);
			nfi.setUpdateHistory(false);
			node = nfi;
			break;
		case DOUBLE:
			NumericField nfd = new NumericField();
			nfd.setUpdateHistory(false);
			node = nfd;
			break;
		case STRING:
			ResizableTextField tf = new ResizableTextField();
			tf.setUpdateHistory(false);
			node = tf;
			break;
		}
		return node;
	}

}
