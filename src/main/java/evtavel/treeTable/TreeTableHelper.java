/*
 * Fills a three-column JavaFX tree table with the program's variables, with one top-level row per
 * variable and nested rows for array elements and for matrix rows and cells. setTreeTable must run
 * first. It stores the table in a static field, binds the columns to the name, type and value
 * properties of each row item, and installs the root item. updateTreeTable later empties that root
 * and refills it.
 */
package evtavel.treeTable;

import components.GlobalGUI;

import executer.api.EState;

import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.Label;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.util.Callback;

import variables.api.EVariableDimension;
import variables.api.IArrayVariable;
import variables.api.IMatrixVariable;
import variables.api.IVariableBase;
import variables.impl.VariableManager;

public class TreeTableHelper {
    /**
     * Shared by both static methods and null until setTreeTable runs.
     */
    private static TreeTableView treeTable;

    /**
     * Columns are bound by position, so the table needs at least three columns, in the order name,
     * type, value. Each cell reads the matching property of its row's VariableTreeTableItem.
     */
    public static void setTreeTable(TreeTableView treeTable) {
        TreeTableHelper.treeTable = treeTable;
        // Nastavel hodnotu pre prvy stlpec v tabulke
        ((TreeTableColumn) treeTable.getColumns().get(0)).setCellValueFactory(
                (Callback<TreeTableColumn.CellDataFeatures<VariableTreeTableItem, String>, ObservableValue<String>>) p -> p.getValue().getValue().variableNameProperty());
        // Nastavel hodnotu pre druhy stlpec v tabulke
        ((TreeTableColumn) treeTable.getColumns().get(1)).setCellValueFactory(
                (Callback<TreeTableColumn.CellDataFeatures<VariableTreeTableItem, String>, ObservableValue<String>>) p -> p.getValue().getValue().variableTypeProperty());
        // Nastavel hodnotu pre tretio stlpec v tabulke
        ((TreeTableColumn) treeTable.getColumns().get(2)).setCellValueFactory(
                (Callback<TreeTableColumn.CellDataFeatures<VariableTreeTableItem, String>, ObservableValue<String>>) p -> p.getValue().getValue().variableValueProperty());
        // Vytvorim novi root
        treeTable.setRoot(new TreeItem(new VariableTreeTableItem()));
    }

    /**
     * Rebuilds every row from scratch rather than patching existing ones, so each call shows the
     * current variable list with values read at this moment.
     */
    public static void updateTreeTable() {
        // Ak prebieha vykonavanie -> nic nerob
        if (GlobalGUI.getEditorState().equals(EState.RUNNING)) {
            // Rows are left untouched, so while the program runs the table keeps the values from
            // the last refresh.
            return;
        }
        treeTable.setPlaceholder(new Label("Žádné proměnné"));
        // The root installed by setTreeTable is reused; only its children are replaced.
        TreeItem<VariableTreeTableItem> root = (TreeItem<VariableTreeTableItem>) treeTable.getRoot();
        // Vymazem vsetky predsani children rootu
        root.getChildren().clear();
        // Ziskam zoznam vsetkych premennych v pamati
        List<IVariableBase> vars = VariableManager.getInstance().getVariables();
        // Rows keep the order of the manager's list.
        for (IVariableBase var : vars) {
            // Riadok pre danu premennu
            TreeItem<VariableTreeTableItem> ti = new TreeItem<>(new VariableTreeTableItem(var));
            root.getChildren().add(ti);
            // Ak je premenna pole -> Pridaj do nej celo pole
            if (var.getVariableDimension().equals(EVariableDimension.ARRAY)) {
                IArrayVariable arr = (IArrayVariable) var;
                // One child per column index, so an array a with 4 columns gets children a[0]
                // through a[3].
                for (int i = 0; i < arr.getNumOfColumns(); i++) {
                    TreeItem<VariableTreeTableItem> sti = new TreeItem<>(new VariableTreeTableItem(var, i));
                    ti.getChildren().add(sti);
                }
            }
            // Ak je premenna matica -> Pridadj aj do nej celu maticu
            if (var.getVariableDimension().equals(EVariableDimension.MATRIX)) {
                IMatrixVariable mat = (IMatrixVariable) var;
                // Two levels: each row index gets a child, and that child gets one grandchild per
                // column. A 2 by 3 matrix therefore adds 2 row items and 6 cell items under its
                // own row.
                for (int i = 0; i < mat.getNumOfRows(); i++) {
                    TreeItem<VariableTreeTableItem> sti = new TreeItem<>(new VariableTreeTableItem(var, i));
                    ti.getChildren().add(sti);
                    for (int j = 0; j < mat.getNumOfColumns(); j++) {
                        TreeItem<VariableTreeTableItem> ssti = new TreeItem<>(new VariableTreeTableItem(var, i, j));
                        sti.getChildren().add(ssti);
                    }
                }
            }
        }
    }
}
