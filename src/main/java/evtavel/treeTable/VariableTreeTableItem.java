/*
 * Holds the three display strings for one tree-table row, which can be a whole variable, one array
 * element or matrix row (index i), or one matrix cell (indices i and j). An index of -1 marks a
 * level that is not addressed. The constructor computes name, type and value once and stores them
 * in lazily created JavaFX string properties that the table columns read. Later changes to the
 * variable show only after a new item is built.
 */
package evtavel.treeTable;

import helpers.ValuesHelper;

import javafx.beans.property.SimpleStringProperty;

import variables.api.EVariableDimension;
import variables.api.IArrayVariable;
import variables.api.IMatrixVariable;
import variables.api.IVariableBase;

public class VariableTreeTableItem {
    private IVariableBase variable;
    /**
     * Index of the array element or matrix row, and index of the matrix column; each is -1 when
     * that level is not addressed.
     */
    private int i, j;
    private SimpleStringProperty variableName;
    private SimpleStringProperty variableType;
    private SimpleStringProperty variableValue;

    /**
     * Created on first access, so getters and setters work in any order; the root item's
     * properties hold null.
     */
    public SimpleStringProperty variableNameProperty() {
        if (variableName == null)
            variableName = new SimpleStringProperty(this, "variableName");
        return variableName;
    }

    public SimpleStringProperty variableTypeProperty() {
        if (variableType == null)
            variableType = new SimpleStringProperty(this, "variableType");
        return variableType;
    }

    public SimpleStringProperty variableValueProperty() {
        if (variableValue == null)
            variableValue = new SimpleStringProperty(this, "variableValue");
        return variableValue;
    }

    /**
     * Leaves the variable null, both indices at 0 rather than -1, and all three strings null; the
     * tree helper uses it for the root item.
     */
    public VariableTreeTableItem() {

    }

    public VariableTreeTableItem(IVariableBase variable) {
        this(variable, -1);
    }

    public VariableTreeTableItem(IVariableBase variable, int i) {
        this(variable, i, -1);
    }


    public VariableTreeTableItem(IVariableBase variable, int i, int j) {
        this.variable = variable;
        this.i = i;
        this.j = j;
        // Each non-negative index appends a bracket, so a variable m with i 1 and j 2 is shown as
        // m[1][2].
        String name = variable.getVariableName();
        if (i >= 0)
            name += "[" + i + "]";
        if (j >= 0)
            name += "[" + j + "]";
        setVariableName(name);
        String type = variable.getVariableType().toString();
        // Only whole-variable rows show the first size: an array with 5 columns gets [5] appended,
        // and a matrix gets its row count.
        if (i < 0) {
            if (variable.getVariableDimension().equals(EVariableDimension.ARRAY)) {
                type += "[" + ((IArrayVariable) variable).getNumOfColumns() + "]";
            } else if (variable.getVariableDimension().equals(EVariableDimension.MATRIX)) {
                type += "[" + ((IMatrixVariable) variable).getNumOfRows() + "]";
            }
        }
        // Matrix items without a column index also get the column count, so a 2 by 3 matrix shows
        // its type text followed by [2][3] at the top and by [3] on each row item, while cells get
        // no suffix.
        if (j < 0 && variable.getVariableDimension().equals(EVariableDimension.MATRIX)) {
            type += "[" + ((IMatrixVariable) variable).getNumOfColumns() + "]";
        }
        setVariableType(type);
        setVariableValue(getValue(variable, i, j));
    }

    public String getVariableName() {
        return variableNameProperty().get();
    }

    public void setVariableName(String name) {
        variableNameProperty().set(name);
    }

    public String getVariableType() {
        return variableTypeProperty().get();
    }

    public void setVariableType(String type) {
        variableTypeProperty().set(type);
    }

    public String getVariableValue() {
        return variableValueProperty().get();
    }

    public void setVariableValue(String value) {
        variableValueProperty().set(value);
    }

    /**
     * Replaces only the stored reference; name, type and value keep what the constructor computed.
     */
    public void setVariable(IVariableBase variable) {
        this.variable = variable;
    }

    /**
     * Chooses by dimension and by which indices are set. Whole variables of any dimension go
     * through ValuesHelper, while single elements and cells are turned into text by string
     * concatenation.
     */
    private String getValue(IVariableBase variable, int i, int j) {
        switch (variable.getVariableDimension()) {

            case SIMPLE:
                return ValuesHelper.getValueString(variable);
            case ARRAY:
                if (i >= 0) {
                    return ((IArrayVariable) variable).getValue(i) + "";
                } else {
                    return ValuesHelper.getValueString(variable);
                }
            case MATRIX:
                if (i >= 0 && j >= 0) {
                    return ((IMatrixVariable) variable).getValue(i, j) + "";
                } else if (i >= 0) {
                    // A matrix row is joined in column order inside braces, so values that print
                    // as 1, 2 and 3 give {1,2,3}.
                    String[] strings = new String[((IMatrixVariable) variable).getNumOfColumns()];
                    for (int x = 0; x < strings.length; x++) {
                        strings[x] = ((IMatrixVariable) variable).getValue(i, x) + "";
                    }
                    return "{" + String.join(",", strings) + "}";
                } else {
                    return ValuesHelper.getValueString(variable);
                }
        }
        // Reached only for a dimension that none of the cases handle, which gives a null value
        // string.
        return null;
    }
}
