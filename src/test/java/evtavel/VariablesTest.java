/*
 * Covers variables created from type and value text, value edits shown in the variable table, and
 * the variable dialog's name and array-size rules. It also covers the table's edit and remove
 * icons, the name validation, and an XML save that opens to the same model. The shared VARIABLES
 * rows drive both the text round trip and the saved model. The dialog tests queue the button press
 * with runLater and then find the dialog from the test thread.
 */
package evtavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import components.GlobalGUI;
import evtavel.toolbar.ToolbarHelper;
import exporter.EExportType;
import exporter.Exporter;
import helpers.ValidationHelper;
import helpers.ValuesHelper;

import components.base.NumericField;

import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

import org.junit.jupiter.api.Test;

import variables.api.EVariableDimension;
import variables.api.IVariableBase;
import variables.impl.VariableManager;

/**
 * Creating variables from their text, editing their values, the name rules, and saving and
 * opening a model with variables.
 */
public class VariablesTest extends FxTestBase {

    /**
     * Each row is name, type text and value text; getValueString must give the value text back
     * unchanged, so quotes, escaped inner quotes, commas and spacing inside strings are all part
     * of the check.
     */
    private static final String[][] VARIABLES = {
        {"i", "INT", "5"},
        {"d", "DOUBLE", "2.5"},
        {"b", "BOOLEAN", "true"},
        {"s", "STRING", "\"a, b \\\"c\\\"\""},
        {"a", "INT[3]", "{33,-3,0}"},
        {"sa", "STRING[2]", "{\"x y\",\"z,w\"}"},
        {"m", "DOUBLE[2][2]", "{{1.0,2.5},{3.0,4.0}}"},
        {"bm", "BOOLEAN[1][2]", "{{true,false}}"},
    };

    @Test
    void variablesKeepTheirTextAndShowEditedValuesInTheTable() throws Exception {
        for (String[] v : VARIABLES) {
            VariableManager.getInstance().createVariable(v[0], v[1], v[2]);
            IVariableBase variable = VariableManager.getInstance().getVariableByName(v[0]);
            assertEquals(v[1], variable.getVariableTypeString());
            assertEquals(v[2], ValuesHelper.getValueString(variable));
        }
        IVariableBase matrix = VariableManager.getInstance().getVariableByName("m");
        // getValues gives rows of cells; index [1][0] is the second row's first cell, so after
        // setValues the table must show -7.5 there.
        Object[][] values = ValuesHelper.getValues(matrix);
        values[1][0] = -7.5;
        ValuesHelper.setValues(matrix, values);
        TableView<?> table = (TableView<?>) stage.getScene().lookup("#variableTableView");
        String shown = fx(() -> {
            GlobalGUI.getMainWindowController().updateVariableTable();
            // The shown value is read from column 2 at the row matching the variable's index in
            // the manager's list.
            int row = VariableManager.getInstance().getVariables().indexOf(matrix);
            return (String) ((TableColumn<?, ?>) table.getColumns().get(2)).getCellData(row);
        });
        assertEquals("{{1.0,2.5},{-7.5,4.0}}", shown);
    }

    static Node okButton(DialogPane dialog) {
        // The OK button is found by its ButtonData; get() throws if the dialog has no OK_DONE
        // button.
        return dialog.lookupButton(dialog.getButtonTypes().stream().filter(t -> t.getButtonData() == ButtonBar.ButtonData.OK_DONE).findFirst().get());
    }

