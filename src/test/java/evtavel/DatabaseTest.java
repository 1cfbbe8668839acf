/*
 * Drives the algorithm store and the saved palette through the real main window, the way a user
 * works with them. The first test checks the built-in algorithms, saves the open model under a new
 * name, reopens it from the list and deletes it again. The second test saves one block to the
 * palette, drags it back onto the canvas and removes it. Every comparison is between XML exports,
 * so what comes back from the store must export to exactly the text it was saved from. Each test
 * removes what it added, so the store ends with the entries it started with.
 */
package evtavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import components.GlobalGUI;
import components.api.IBasePane;
import database.DBHelper;
import database.entity.AlgorithmEntity;
import database.entity.ComponentEntity;
import evtavel.palette.PaletteComponent;
import exporter.EExportType;
import exporter.Exporter;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Accordion;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.Test;

/**
 * The stored algorithms and the saved palette, through the context menus and dialogs.
 */
public class DatabaseTest extends FxTestBase {

    /**
     * Sets the name through the first node with the text-field style class that lookup finds, so
     * the dialog is expected to hold one such field. The OK press then runs after the text is in
     * place, because fx waits for the setter to finish.
     */
    static void typeName(DialogPane dialog, String name) throws Exception {
        fx(() -> {
            ((TextField) dialog.lookup(".text-field")).setText(name);
            return null;
        });
        press(dialog, ButtonBar.ButtonData.OK_DONE);
    }

    @Test
    void algorithmsAreStoredOpenedAndDeleted() throws Exception {
        // Counted before anything is added, so the final count check proves the saved algorithm
        // was deleted again.
        int stored = DBHelper.getAlgorithms().size();
        // The first seven entries are taken to be the built-in ones, in this fixed order; subList
        // throws if the store holds fewer than seven.
        List<AlgorithmEntity> builtIn = DBHelper.getAlgorithms().subList(0, 7);
        assertEquals(Arrays.asList("Výpis čísel od 0 do 9", "Výpis hodnot matice", "Maximální hodnota v matici", "Jedničky pod hlavní diagonálou",
                "Jedničky pod vedlejší diagonálou", "Třídění: Bubble sort", "Řešení kvadratické rovnice"),
                builtIn.stream().map(AlgorithmEntity::getName).collect(Collectors.toList()));
        assertTrue(builtIn.stream().allMatch(AlgorithmEntity::isSystem));

        open(storedAlgorithm("Třídění: Bubble sort"));
        // The export taken right after opening is the reference that the reopened copy must match.
        String model = fx(() -> new Exporter(EExportType.XML).export());
        menuItem((Node) start(), "Uložit celý algoritmus");
        // The name holds quotes and accented letters, so the store must keep both unchanged for
        // the later name check to pass.
        typeName(dialog(), "Mámin 'řazení'");
        // Clears the canvas, so the later equality can only hold if opening the saved entry
        // rebuilt the model.
        newModel();

        ListView<AlgorithmEntity> list = algorithmList();
        fx(() -> {
            // The newly saved entry is expected last, after the built-ins.
            list.getSelectionModel().selectLast();
            return null;
        });
        assertEquals("Mámin 'řazení'", list.getSelectionModel().getSelectedItem().getName());
        assertFalse(list.getSelectionModel().getSelectedItem().isSystem());
        press(dialog(), ButtonBar.ButtonData.OK_DONE);
        waitFx();
        assertEquals(model, fx(() -> new Exporter(EExportType.XML).export()));

        ListView<AlgorithmEntity> chooser = algorithmList();
        DialogPane dialog = dialog();
        // The delete button is found by its label among all the dialog's buttons; get throws if no
        // button carries it.
        Button delete = (Button) dialog.lookupAll(".button").stream().filter(b -> "Odstranit".equals(((Button) b).getText())).findFirst().get();
        // The first entry is a built-in (system) one, and selecting it must disable delete.
        assertTrue(fx(() -> {
            chooser.getSelectionModel().selectFirst();
            return delete.isDisabled();
        }));
        fx(() -> {
            chooser.getSelectionModel().selectLast();
            delete.fire();
            return null;
        });
        // Nothing is opened; closing the dialog only lets the count be read back.
        press(dialog, ButtonBar.ButtonData.CANCEL_CLOSE);
        assertEquals(stored, DBHelper.getAlgorithms().size());
    }

    @Test
    void blocksAreSavedToThePaletteDraggedBackAndRemoved() throws Exception {
        open(storedAlgorithm("Výpis čísel od 0 do 9"));
        IBasePane loop = start().getComponents().get(0);
        // Only this block is exported, not the whole model, because a palette entry stores a
        // single block.
        String block = fx(() -> new Exporter(EExportType.XML).export(loop));
        menuItem((Node) loop, "Uložit do palety");
        typeName(dialog(), "cyklus");

        VBox palette = (VBox) stage.getScene().lookup("#savedPalette");
        // The new entry is expected to be appended as the palette's last child.
        PaletteComponent saved = (PaletteComponent) palette.getChildren().get(palette.getChildren().size() - 1);
        assertEquals("cyklus", saved.getComponentEntity().getName());
        assertEquals(block, saved.getComponentEntity().getXml());

        fx(() -> {
            Accordion accordion = (Accordion) stage.getScene().lookup("#accordion");
            accordion.getPanes().forEach(pane -> pane.setAnimated(false));
            // Expands the sixth pane with animation off and scrolls its content to the bottom, so
            // the appended entry sits on screen where the real mouse can press it.
            accordion.setExpandedPane(accordion.getPanes().get(5));
            ((ScrollPane) accordion.getExpandedPane().getContent()).setVvalue(1.0);
            return null;
        });
        // Gives the layout time to place the expanded pane before screen positions are read.
        Thread.sleep(300);
        drag(saved, 300, 200);
        // START plus the dropped block: the drop point lies outside START, so the block becomes a
        // second top-level child instead of going into START's body.
        assertEquals(2, GlobalGUI.getCanvas().getChildren().size());
        IBasePane dragged = (IBasePane) GlobalGUI.getCanvas().getChildren().get(1);
        assertEquals(block, fx(() -> new Exporter(EExportType.XML).export(dragged)));

        menuItem(saved, "Odstranit z palety uložených");
        waitFx();
        // Checks the store itself, not only the palette, so the entry cannot come back when the
        // palette is built again.
        assertTrue(DBHelper.getComponents().stream().map(ComponentEntity::getName).noneMatch("cyklus"::equals));
        assertFalse(palette.getChildren().contains(saved));
    }
}
