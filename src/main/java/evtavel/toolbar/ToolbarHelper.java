/*
 * Holds the toolbar's controls in static fields and swaps which of them the toolbar shows
 * according to the editor state. init must run first: it stores the toolbar, builds each control
 * with its icon and tooltip, and links the delay checkbox to the slider. stateChanged removes
 * every known control and then adds back either the editing set or the running set, in the order
 * of that set's array. Other code reaches the buttons directly, as History does when it enables or
 * disables undo and redo.
 */
package evtavel.toolbar;

import components.GlobalGUI;

import images.ImageFactory;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;

/**
 * Helper for toolbar
 */
public class ToolbarHelper {

    /**
     * Set by init; the enable methods add items only while it is non-null.
     */
    public static ToolBar toolbar;

    /**
     * Created once in init; the same instances are removed and re-added on each state change, so
     * handlers attached to them stay in place.
     */
    public static Button newTBtn, openTBtn, openAlgorithmTBtn, saveTBtn, saveAsTBtn, exportAsImageTBtn, redoTBtn, undoTBtn, exportToJavaTBtn;
    public static Button startTBtn, stopTBtn, stepTBtn, runTBtn, pauseTBtn;
    public static ToggleButton autoScrollTBtn, showBlankTBtn;
    public static Separator toolBarSeparator1, toolBarSeparator2;
    public static CheckBox delayAnimateCB;
    public static Label delayDescLbl, delayLabel;
    public static Slider delaySlider;