    /**
     * Gives the edit and remove icons of the first row of the variable table.
     */
    static HBox icons(TableView<?> table) {
        // layout() makes the table build its cells before the lookup; the first cell whose graphic
        // is an HBox is taken as the first row's icon cell.
        table.layout();
        return (HBox) table.lookupAll(".table-cell").stream().map(c -> ((TableCell<?, ?>) c).getGraphic()).filter(g -> g instanceof HBox).findFirst().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    void variableDialogCreatesEditsAndTheTableRemoves() throws Exception {
        Platform.runLater(() -> ((Button) stage.getScene().lookup("#addVariableBtn")).fire());
        DialogPane dialog = dialog();
        TextField name = (TextField) dialog.getContent().lookup(".text-field");
        fx(() -> {
            // A name starting with a digit is invalid, so OK stays disabled.
            name.setText("1x");
            assertTrue(okButton(dialog).isDisabled());
            ((ComboBox<EVariableDimension>) dialog.lookupAll(".combo-box").toArray()[1]).setValue(EVariableDimension.ARRAY);
            // An array needs its size too.
            name.setText("pole");
            // A valid name is not enough for an array until a size is typed.
            assertTrue(okButton(dialog).isDisabled());
            ((NumericField) dialog.getContent().lookupAll(".text-field").stream().filter(f -> f instanceof NumericField).findFirst().get()).replaceSelection("3");
            // Typing 3 into the size field enables OK.
            assertFalse(okButton(dialog).isDisabled());
            return null;
        });
        press(dialog, ButtonBar.ButtonData.OK_DONE);
        // Only the dimension was changed, so the type stays INT and gains the size as INT[3].
        assertEquals("INT[3]", VariableManager.getInstance().getVariableByName("pole").getVariableTypeString());

        TableView<?> table = (TableView<?>) stage.getScene().lookup("#variableTableView");
        click(fx(() -> icons(table).getChildren().get(0)));
        DialogPane edit = dialog();
        waitFx();
        // The grid cell sits in the expandable content, while the size field sits in the main
        // content.
        NumericField cell = (NumericField) edit.getExpandableContent().lookup(".text-field");
        NumericField size = (NumericField) edit.getContent().lookupAll(".text-field").stream().filter(f -> f instanceof NumericField).findFirst().get();
        fx(() -> {
            cell.setText("7");
            size.setText("4");
            return null;
        });
        // The cell typed in keeps its value when the size field takes the focus and resizes the grid.
        click(cell);
        click(size);
        press(edit, ButtonBar.ButtonData.OK_DONE);
        // The cell keeps 7 and the grid grows to four elements, with the new ones at 0.
        assertEquals("{7,0,0,0}", fx(() -> ((TableColumn<?, ?>) table.getColumns().get(2)).getCellData(0)));

        click(fx(() -> icons(table).getChildren().get(1)));
        // Removing the only variable empties the table at once.
        assertTrue(table.getItems().isEmpty());
        waitFx();
        fx(() -> {
            // Starting and stopping a run after the removal, the manager must hold no variables
            // either.
            ToolbarHelper.startTBtn.fire();
            ToolbarHelper.stopTBtn.fire();
            return null;
        });
        assertTrue(VariableManager.getInstance().getVariables().isEmpty());
    }

    @Test
    void variableNamesMustBeFreeJavaNames() {
        // Occupying "taken" first is what makes it fail below.
        VariableManager.getInstance().createVariable("taken", "INT", "0");
        // A name padded with spaces is still accepted.
        assertTrue(ValidationHelper.validateVariableName(" pocet "));
        // Rejected in turn: empty, blank, leading digit, inner space, a Java keyword and the taken
        // name.
        for (String bad : new String[]{"", "   ", "1a", "a b", "class", "taken"}) {
            assertFalse(ValidationHelper.validateVariableName(bad), bad);
        }
        // An opened file can still repeat a name: the later variable replaces the earlier one.
        VariableManager.getInstance().createVariable("taken", "DOUBLE", "1.5");
        // After the repeated create the list holds exactly one variable, the later one.
        assertEquals(List.of(VariableManager.getInstance().getVariableByName("taken")), VariableManager.getInstance().getVariables());
    }

    @Test
    void savedModelOpensToTheSameModel() throws Exception {
        // A loop counting down from 3 to 0 keeps its comparison and its decrement.
        open(storedAlgorithm("Výpis čísel od 0 do 9").replace("value=\"0\"", "value=\"3\"").replace("LOWER_THAN", "GREATER_OR_EQUAL")
                .replace("value=\"10\"", "value=\"0\""));
        // Every VARIABLES row is added so the saved XML covers each type and dimension.
        fx(() -> {
            for (String[] v : VARIABLES) {
                VariableManager.getInstance().createVariable(v[0], v[1], v[2]);
            }
            return null;
        });
        String saved = fx(() -> new Exporter(EExportType.XML).export());
        open(saved);
        // Saving the reopened model must give exactly the same XML as the first save.
        assertEquals(saved, fx(() -> new Exporter(EExportType.XML).export()));
        stepToEnd();
        // The trailing empty string makes the join end with a separator, so the expected text has
        // one line each for 3, 2, 1 and 0.
        assertEquals(String.join(System.lineSeparator(), "3", "2", "1", "0", ""), console().getText());
    }
}
