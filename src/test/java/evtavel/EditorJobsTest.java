/*
 * Covers the editor's jobs as a user triggers them through the shared main window: palettes and
 * toolbar at start, dragging, copying and removing blocks, stepping and running with breakpoints
 * and pause, reading input, run-time errors, new model and undo, saving through the system file
 * dialog, help, zoom and the close prompt. Most actions fire toolbar buttons on the FX thread
 * through fx, and the FxTestBase helpers wait for the dialogs that follow. Real mouse and keyboard
 * input goes through the JavaFX Robot where only native input reaches the target, such as drops,
 * key shortcuts and the file dialog. Because the stage is shared, tests that change global
 * settings like zoom or the animation delay reset them in finally blocks.
 */
package evtavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import components.GlobalGUI;
import components.api.EComponentType;
import components.api.IBasePane;
import components.api.IOneWayStatement;
import components.base.NumericField;
import evtavel.toolbar.ToolbarHelper;
import executer.api.EState;
import exporter.EExportType;
import exporter.Exporter;
import help.HelpProvider;
import helpers.ExecutionHelper;

import javafx.application.Platform;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.Accordion;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.ToolBar;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.VBox;
import javafx.scene.robot.Robot;
import javafx.scene.web.WebView;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.Test;

import variables.impl.VariableManager;

