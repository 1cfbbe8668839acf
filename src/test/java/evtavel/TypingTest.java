/*
 * Checks how typing into a numeric value slot is filtered, and that show-blank mode changes only
 * how spaces are displayed. The stored value, the Java export, the run output and a string
 * variable typed through the variable dialog all keep their real spaces. The type helper feeds
 * keystrokes one at a time, as a user would type them. The second test turns show-blank on with
 * the toolbar button, so its finally block stops any run and fires that button again to switch the
 * mode back for later tests.
 */
package evtavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import components.api.ComponentFactory;
import components.api.EComponentType;
import components.api.IExpressionWithTwoParameters;
import components.api.IValueWrapper;
import components.api.IWriteComponent;
import components.base.NumericField;
import components.base.ResizableTextField;
import evtavel.toolbar.ToolbarHelper;
import evtavel.History;
import exporter.EExportType;
import exporter.Exporter;
import helpers.DialogHelper;

import javafx.application.Platform;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.DialogPane;

import org.junit.jupiter.api.Test;

import variables.impl.VariableManager;

/**
 * Typing into value slots: the number rules and the show-blank mode.
 */
public class TypingTest extends FxTestBase {

    /**
     * Each key goes through replaceSelection, so it replaces any selected text and is filtered
     * exactly as a typed key would be; the result is the field's text after the last key.
     */
    static String type(NumericField field, String... keys) {
        for (String key : keys) {
            field.replaceSelection(key);
        }
        return field.getText();
    }

    @Test
    void numericSlotsAcceptOnlyNumbers() throws Exception {
        fx(() -> {
            // The first parameter of a freshly created PLUS expression is a value wrapper whose
            // field starts at 0.0.
            IExpressionWithTwoParameters plus = (IExpressionWithTwoParameters) ComponentFactory.createComponent(EComponentType.PLUS);
            NumericField field = (NumericField) ((IValueWrapper) plus.getParam1()).getValueField();
            assertEquals(0.0, field.getValue());
            // Traced key by key: "-" is kept as a leading sign, "1" is kept, "a" is refused, "."
            // is kept, "5" is kept, the second "." is refused because a point is already there,
            // and the trailing "-" is refused because it is not at the start, leaving "-1.5".
            assertEquals("-1.5", type(field, "-", "1", "a", ".", "5", ".", "-"));
            assertEquals(-1.5, field.getValue());
            field.setText("");
            // With doubles refused, the "." is dropped, so "-", "1", ".", "2" gives "-12" and an
            // integer value.
            field.setAcceptDouble(false);
            assertEquals("-12", type(field, "-", "1", ".", "2"));
            assertEquals(-12, field.getValue());
            // Selecting everything first makes "-" replace the whole text; a lone sign stays as
            // text but reads as the value 0.
            field.selectAll();
            assertEquals("-", type(field, "-"));
            assertEquals(0, field.getValue());
            return null;
        });
    }

    @Test
    void showBlankShowsSpacesButKeepsThemInValuesAndVariables() throws Exception {
        open(ExecutionTest.program("", ExecutionTest.value("a b  c")));
        History.getInstance().update();
        waitFx();
        try {
            fx(() -> {
                ToolbarHelper.showBlankTBtn.fire();
                return null;
            });
            waitFx();
            IValueWrapper value = (IValueWrapper) ((IWriteComponent) start().getComponents().get(0)).getParam();
            String shown = value.getValueField().getText();
            // The shown text must hold no plain space while the wrapper's value still holds both
            // the single and the double space.
            assertFalse(shown.contains(" "), shown);
            assertEquals("a b  c", value.getValue());
            assertTrue(fx(() -> new Exporter(EExportType.JAVA).export()).contains("System.out.println(\"a b  c\");"));
            stepToEnd();
            assertEquals("a b  c" + System.lineSeparator(), console().getText());

            fx(() -> {
                ToolbarHelper.stopTBtn.fire();
                VariableManager.getInstance().createVariable("s", "STRING", "\"\"");
                return null;
            });
            // The dialog is queued with runLater rather than run through fx, so the test thread
            // stays free to find and answer it.
            Platform.runLater(() -> DialogHelper.showVariableDialog(VariableManager.getInstance().getVariableByName("s")));
            DialogPane dialog = dialog();
            waitFx();
            fx(() -> {
                ((ResizableTextField) dialog.getExpandableContent().lookup(".text-field")).replaceSelection("x y");
                return null;
            });
            press(dialog, ButtonBar.ButtonData.OK_DONE);
            // The value typed while show-blank is on is stored quoted and with its real space.
            assertEquals("\"x y\"", VariableManager.getInstance().getVariableByName("s").getValueString());
        } finally {
            fx(() -> {
                ToolbarHelper.stopTBtn.fire();
                ToolbarHelper.showBlankTBtn.fire();
                return null;
            });
        }
    }
}
