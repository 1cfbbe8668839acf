package evtavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import components.GlobalGUI;
import exporter.EExportType;
import exporter.Exporter;
import helpers.ValidationHelper;
import helpers.ValuesHelper;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

import variables.api.IVariableBase;
import variables.impl.VariableManager;

/**
 * Creating variables from their text, editing their values, the name rules, and saving and
 * opening a model with variables.
 */
public class VariablesTest extends FxTestBase {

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
        Object[][] values = ValuesHelper.getValues(matrix);
        values[1][0] = -7.5;
        ValuesHelper.setValues(matrix, values);
        TableView<?> table = (TableView<?>) stage.getScene().lookup("#variableTableView");
        String shown = fx(() -> {
            GlobalGUI.getMainWindowController().updateVariableTable();
            int row = VariableManager.getInstance().getVariables().indexOf(matrix);
            return (String) ((TableColumn<?, ?>) table.getColumns().get(2)).getCellData(row);
        });
        assertEquals("{{1.0,2.5},{-7.5,4.0}}", shown);
    }

    @Test
    void variableNamesMustBeFreeJavaNames() {
        VariableManager.getInstance().createVariable("taken", "INT", "0");
        assertTrue(ValidationHelper.validateVariableName(" pocet "));
        for (String bad : new String[]{"", "   ", "1a", "a b", "class", "taken"}) {
            assertFalse(ValidationHelper.validateVariableName(bad), bad);
        }
    }

    @Test
    void savedModelOpensToTheSameModel() throws Exception {
        open(storedAlgorithm("Výpis hodnot matice"));
        fx(() -> {
            for (String[] v : VARIABLES) {
                VariableManager.getInstance().createVariable(v[0], v[1], v[2]);
            }
            return null;
        });
        String saved = fx(() -> new Exporter(EExportType.XML).export());
        open(saved);
        assertEquals(saved, fx(() -> new Exporter(EExportType.XML).export()));
    }
}