/**
 * The editor's jobs through the main window, as a user triggers them.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class EditorJobsTest extends FxTestBase {

    // Console lines end with the platform separator, so the expected texts are built with it.
    private static final String NL = System.lineSeparator();

    @Test
    void startShowsPalettesCanvasAndToolbar() throws Exception {
        // Expected child counts, one for each palette at the same index in the array below.
        int[] sizes = {5, 10, 12, 4, 11};
        String[] palettes = {"#statementsPalette", "#logicalPalette", "#numericPalette", "#stringPalette", "#variablePalette"};
        for (int i = 0; i < palettes.length; i++) {
            assertEquals(sizes[i], ((VBox) stage.getScene().lookup(palettes[i])).getChildren().size(), palettes[i]);
        }
        // The saved palette shows one entry for each component in the store.
        assertEquals(database.DBHelper.getComponents().size(), ((VBox) stage.getScene().lookup("#savedPalette")).getChildren().size());
        assertTrue(GlobalGUI.getCanvas().getChildren().contains((Node) start()));
        // Checks that these buttons are among the toolbar's items; other items may sit beside
        // them.
        assertTrue(((ToolBar) stage.getScene().lookup("#mainToolBar")).getItems().containsAll(List.of(ToolbarHelper.newTBtn,
                ToolbarHelper.openTBtn, ToolbarHelper.openAlgorithmTBtn, ToolbarHelper.saveTBtn, ToolbarHelper.saveAsTBtn, ToolbarHelper.showBlankTBtn,
                ToolbarHelper.exportAsImageTBtn, ToolbarHelper.exportToJavaTBtn, ToolbarHelper.undoTBtn, ToolbarHelper.redoTBtn, ToolbarHelper.startTBtn)));
        assertEquals("EvtaVel", stage.getTitle());
    }

    @Test
    void blocksAreDraggedIntoStartCopiedPastedAndRemoved() throws Exception {
        fx(() -> {
            Accordion accordion = (Accordion) stage.getScene().lookup("#accordion");
            accordion.getPanes().forEach(pane -> pane.setAnimated(false));
            // Opens the first pane with animation off, so the statements palette is laid out at
            // once and the sleep below is enough before the real drag.
            accordion.setExpandedPane(accordion.getPanes().get(0));
            return null;
        });
        Thread.sleep(300);
        // Into START's body, between its top and bottom shapes.
        double bodyY = (start().getTopShape().getBoundsInParent().getMaxY() + start().getBottomShape().getBoundsInParent().getMinY()) / 2;
        // The drop is aimed 40 px from the canvas' left edge, at the height of START's body.
        drag(((VBox) stage.getScene().lookup("#statementsPalette")).getChildren().get(0), 40, bodyY);
        assertEquals(1, start().getComponents().size());
        IBasePane block = start().getComponents().get(0);
        assertEquals(EComponentType.IF, block.getComponentType());

        menuItem((Node) block, "Kopírovat komponentu");
        waitFx();
        // Pasting through the canvas' own menu adds the copy as a new top-level child, after
        // START.
        menuItem(GlobalGUI.getCanvas(), "Vložit komponentu");
        waitFx();
        assertEquals(2, GlobalGUI.getCanvas().getChildren().size());
        IBasePane copy = (IBasePane) GlobalGUI.getCanvas().getChildren().get(1);
        // The copy must be a separate object that exports to the same XML as the original.
        assertNotSame(block, copy);
        assertEquals(fx(() -> new Exporter(EExportType.XML).export(block)), fx(() -> new Exporter(EExportType.XML).export(copy)));

        menuItem((Node) block, "Odstranit");
        waitFx();
        assertTrue(start().getComponents().isEmpty());

        // Dragged with its top left corner onto the trash at the top middle of the canvas.
        Bounds bounds = ((Node) copy).getBoundsInLocal();
        // The block is grabbed 10 px inside its left edge, so offsetting by its own bounds puts
        // its top-left corner near the point 10 px below the canvas' top middle.
        drag((Node) copy, GlobalGUI.getCanvasStackPane().getWidth() / 2 + bounds.getMinX() + 10, 10 + bounds.getCenterY());
        // START is left as the only child, so the trashed copy is gone from the canvas.
        assertEquals(List.of((Node) start()), GlobalGUI.getCanvas().getChildren());
    }

    @Test
    void steppingMarksTheCurrentBlockAndStopRestoresTheModel() throws Exception {
        open(storedAlgorithm("Výpis čísel od 0 do 9"));
        fx(() -> {
            ToolbarHelper.startTBtn.fire();
            // Eight single steps are enough to print 0 and 1 and move the counter on to 2, as the
            // checks below expect.
            for (int i = 0; i < 8; i++) {
                ToolbarHelper.stepTBtn.fire();
            }
            return null;
        });
        assertEquals("0" + NL + "1" + NL, console().getText());
        IBasePane current = ExecutionHelper.getCurrent();
        assertTrue(current.getIsCurrent());
        TreeTableView tree = (TreeTableView) stage.getScene().lookup("#variableTreeTableView");
        // Column index 2 of the variable table holds the value; the first row is read on the FX
        // thread because cell data comes from the table's model.
        assertEquals("2", fx(() -> ((TreeTableColumn) tree.getColumns().get(2)).getCellData((TreeItem) tree.getRoot().getChildren().get(0))));

        fx(() -> {
            ToolbarHelper.stopTBtn.fire();
            return null;
        });
        waitFx();
        // Stop ends the session and must clear the current mark and put the counter back to 0, the
        // value the model had before the run.
        assertEquals(EState.STOPPED, GlobalGUI.getEditorState());
        assertFalse(current.getIsCurrent());
        assertEquals("0", VariableManager.getInstance().getVariableByName("i").getValueString());
    }

    @Test
    void runStopsAtBreakpointsAndPauses() throws Exception {
        open(storedAlgorithm("Výpis čísel od 0 do 9"));
        // The first block inside the body of START's first block gets the breakpoint.
        IBasePane write = ((IOneWayStatement) start().getComponents().get(0)).getComponents().get(0);
        menuItem((Node) write, "Vložit break point");
        waitFx();
        fx(() -> {
            ToolbarHelper.startTBtn.fire();
            ToolbarHelper.runTBtn.fire();
            return null;
        });
        // Run halts before the breakpoint block executes, so the console is still empty.
        waitUntil(() -> GlobalGUI.getEditorState().equals(EState.DEBUGGING) && ExecutionHelper.getCurrent() == write);
        assertEquals("", console().getText());
        fx(() -> {
            ToolbarHelper.runTBtn.fire();
            return null;
        });
        // A second run completes one pass and halts at the same block again, after one more line.
        waitUntil(() -> console().getText().equals("0" + NL) && ExecutionHelper.getCurrent() == write);

        menuItem((Node) write, "Odstranit break point");
        fx(() -> {
            // fire toggles the check box, so this turns the delay on and the firing in the cleanup
            // below turns it off again.
            ToolbarHelper.delayAnimateCB.fire();
            ToolbarHelper.delaySlider.setValue(0.1);
            ToolbarHelper.runTBtn.fire();
            return null;
        });
        Thread.sleep(500);
        fx(() -> {
            ToolbarHelper.pauseTBtn.fire();
            return null;
        });
        String paused = console().getText();
        Thread.sleep(500);
        assertEquals(paused, console().getText());
        // All ten lines of one digit each would take at least 20 characters, so a shorter,
        // unchanging text shows the run was halted before finishing.
        assertTrue(paused.length() < 20, paused);
        fx(() -> {
            ToolbarHelper.delayAnimateCB.fire();
            ToolbarHelper.stopTBtn.fire();
            return null;
        });
        waitFx();
        assertEquals(EState.STOPPED, GlobalGUI.getEditorState());
        assertEquals("0", VariableManager.getInstance().getVariableByName("i").getValueString());
    }

    @Test
    void readAsksForTheValuesOfTheQuadraticEquation() throws Exception {
        open(storedAlgorithm("Řešení kvadratické rovnice"));
        fx(() -> {
            ToolbarHelper.startTBtn.fire();
            ToolbarHelper.runTBtn.fire();
            return null;
        });
        // The values 1, -3 and 2 answer three read dialogs in turn and describe x² - 3x + 2, whose
        // roots are 2 and 1.
        for (String value : new String[]{"1", "-3", "2"}) {
            DialogPane dialog = dialog();
            fx(() -> {
                ((NumericField) dialog.lookup(".text-field")).replaceSelection(value);
                return null;
            });
            press(dialog, ButtonBar.ButtonData.OK_DONE);
        }
        waitUntil(() -> console().getText().equals("Kořeny rovnice jsou čísla: 2.0 a 1.0" + NL));
    }

    @Test
    void runTimeErrorEndsTheRunWithADialog() throws Exception {
        // A single write of 1 modulo 0, which fails while the run is in progress.
        open(ExecutionTest.program("", ExecutionTest.two("MODULO", ExecutionTest.value("1"), ExecutionTest.value("0"))));
        fx(() -> {
            ToolbarHelper.startTBtn.fire();
            ToolbarHelper.runTBtn.fire();
            return null;
        });
        DialogPane dialog = dialog();
        // The error dialog shows the exception's simple class name followed by its message.
        assertEquals("ArithmeticException: / by zero", dialog.getContentText());
        press(dialog, ButtonBar.ButtonData.OK_DONE);
        // After the error the session is over, so another step reports there is nothing left to
        // do.
        assertFalse(fx(() -> ExecutionHelper.next()));
    }

    @Test
    void newModelLeavesOnlyStartAndUndoCannotBringBackTheOldOne() throws Exception {
        openStored("Třídění: Bubble sort");
        click(ToolbarHelper.newTBtn);
        // A new model starts the undo history afresh, so undo is disabled and the model counts as
        // saved.
        assertTrue(ToolbarHelper.undoTBtn.isDisabled());
        assertTrue(GlobalGUI.isSaved());
        fx(() -> {
            // Ctrl+Z is sent as real key presses, so the window's own shortcut handling is what
            // gets tested.
            Robot robot = new Robot();
            robot.keyPress(KeyCode.CONTROL);
            robot.keyType(KeyCode.Z);
            robot.keyRelease(KeyCode.CONTROL);
            return null;
        });
        // Lets the operating system deliver the keys before the check.
        Thread.sleep(500);
        waitFx();
        assertEquals(List.of((Node) start()), GlobalGUI.getCanvas().getChildren());
        assertTrue(start().getComponents().isEmpty());
        assertTrue(VariableManager.getInstance().getVariables().isEmpty());
    }

    /**
     * Types into the system file dialog with the real keyboard. Without a window manager the keys
     * reach the dialog under the mouse once a closed dialog of the program has left no window
     * focused.
     */
    static void typeIntoFileDialog(String text) throws Exception {
        // The JavaFX Robot must be created and used on the FX thread, so it is built through fx.
        Robot robot = fx(Robot::new);
        // Gives the system file dialog time to open before anything is typed.
        Thread.sleep(1500);
        fx(() -> {
            robot.mouseMove(stage.getX() + stage.getWidth() / 2, stage.getY() + stage.getHeight() / 2);
            for (char c : text.toCharArray()) {
                // Slash and dot get their own keys; every other character is looked up by its
                // upper-case key name, as letters and digits are.
                robot.keyType(c == '/' ? KeyCode.SLASH : c == '.' ? KeyCode.PERIOD : KeyCode.getKeyCode(String.valueOf(c).toUpperCase()));
            }
            return null;
        });
        // The dialog completes the typed path before Enter takes it.
        Thread.sleep(1000);
        fx(() -> {
            // An empty text means cancel: Escape closes the dialog without a path.
            robot.keyType(text.isEmpty() ? KeyCode.ESCAPE : KeyCode.ENTER);
            return null;
        });
        // Waits for the dialog to close and the save to run before the caller reads the file.
        Thread.sleep(1000);
        waitFx();
    }

    @Test
    void saveAfterOpeningAStoredAlgorithmAsksForAPath() throws Exception {
        Path folder = Files.createTempDirectory("a");
        // deleteOnExit removes entries in reverse order of registration, so registering the folder
        // first lets the file go before it.
        folder.toFile().deleteOnExit();
        Path file = folder.resolve("a.xml");
        file.toFile().deleteOnExit();
        openStored("Výpis hodnot matice");
        String text = fx(() -> new Exporter(EExportType.XML).export());
        // Opening a stored algorithm leaves the model without a file, so Save opens the file
        // dialog.
        click(ToolbarHelper.saveTBtn);
        typeIntoFileDialog(file.toString());
        assertEquals(text, Files.readString(file));

        openStored("Výpis čísel od 0 do 9");
        click(ToolbarHelper.saveTBtn);
        // Nothing typed: Escape closes the dialog without saving.
        typeIntoFileDialog("");
        // The file still holds the first model's export, so the cancelled dialog wrote nothing.
        assertEquals(text, Files.readString(file));
    }

    @Test
    void saveAsMakesTheNextSaveWriteTheNewFile() throws Exception {
        Path folder = Files.createTempDirectory("a");
        folder.toFile().deleteOnExit();
        Path first = folder.resolve("a.xml");
        Path second = folder.resolve("b.xml");
        first.toFile().deleteOnExit();
        second.toFile().deleteOnExit();
        openStored("Výpis hodnot matice");
        click(ToolbarHelper.saveTBtn);
        typeIntoFileDialog(first.toString());
        String text = Files.readString(first);
        // A closed dialog of the program leaves the save dialog the keyboard.
        algorithmList();
        press(dialog(), ButtonBar.ButtonData.CANCEL_CLOSE);
        click(ToolbarHelper.saveAsTBtn);
        typeIntoFileDialog(second.toString());
        fx(() -> {
            // Changes the model after Save As, so the next plain Save has new content to write.
            VariableManager.getInstance().createVariable("n", "INT", "7");
            return null;
        });
        // No dialog is expected now: Save writes straight to the file chosen by Save As, and the
        // first file keeps its old text.
        click(ToolbarHelper.saveTBtn);
        assertEquals(text, Files.readString(first));
        assertEquals(fx(() -> new Exporter(EExportType.XML).export()), Files.readString(second));
        // The title shows the name of the file the model now belongs to.
        assertEquals("EvtaVel - b.xml", stage.getTitle());
    }

    @Test
    void undoAndRedoRestoreTheModel() throws Exception {
        open(storedAlgorithm("Výpis čísel od 0 do 9"));
        String before = fx(() -> new Exporter(EExportType.XML).export());
        fx(() -> {
            VariableManager.getInstance().createVariable("n", "INT", "7");
            // Records the change as one history step, as an edit in the editor would.
            History.getInstance().update();
            return null;
        });
        waitFx();
        String after = fx(() -> new Exporter(EExportType.XML).export());
        fx(() -> {
            ToolbarHelper.undoTBtn.fire();
            return null;
        });
        waitFx();
        assertEquals(before, fx(() -> new Exporter(EExportType.XML).export()));
        fx(() -> {
            ToolbarHelper.redoTBtn.fire();
            return null;
        });
        waitFx();
        assertEquals(after, fx(() -> new Exporter(EExportType.XML).export()));
    }

    @Test
    void helpShowsTheHelpPage() throws Exception {
        fx(() -> {
            ((javafx.scene.control.Button) stage.getScene().lookup("#helpBtn")).fire();
            return null;
        });
        DialogPane dialog = dialog();
        WebView view = (WebView) dialog.getContent();
        // Only the URI paths are compared, so differences in the rest of the two URIs do not
        // matter.
        assertEquals(new java.net.URI(HelpProvider.getHelpURL()).getPath(), new java.net.URI(view.getEngine().getLocation()).getPath());
        // The title is only known once the page has loaded, so it is polled.
        waitUntil(() -> "Nápověda".equals(view.getEngine().getTitle()));
        press(dialog, ButtonBar.ButtonData.OK_DONE);
    }

    @Test
    void zoomFollowsTheLabelsAndCtrlScroll() throws Exception {
        Label zoomIn = (Label) stage.getScene().lookup("#zoomInLbl");
        Node scrollPane = stage.getScene().lookup("#mainScrollPane");
        try {
            click(zoomIn);
            // One click on the zoom-in label raises the scale from 1 to 1.25.
            assertEquals(1.25, GlobalGUI.getCanvas().getScaleX());
            fx(() -> {
                Robot robot = new Robot();
                robot.mouseMove(scrollPane.localToScreen(scrollPane.getBoundsInLocal().getCenterX(), scrollPane.getBoundsInLocal().getCenterY()));
                robot.keyPress(KeyCode.CONTROL);
                // Ctrl with one wheel notch over the scroll pane zooms in by another 0.25, to 1.5.
                robot.mouseWheel(-1);
                robot.keyRelease(KeyCode.CONTROL);
                return null;
            });
            waitFx();
            assertEquals(1.5, GlobalGUI.getZoomSlider().getValue());
            assertEquals(1.5, GlobalGUI.getCanvas().getScaleY());
        } finally {
            fx(() -> {
                // Resets the zoom even when a check fails, since the next tests share this window.
                GlobalGUI.getZoomSlider().setValue(1);
                return null;
            });
        }
    }

    @Test
    void closingWithUnsavedChangesAsksAndCancelKeepsTheWindow() throws Exception {
        GlobalGUI.setSaved(false);
        // Posted without waiting, so the close prompt can open while the test thread polls for it
        // with dialog().
        Platform.runLater(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
        DialogPane dialog = dialog();
        assertEquals("Chcete uložit změny?", dialog.getContentText());
        press(dialog, ButtonBar.ButtonData.CANCEL_CLOSE);
        assertTrue(stage.isShowing());

        // Yes, but the model's file can no longer be written: the program stays open.
        Path file = Files.createTempDirectory("a").resolve("a.xml");
        algorithmList();
        press(dialog(), ButtonBar.ButtonData.CANCEL_CLOSE);
        click(ToolbarHelper.saveTBtn);
        typeIntoFileDialog(file.toString());
        Files.delete(file);
        file.getParent().toFile().deleteOnExit();
        // Replaces the model's file with a directory of the same name, so writing to that path
        // fails. The directory is registered after its parent, so exit removes it first.
        Files.createDirectory(file).toFile().deleteOnExit();
        GlobalGUI.setSaved(false);
        Platform.runLater(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
        // Answers yes to saving; the save fails, so the window stays open and the model is still
        // unsaved.
        press(dialog(), ButtonBar.ButtonData.OK_DONE);
        assertTrue(stage.isShowing());
        assertFalse(GlobalGUI.isSaved());
    }
}