    public static void init(ToolBar toolbar) {
        ToolbarHelper.toolbar = toolbar;

        newTBtn = new Button();
        openTBtn = new Button();
        openAlgorithmTBtn = new Button();
        saveTBtn = new Button();
        saveAsTBtn = new Button();
        exportAsImageTBtn = new Button();
        redoTBtn = new Button();
        undoTBtn = new Button();
        exportToJavaTBtn = new Button();

        startTBtn = new Button();
        stopTBtn = new Button();
        stepTBtn = new Button();
        runTBtn = new Button();
        pauseTBtn = new Button();

        autoScrollTBtn = new ToggleButton();
        // The toggle buttons get the same icon-only 20 by 20 look that prepareToolbarButton gives
        // the plain buttons.
        autoScrollTBtn.setText("");
        autoScrollTBtn.setPrefSize(20, 20);
        autoScrollTBtn.setGraphic(ImageFactory.getImageView(ImageFactory.MOVE, 16, 16));
        autoScrollTBtn.setTooltip(new Tooltip("Auto scroll"));

        showBlankTBtn = new ToggleButton();
        showBlankTBtn.setText("");
        showBlankTBtn.setPrefSize(20, 20);
        showBlankTBtn.setGraphic(ImageFactory.getImageView(ImageFactory.SPACE, 16, 16));
        showBlankTBtn.setTooltip(new Tooltip("Zobrazit bílé znaky"));

        toolBarSeparator1 = new Separator(Orientation.VERTICAL);
        // Both separators are shared by the edit and run layouts, and each layout is added only
        // after all items are removed.
        toolBarSeparator1.setPrefHeight(5);
        toolBarSeparator2 = new Separator(Orientation.VERTICAL);
        toolBarSeparator2.setPrefHeight(5);

        delayAnimateCB = new CheckBox("Delay");
        // Delay runs from 0.1 to 1.0 seconds, starts at 0.3 and moves 0.1 per keyboard step; the
        // slider stays disabled until the checkbox is ticked.
        delaySlider = new Slider(0.1, 1.0, 0.3);
        delaySlider.setBlockIncrement(0.1);
        delaySlider.setDisable(true);
        delayLabel = new Label("0.3 s");
        delayDescLbl  = new Label("Povolit delay");
        // The binding replaces the initial text, so the label always shows the current value with
        // one decimal, such as 0.3 s.
        delayLabel.textProperty().bind(delaySlider.valueProperty().asString("%1.1f s"));
        delayAnimateCB.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                delaySlider.setDisable(!delayAnimateCB.isSelected());
            }
        });

        // Undo and redo start disabled; History switches them as it records snapshots.
        redoTBtn.setDisable(true);
        undoTBtn.setDisable(true);

        prepareToolbarButton(newTBtn, ImageFactory.NEW, "Nový soubor (CTRL + N)");
        prepareToolbarButton(openTBtn, ImageFactory.OPEN, "Otevřít (CTRL + O)");
        prepareToolbarButton(openAlgorithmTBtn, ImageFactory.OPEN_ALGORITHM, "Celé algoritmy (CTRL + SHIFT + O)");
        prepareToolbarButton(saveTBtn, ImageFactory.SAVE, "Uložit (CTRL + S)");
        prepareToolbarButton(saveAsTBtn, ImageFactory.SAVE_AS, "Uložit jako (CTRL + SHIFT + S)");
        prepareToolbarButton(exportAsImageTBtn, ImageFactory.EXPORT_AS_IMAGE, "Exportovat jako obrázek");
        prepareToolbarButton(undoTBtn, ImageFactory.UNDO, "Zpět (CTRL + Z)");
        prepareToolbarButton(redoTBtn, ImageFactory.REDO, "Návrat (CTRL + Y)");

        prepareToolbarButton(startTBtn, ImageFactory.PLAY, "Začít krokovat (F5)");
        prepareToolbarButton(stopTBtn, ImageFactory.STOP, "Zastavit krokování (ESC)");
        prepareToolbarButton(stepTBtn, ImageFactory.PLAY, "Další krok (F10)");
        prepareToolbarButton(runTBtn, ImageFactory.PLAY_ALL, "Spustit (F5)");
        prepareToolbarButton(pauseTBtn, ImageFactory.PAUSE, "Pozastavit");

        prepareToolbarButton(exportToJavaTBtn, ImageFactory.JAVA, "Export do java");
    }

    public static void stateChanged() {
        // STOPPED, INIT and PALETTE_CREATING show the editing set, and DEBUGGING and RUNNING show
        // the execution set; any other state leaves the toolbar unchanged.
        switch (GlobalGUI.getEditorState()) {
            case STOPPED:
            case INIT:
            case PALETTE_CREATING:
                enableEditButtons();
                break;

            case DEBUGGING:
            case RUNNING:
                enableRunButtons();
                break;
        }
    }

    /**
     * Gives a button the shared icon-only style: no text, a 20 by 20 size, a 16 by 16 icon and the
     * given tooltip.
     */
    public static void prepareToolbarButton(Button btn, String imagePath, String desc) {
        btn.setText("");
        btn.setPrefSize(20, 20);
        btn.setGraphic(ImageFactory.getImageView(imagePath, 16, 16));
        btn.setTooltip(new Tooltip(desc));
    }

    private static void disableAllButtons() {
        // Lists every control, including delayDescLbl, which neither layout adds, so no earlier
        // item stays on the toolbar; removing a node that is not present has no effect.
        Node[] nodes = new Node[]{newTBtn, openTBtn, openAlgorithmTBtn, saveTBtn, saveAsTBtn, exportAsImageTBtn, redoTBtn, undoTBtn, exportToJavaTBtn,
                startTBtn, stopTBtn, stepTBtn, runTBtn, pauseTBtn, delayAnimateCB, delayDescLbl, delaySlider, delayLabel, autoScrollTBtn, showBlankTBtn,
                toolBarSeparator1, toolBarSeparator2};
        for (Node node : nodes) {
            if (node != null)
                toolbar.getItems().remove(node);
        }
    }

    private static void enableEditButtons() {
        // A null newTBtn means init has not run, so there are no controls to show.
        if (ToolbarHelper.newTBtn == null)
            return;
        disableAllButtons();
        // Array order is toolbar order: file, whitespace and export actions, a separator, undo and
        // redo, another separator, then start.
        Node[] nodes = new Node[]{newTBtn, openTBtn, openAlgorithmTBtn, ToolbarHelper.saveTBtn, saveAsTBtn, showBlankTBtn,
                exportAsImageTBtn, exportToJavaTBtn, toolBarSeparator1, undoTBtn, redoTBtn, toolBarSeparator2, startTBtn};
        for (Node node : nodes) {
            if (node != null && toolbar != null)
                toolbar.getItems().add(node);
        }
    }

    private static void enableRunButtons() {
        if (ToolbarHelper.newTBtn == null)
            return;

        disableAllButtons();
        // Execution layout: step, run, pause and stop, then the delay checkbox, slider and value
        // label between separators, and auto scroll last.
        Node[] nodes = new Node[]{stepTBtn, runTBtn, pauseTBtn, stopTBtn, toolBarSeparator1, delayAnimateCB, delaySlider, delayLabel,
                toolBarSeparator2, autoScrollTBtn};
        for (Node node : nodes) {
            if (node != null && toolbar != null)
                toolbar.getItems().add(node);
        }
    }

    public static void setDelaySliderDisable(boolean disable) {
        // Has an effect only while delay is ticked, so with the checkbox cleared the slider stays
        // disabled whatever the caller passes.
        if (delayAnimateCB.isSelected())
            delaySlider.setDisable(disable);
    }
}
