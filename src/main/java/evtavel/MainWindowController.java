/*
 * Runs the main window of a graphical model editor in which components are placed on a zoomable
 * canvas, saved as XML and executed step by step or as a timed run. initialize wraps a scaled Pane
 * in the FXML Group and shares it and other controls through GlobalGUI. It then fills the
 * palettes, binds the toolbar buttons to the private handlers below, builds the variable table and
 * places a START component. The editor state in GlobalGUI gates every action: canEdit is true only
 * in STOPPED, so file and history actions run only then, while step, run, pause and stop run only
 * outside STOPPED. Loading a model always clears the current one, parses XML and then reloads the
 * variable table.
 */
package evtavel;

import components.GlobalGUI;
import components.api.ComponentFactory;
import components.api.EComponentType;
import components.api.IReadComponent;
import components.api.IStartComponent;
import components.api.IVariableSetter;
import components.base.BasePane;
import components.base.RemoveComponent;

import database.entity.AlgorithmEntity;

import executer.api.EState;

import exporter.AsImageExporter;
import exporter.EExportType;
import exporter.Exporter;

import helpers.ComponentHelper;
import helpers.ContextMenuHelper;
import helpers.DialogHelper;
import helpers.ExecutionHelper;
import helpers.ValidationHelper;
import helpers.ValuesHelper;

import images.ImageFactory;

import importer.xmlParser.XMLParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Accordion;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Slider;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToolBar;
import javafx.scene.control.TreeTableView;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.input.ZoomEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;
import javafx.util.Duration;

import variables.api.IVariableBase;
import variables.impl.VariableManager;

import evtavel.palette.PaletteHelper;
import evtavel.toolbar.ToolbarHelper;
import evtavel.treeTable.TreeTableHelper;

public class MainWindowController implements Initializable {

    @FXML
    private Parent root;

    //--------------------------------FXML components----------------------------------
    @FXML
    private ToolBar mainToolBar;
    @FXML
    private ScrollPane mainScrollPane;
    @FXML
    private Pane mainStackPane;
    @FXML
    private Slider zoomSlider;
    @FXML
    private Label zoomLbl;
    @FXML
    private Label zoomInLbl;
    @FXML
    private Label zoomOutLbl;
    @FXML
    private Group mainGroup;
    @FXML
    private VBox statementsPalette;
    @FXML
    private VBox logicalPalette;
    @FXML
    private VBox numericPalette;
    @FXML
    private VBox variablePalette;
    @FXML
    private VBox stringPalette;
    @FXML
    private VBox savedPalette;
    @FXML
    private TitledPane statementsTitledPane;
    @FXML
    private TextArea consoleTextArea;
    @FXML
    private SplitPane mainDivider;
    @FXML
    private Accordion accordion;
    @FXML
    private TabPane debugToolsTabPane;
    @FXML
    private BorderPane editToolsBorderPane;
    @FXML
    private TableView variableTableView;
    @FXML
    private TreeTableView variableTreeTableView;
    @FXML
    private Button addVariableBtn;
    @FXML
    private Button helpBtn;

    //---------------------------------------------------------------------------------
    private Pane mainPane;
    /**
     * Absolute path that Save writes to; null means the next Save shows a file dialog.
     */
    private String fileName;
    /**
     * Timeline of the latest run, kept so that stop, pause and a new run can halt it.
     */
    private Timeline timer;
    private Thread runnable;
    private boolean running;

    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
        // Until the deferred switch to STOPPED at the end of initialize runs, canEdit is false, so
        // toolbar and key actions that need editing return early.
        GlobalGUI.setEditorState(EState.INIT);

        zoomInLbl.setGraphic(ImageFactory.getImageView(ImageFactory.ZOOM_IN));
        zoomInLbl.setText("");
        zoomOutLbl.setGraphic(ImageFactory.getImageView(ImageFactory.ZOOM_OUT));
        zoomOutLbl.setText("");

        // The canvas is made here and is the only child of mainGroup; a Group's bounds include its
        // children's scale, so the scroll pane sees the zoomed size.
        mainPane = new Pane();
        mainGroup.getChildren().setAll(mainPane);

        // The label follows the slider as a percentage, e.g. a slider value of 1.25 gives 125.0,
        // printed as "125%".
        zoomLbl.textProperty().bind(zoomSlider.valueProperty().multiply(100).asString("%3.0f%%"));
        // Both axes are bound to the same slider value, so zooming stays uniform and only the
        // slider should be changed, never the scale itself.
        mainPane.scaleXProperty().bind(zoomSlider.valueProperty());
        mainPane.scaleYProperty().bind(zoomSlider.valueProperty());
        // Gives the canvas at least 1000 by 2000 units in its own coordinates, before scaling, so
        // an empty model still has room to scroll.
        mainPane.setMinSize(1000.0, 2000.0);
        // Any mouse release that reaches the canvas clears the highlighted component; the
        // secondary button opens the context menu at screen coordinates and every other button
        // hides it.
        mainPane.setOnMouseReleased((MouseEvent event) ->
        {
            GlobalGUI.highlightComponent(null);
            if (event.getButton().equals(MouseButton.SECONDARY))
            {
                ContextMenuHelper.showMenu(mainPane, event.getScreenX(), event.getScreenY());
            } else
            {
                ContextMenuHelper.hideMenu();
            }
        });

        // Each pinch event moves the slider by one step whatever its size; a factor above 1 zooms
        // in, and a factor of exactly 1 or below zooms out.
        mainPane.setOnZoom(new EventHandler<ZoomEvent>()
        {
            @Override
            public void handle(ZoomEvent event)
            {
                if (event.getZoomFactor() > 1)
                {
                    zoomIn(null);
                } else
                {
                    zoomOut(null);
                }
            }
        });

        // The scroll pane and its viewport take their preferred size from the stack pane, so they
        // follow window resizing.
        mainScrollPane.prefWidthProperty().bind(mainStackPane.widthProperty());
        mainScrollPane.prefViewportWidthProperty().bind(mainStackPane.widthProperty());
        mainScrollPane.prefHeightProperty().bind(mainStackPane.heightProperty());
        mainScrollPane.prefViewportHeightProperty().bind(mainStackPane.heightProperty());
        // A filter rather than a handler, so Ctrl+wheel reaches zoomOnScroll before the ScrollPane
        // scrolls; zoomOnScroll consumes those events.
        mainScrollPane.addEventFilter(ScrollEvent.ANY, new EventHandler<ScrollEvent>() {
            @Override
            public void handle(ScrollEvent event)
            {
                zoomOnScroll(event);
            }
        });

        // Other code reaches the canvas, its panes, the zoom slider, this controller and the
        // console through GlobalGUI; these are set before the palettes, toolbar and START
        // component are built.
        GlobalGUI.setCanvas(mainPane);
        GlobalGUI.setCanvasScrollPane(mainScrollPane);
        GlobalGUI.setCanvasStackPane(mainStackPane);
        GlobalGUI.setZoomSlider(zoomSlider);
        GlobalGUI.setMainWindowController(this);
        GlobalGUI.setConsoleTA(consoleTextArea);

        createPalette();
        prepareToolbarButtons();
        prepareVariableTable();
        addRemoveComponent();

        // The initial model holds a START component at the canvas origin.
        BasePane startComponent = (BasePane) ComponentFactory.createComponent(EComponentType.START);
        startComponent.relocate(0, 0);
        mainPane.getChildren().addAll(startComponent);
        
        // Deferred to a later pass of the FX thread, so editing is enabled only after initialize
        // has returned.
        Platform.runLater(new Runnable() {
            @Override
            public void run()
            {
                GlobalGUI.setEditorState(EState.STOPPED);
            }
        });
    }

    @FXML
    void zoomIn(MouseEvent event)
    {
        // Slider.increment adds the block increment and clamps to the slider's maximum; the
        // bindings then rescale the canvas and update the label. The event is unused, and the
        // pinch handler passes null.
        zoomSlider.increment();
    }

    @FXML
    void zoomOut(MouseEvent event)
    {
        zoomSlider.decrement();
    }

    @FXML
    void zoomOnScroll(ScrollEvent event)
    {
        // Without Ctrl the event is left alone and the scroll pane scrolls normally.
        if (event.isControlDown())
        {
            // Consuming stops the ScrollPane from also scrolling the view while zooming.
            event.consume();

            // A positive deltaY zooms in; zero or negative, such as a purely horizontal scroll,
            // zooms out.
            if (event.getDeltaY() > 0)
            {
                zoomSlider.increment();
            } else
            {
                zoomSlider.decrement();
            }
        }
    }

    @FXML
    private void addVariableBtnPressed(ActionEvent event)
    {
        // When the dialog reports a change, History records the new state first, then the table is
        // rebuilt from VariableManager.
        if (DialogHelper.showVariableDialog(null))
        {
            History.getInstance().update();
            updateVariableTable();
        }
    }

    @FXML
    private void showHelpDialog(ActionEvent event)
    {
        DialogHelper.showHelpDialog();
    }

    //--------------------------------TOOLBAR BUTTON-EVENT----------------------------------------------------
    private void newTBTNPressed(ActionEvent event)
    {
        if (!canEdit())
        {
            return;
        }

        // With fileName cleared, the next Save asks for a path instead of overwriting the last
        // file.
        fileName = null;
        GlobalGUI.setTitle(null);
        History.getInstance().clear();
        GlobalGUI.clearModel();
    }

    private void openTBTNPressed(ActionEvent event)
    {
        if (!canEdit())
        {
            return;
        }

        // The chooser offers only *.xml files; a cancelled dialog returns null and leaves the
        // model, fileName and History as they were.
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Otevřít soubor");
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Soubor modelu (*.xml)", "*.xml"));
        File file = fileChooser.showOpenDialog(GlobalGUI.getStage());
        if (file != null)
        {
            // fileName is set before parsing, so a later Save writes back to this file.
            fileName = file.getAbsolutePath();

            // The current model is cleared first, so the parsed components replace it rather than
            // being added to it.
            GlobalGUI.clearModel();

            XMLParser parser = new XMLParser();
            parser.parseXML(file);

            updateVariableTable();
            // Title is the text after the last separator, e.g. "/home/u/model.xml" gives
            // "model.xml"; with no separator, lastIndexOf returns -1, so the whole path is used.
            GlobalGUI.setTitle(fileName.substring(fileName.lastIndexOf(System.getProperty("file.separator")) + 1));
            History.getInstance().clear();
        }
    }

    private void openAlgorithmTBTNPressed(ActionEvent event)
    {
        if (!canEdit())
        {
            return;
        }

        // Returns the chosen entity, or null when nothing was chosen, in which case nothing
        // changes.
        AlgorithmEntity algorithm = DialogHelper.showChooseAlgorithmDialog();
        if (algorithm != null)
        {
            GlobalGUI.clearModel();

            XMLParser parser = new XMLParser();
            // Parses the XML string stored in the entity, not a file.
            parser.parseXML(algorithm.getXml());

            updateVariableTable();
            // As after New, the next save asks for a path instead of overwriting the last file.
            fileName = null;
            GlobalGUI.setTitle(null);
            History.getInstance().clear();
        }
    }

    private void saveTBTNPressed(ActionEvent event)
    {
        if (!canEdit())
        {
            return;
        }

        String title = "Uložit";
        // Without a known file the save dialog is shown; cancelling it or a failed write returns
        // null, which also clears fileName.
        if (fileName == null)
        {
            fileName = save(null, new Exporter(EExportType.XML).export(), title, "Soubor modelu", "xml");
        } else
        {
            // With a known file the dialog is skipped and the file is overwritten in place.
            fileName = save(new File(fileName), new Exporter(EExportType.XML).export(), title, "Soubor modelu", "xml");
        }

        // The title changes only when the write succeeded.
        if (fileName != null)
        {
            GlobalGUI.setTitle(fileName.substring(fileName.lastIndexOf(System.getProperty("file.separator")) + 1));
        }
    }

    private void saveAsTBTNPressed(ActionEvent event)
    {
        if (!canEdit())
        {
            return;
        }

        String title = "Uložit jako";
        // The result goes into a separate variable, so a cancelled dialog keeps the previous
        // fileName, unlike Save, which stores null.
        String savedFileName = save(null, new Exporter(EExportType.XML).export(), title, "Soubor modelu", "xml");
        // The file saved to becomes the one that a later Save writes.
        if (savedFileName != null)
        {
            fileName = savedFileName;
            GlobalGUI.setTitle(fileName.substring(fileName.lastIndexOf(System.getProperty("file.separator")) + 1));
        }
    }

    /**
     * Returns the absolute path of the written file, or null when no file was given and the dialog
     * was cancelled, or when writing failed.
     */
    private String save(File fileToSave, String textToSave, String dialogTitle, String filterDesc, String extensionFilter)
    {
        if (fileToSave == null)
        {
            // The filter text is built from the arguments, e.g. "Soubor modelu" and "xml" give
            // "Soubor modelu (*.xml)" with pattern "*.xml".
            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle(dialogTitle);
            fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(filterDesc + " (*." + extensionFilter + ")", "*." + extensionFilter));
            fileToSave = fileChooser.showSaveDialog(GlobalGUI.getStage());
        }

        if (fileToSave != null)
        {
            // try-with-resources closes the writer on every path; FileOutputStream truncates an
            // existing file, and text is written as UTF-8.
            try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileToSave), "UTF-8")))
            {
                out.write(new String(textToSave.getBytes("UTF-8"), "UTF-8"));
                // The saved flag is set only after the write call returns without an exception;
                // addExitAction reads this flag.
                GlobalGUI.setSaved(true);
            } catch (IOException ex)
            {
                // Exceptions that land here come from opening the file or choosing the encoding;
                // PrintWriter itself reports write errors through checkError, not by throwing.
                Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
            return fileToSave.getAbsolutePath();
        }
        return null;
    }

    private void exportAsImageTBTNPressed(ActionEvent event)
    {
        if (!canEdit())
        {
            return;
        }

        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Exportovat jako obrázek");
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Obrázek (*.png)", "*.png"));
        File file = fileChooser.showSaveDialog(GlobalGUI.getStage());
        // The chosen file goes to AsImageExporter as is, including null when the dialog was
        // cancelled.
        AsImageExporter.export(file);
    }

    private void undoTBTNPressed(ActionEvent event)
    {
        if (!canEdit())
        {
            return;
        }

        // Checked before queueing, so a press with nothing to undo queues no work.
        if (!History.getInstance().canUndo())
        {
            return;
        }

        // The restore runs in a later pass of the FX thread, after the click or key handler has
        // returned.
        Platform.runLater(new Runnable()
        {
            @Override
            public void run()
            {
                // undo returns the XML snapshot to restore; the undone step can now be redone, so
                // redo is enabled, and undo is disabled once History has nothing left.
                String xml = History.getInstance().undo();
                ToolbarHelper.redoTBtn.setDisable(false);
                if (!History.getInstance().canUndo())
                {
                    ToolbarHelper.undoTBtn.setDisable(true);
                }

                // The model is always cleared, but it is rebuilt and the variable table reloaded
                // only from a non-null, non-empty snapshot.
                GlobalGUI.clearModel();

                if (xml != null && !xml.isEmpty())
                {
                    XMLParser parser = new XMLParser();
                    parser.parseXML(xml);
                    updateVariableTable();
                }
            }
        });
    }

    private void redoTBTNPressed(ActionEvent event)
    {
        if (!canEdit())
        {
            return;
        }

        if (!History.getInstance().canRedo())
        {
            return;
        }

        Platform.runLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Mirrors undo: after a redo, undo is available again, and redo is disabled once
                // History has nothing more to redo.
                String xml = History.getInstance().redo();
                ToolbarHelper.undoTBtn.setDisable(false);
                if (!History.getInstance().canRedo())
                {
                    ToolbarHelper.redoTBtn.setDisable(true);
                }

                GlobalGUI.clearModel();

                if (xml != null && !xml.isEmpty())
                {
                    XMLParser parser = new XMLParser();
                    parser.parseXML(xml);
                    updateVariableTable();
                }
            }
        });
    }

    private void exportToJavaTBTNPressed(ActionEvent event)
    {
        if (!canEdit())
        {
            return;
        }

        // Export runs only on a model that passes validation.
        if (!ValidationHelper.validateComponents())
        {
            return;
        }

        // Always shows a save dialog; fileName and the title stay unchanged.
        save(null, new Exporter(EExportType.JAVA).export(), "Export do javy", "Java soubory", "java");
    }

    private void startTBTNPressed(ActionEvent event)
    {
        if (!canEdit())
        {
            return;
        }

        if (!ValidationHelper.validateComponents())
        {
            return;
        }

        // Leaving STOPPED blocks the editing actions and enables step, run, pause and stop.
        GlobalGUI.setEditorState(EState.DEBUGGING);
        ExecutionHelper.start();
        debugToolsTabPane.toFront();
        // The tree table is handed to TreeTableHelper and filled after execution has started, so
        // it shows the starting values.
        prepareVariableTreeTable();
    }

    private void stopTBTNPressed(ActionEvent event)
    {
        // Inverted guard: stop does anything only while the editor is not STOPPED.
        if (canEdit())
        {
            return;
        }

        ToolbarHelper.delaySlider.setDisable(false);

        GlobalGUI.setEditorState(EState.STOPPED);
        if (timer != null)
        {
            // Halts any run timeline, so no further frames call ExecutionHelper.next after the
            // state is STOPPED.
            timer.stop();
        }
        running = false;
        ExecutionHelper.stop();
        editToolsBorderPane.toFront();
        // Brings the edit tools forward again and refreshes the model display with true.
        GlobalGUI.refreshModel(true);
    }

    private void stepTBTNPressed(ActionEvent event)
    {
        if (canEdit())
        {
            return;
        }

        try
        {
            // One press advances execution by one step; when next returns true, the view scrolls
            // to the new current component if auto-scroll allows it.
            if (ExecutionHelper.next())
            {
                ensureNodeIsVisible((Node) ExecutionHelper.getCurrent());
            } else
            {
                System.out.println("konec");
            }
        } catch (Exception ex)
        {
            // On an exception, the error flag is set, the dialog shown, and execution points at
            // the bottom shape of the START component obtained from ComponentFactory.
            ExecutionHelper.setError(true);
            DialogHelper.showRunTimeErrorDialog(ex);
            ExecutionHelper.setCurrent(((IStartComponent) ComponentFactory.createComponent(EComponentType.START)).getBottomShape());
        }

        // Runs after every step, including one that threw, so the tree table shows the values at
        // that point.
        updateVariableTreeTable();
    }

    private void runTBTNPressed(ActionEvent event)
    {
        if (canEdit())
        {
            return;
        }

        // The delay slider stays disabled during the run; each path that ends the run enables it
        // again.
        ToolbarHelper.setDelaySliderDisable(true);

        // A run already playing is stopped, so only the new timeline steps and pause or stop halt it.
        if (timer != null)
        {
            timer.stop();
        }
        final Timeline timeline = new Timeline();
        timer = timeline;
        long duration;
        // With animation on, each frame waits the slider's seconds in milliseconds, e.g. 0.5 gives
        // 500 ms; otherwise frames are 1 ms apart, the state is RUNNING, and ensureNodeIsVisible
        // skips scrolling.
        if (ToolbarHelper.delayAnimateCB.isSelected())
        {
            duration = (long) (ToolbarHelper.delaySlider.getValue() * 1000);
        } else
        {
            duration = 1;
            GlobalGUI.setEditorState(EState.RUNNING);

            ExecutionHelper.getCurrent().setIsCurrent(false);
        }

        // Each frame either hands a read step to checkAndRunReadComponent or advances one step
        // with ExecutionHelper.next.
        timeline.getKeyFrames().add(new KeyFrame(Duration.millis(duration), new EventHandler<ActionEvent>()
        {
            @Override
            public void handle(ActionEvent event)
            {
                try
                {
                    // When the current component reads input, that step has already been queued
                    // and the timeline stopped, so this frame does nothing more.
                    if (checkAndRunReadComponent(timeline))
                    {
                        return;
                    }

                    // The run continues only while next reports another step and that step is not
                    // a breakpoint; otherwise the run ends as described below.
                    if (ExecutionHelper.next() && !ExecutionHelper.isBreakPoint())
                    {
                        // A read step reached by this advance is handled at once; its return value
                        // is not needed because the timeline is already stopped when it returns
                        // true.
                        checkAndRunReadComponent(timeline);

                        ensureNodeIsVisible((Node) ExecutionHelper.getCurrent());
                    } else
                    {
                        ToolbarHelper.setDelaySliderDisable(false);
                        timeline.stop();
                        GlobalGUI.setEditorState(EState.DEBUGGING);

                        // At a breakpoint execution stays on the current component; at the end it
                        // is reset to the START component's bottom shape, ready to run again.
                        if (ExecutionHelper.isBreakPoint())
                        {
                            ExecutionHelper.setCurrent(ExecutionHelper.getCurrent());
                        } else
                        {
                            ExecutionHelper.setCurrent(((IStartComponent) ComponentFactory.createComponent(EComponentType.START)).getBottomShape());
                        }
                        ensureNodeIsVisible((Node) ExecutionHelper.getCurrent());
                        TreeTableHelper.updateTreeTable();
                    }
                } catch (Exception ex)
                {
                    // Any exception ends the run in DEBUGGING with the error flag set and
                    // execution reset to START.
                    ToolbarHelper.setDelaySliderDisable(false);
                    timeline.stop();
                    GlobalGUI.setEditorState(EState.DEBUGGING);
                    ExecutionHelper.setError(true);
                    ExecutionHelper.setCurrent(((IStartComponent) ComponentFactory.createComponent(EComponentType.START)).getBottomShape());
                    ensureNodeIsVisible((Node) ExecutionHelper.getCurrent());
                    // The dialog opens after this KeyFrame handler returns; JavaFX does not allow
                    // showAndWait while it is processing an animation.
                    Platform.runLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            DialogHelper.showRunTimeErrorDialog(ex);
                        }
                    });
                }
                // Runs after every frame outcome; while RUNNING it returns without scrolling.
                ensureNodeIsVisible((Node) ExecutionHelper.getCurrent());
            }

            // Returns true when the current component assigns a value from an IReadComponent; the
            // timeline is then stopped and the step runs later on the FX thread, outside the
            // animation handler.
            private boolean checkAndRunReadComponent(final Timeline timeline)
            {
                if (ExecutionHelper.getCurrent() instanceof IVariableSetter)
                {
                    IVariableSetter setter = (IVariableSetter) ExecutionHelper.getCurrent();
                    if (setter.getSetValueExpression() instanceof IReadComponent)
                    {
                        timeline.stop();
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    // After the read step, the same timeline resumes unless a
                                    // breakpoint was reached, in which case execution stays paused
                                    // in DEBUGGING.
                                    ExecutionHelper.next();
                                    if (!ExecutionHelper.isBreakPoint())
                                    {
                                        timeline.play();
                                    } else
                                    {
                                        GlobalGUI.setEditorState(EState.DEBUGGING);
                                        ExecutionHelper.setCurrent(ExecutionHelper.getCurrent());
                                    }
                                } catch (Exception ex)
                                {
                                    // The timeline is already stopped here, so only the state,
                                    // error flag, START reset and dialog are handled.
                                    ToolbarHelper.setDelaySliderDisable(false);
                                    GlobalGUI.setEditorState(EState.DEBUGGING);
                                    ExecutionHelper.setError(true);
                                    ExecutionHelper.setCurrent(((IStartComponent) ComponentFactory.createComponent(EComponentType.START)).getBottomShape());
                                    ensureNodeIsVisible((Node) ExecutionHelper.getCurrent());
                                    DialogHelper.showRunTimeErrorDialog(ex);
                                }
                            }
                        });
                        return true;
                    }
                }
                return false;
            }
        }));
        // Frames repeat until a stop, an end, a breakpoint or an error stops the timeline.
        timeline.setCycleCount(Timeline.INDEFINITE);
        timeline.play();
    }

    private void pauseTBTNPressed(ActionEvent event)
    {
        if (canEdit())
        {
            return;
        }

        // Pausing leaves execution where it is, in DEBUGGING, so step, run or stop can continue
        // from that point.
        GlobalGUI.setEditorState(EState.DEBUGGING);
        ExecutionHelper.setCurrent(ExecutionHelper.getCurrent());
        ensureNodeIsVisible((Node) ExecutionHelper.getCurrent());
        ToolbarHelper.setDelaySliderDisable(false);
        if (timer != null)
        {
            // The stopped timeline stays in timer; a later Run stops it again before building a
            // new one.
            timer.stop();
        }
        if (runnable != null)
        {
            running = false;
            runnable = null;
        }
    }
    //--------------------------------PALETTE----------------------------------------------------

    private void createPalette()
    {
        // Expanding the statements pane is left to a later pass of the FX thread.
        Platform.runLater(new Runnable()
        {
            @Override
            public void run()
            {
                statementsTitledPane.setExpanded(true);
            }
        });

        double spacing = 5;
        statementsPalette.setSpacing(spacing);
        logicalPalette.setSpacing(spacing);
        numericPalette.setSpacing(spacing);
        stringPalette.setSpacing(spacing);
        variablePalette.setSpacing(spacing);
        savedPalette.setSpacing(spacing);

        // Each of these five palettes gets a 5-unit spacing and is filled from one group of
        // component types from EComponentType.
        PaletteHelper.fillNormalPalette(statementsPalette, EComponentType.getStatementsWithoutStart());
        PaletteHelper.fillNormalPalette(logicalPalette, EComponentType.getBooleanExpressions());
        PaletteHelper.fillNormalPalette(numericPalette, EComponentType.getNumericExpressions());
        PaletteHelper.fillNormalPalette(stringPalette, EComponentType.getStringExpressions());
        PaletteHelper.fillNormalPalette(variablePalette, EComponentType.getVariables());

        // fillSavedPalette takes no argument, so the saved palette box is handed to PaletteHelper
        // first.
        PaletteHelper.setSavedPalette(savedPalette);
        PaletteHelper.fillSavedPalette();
    }

    private void prepareToolbarButtons()
    {
        // init runs before any of ToolbarHelper's static buttons below is used.
        ToolbarHelper.init(mainToolBar);
        //Předání metod událostem kliknutí tlačítek na toolbaru
        ToolbarHelper.newTBtn.setOnAction((ActionEvent event) ->
        {
            newTBTNPressed(event);
        });

        ToolbarHelper.openTBtn.setOnAction((ActionEvent event) ->
        {
            openTBTNPressed(event);
        });

        ToolbarHelper.openAlgorithmTBtn.setOnAction((ActionEvent event) ->
        {
            openAlgorithmTBTNPressed(event);
        });

        ToolbarHelper.saveTBtn.setOnAction((ActionEvent event) ->
        {
            saveTBTNPressed(event);
        });

        ToolbarHelper.saveAsTBtn.setOnAction((ActionEvent event) ->
        {
            saveAsTBTNPressed(event);
        });

        ToolbarHelper.exportAsImageTBtn.setOnAction((ActionEvent event) ->
        {
            exportAsImageTBTNPressed(event);
        });

        ToolbarHelper.exportToJavaTBtn.setOnAction((ActionEvent event) ->
        {
            exportToJavaTBTNPressed(event);
        });

        ToolbarHelper.redoTBtn.setOnAction((ActionEvent event) ->
        {
            redoTBTNPressed(event);
        });

        ToolbarHelper.undoTBtn.setOnAction((ActionEvent event) ->
        {
            undoTBTNPressed(event);
        });

        ToolbarHelper.startTBtn.setOnAction((ActionEvent event) ->
        {
            startTBTNPressed(event);
        });

        ToolbarHelper.stepTBtn.setOnAction((ActionEvent event) ->
        {
            stepTBTNPressed(event);
        });

        ToolbarHelper.stopTBtn.setOnAction((ActionEvent event) ->
        {
            stopTBTNPressed(event);
        });

        ToolbarHelper.runTBtn.setOnAction((ActionEvent event) ->
        {
            runTBTNPressed(event);
        });

        ToolbarHelper.pauseTBtn.setOnAction((ActionEvent event) ->
        {
            pauseTBTNPressed(event);
        });

        ToolbarHelper.showBlankTBtn.setOnAction((ActionEvent event) ->
        {
            showBlankTBtnPressed(event);
        });
        
        // Gives the help button its icon and tooltip through the toolbar helper; F1 also opens
        // help through addKeyListeners.
        ToolbarHelper.prepareToolbarButton(helpBtn, ImageFactory.HELP, "Zobrazit nápovědu (F1)");
    }

    //---------------------------------VARIABLES------------------------------------------
    private void prepareVariableTable()
    {
        // The columns are addressed by index, so the table needs at least four columns in this
        // order: name, type, value, and actions, whose cell item is the variable name.
        addVariableBtn.setGraphic(ImageFactory.getImageView(ImageFactory.ADD));

        variableTableView.setPlaceholder(new Label("Žádné proměnné"));

        ((TableColumn) variableTableView.getColumns().get(0)).setCellValueFactory((Callback<TableColumn.CellDataFeatures<IVariableBase, String>, ObservableValue<String>>) param -> new ReadOnlyStringWrapper(param.getValue().getVariableName()));
        ((TableColumn) variableTableView.getColumns().get(1)).setCellValueFactory((Callback<TableColumn.CellDataFeatures<IVariableBase, String>, ObservableValue<String>>) param -> new ReadOnlyStringWrapper(param.getValue().getVariableTypeString()));
        ((TableColumn) variableTableView.getColumns().get(2)).setCellValueFactory((Callback<TableColumn.CellDataFeatures<IVariableBase, String>, ObservableValue<String>>) param -> new ReadOnlyStringWrapper(ValuesHelper.getValueString(param.getValue())));
        ((TableColumn) variableTableView.getColumns().get(3)).setCellValueFactory((Callback<TableColumn.CellDataFeatures<IVariableBase, String>, ObservableValue<String>>) param -> new ReadOnlyStringWrapper(param.getValue().getVariableName()));
        ((TableColumn<IVariableBase, String>) variableTableView.getColumns().get(3)).setCellFactory(new Callback<TableColumn<IVariableBase, String>, TableCell<IVariableBase, String>>()
        {
            @Override
            public TableCell<IVariableBase, String> call(TableColumn<IVariableBase, String> param)
            {
                TableCell<IVariableBase, String> cell = new TableCell<IVariableBase, String>()
                {
                    @Override
                    protected void updateItem(String item, boolean empty)
                    {
                        super.updateItem(item, empty);
                        // Cells are reused, so an empty row must drop the buttons it may have
                        // shown for an earlier variable.
                        if (empty)
                        {
                            setGraphic(null);
                            return;
                        }
                        // A non-empty cell with a null item keeps whatever graphic it had.
                        if (item != null)
                        {
                            final HBox hbox = new HBox();
                            hbox.setAlignment(Pos.CENTER);
                            final ImageView edit = ImageFactory.getImageView(ImageFactory.EDIT);
                            edit.setOnMouseReleased(new EventHandler<MouseEvent>()
                            {
                                @Override
                                public void handle(MouseEvent event)
                                {
                                    // Edit works on the table's selected item; after a change,
                                    // History records it first and then the table is rebuilt.
                                    if (DialogHelper.showVariableDialog((IVariableBase) variableTableView.getSelectionModel().getSelectedItem()))
                                    {
                                        History.getInstance().update();
                                        updateVariableTable();
                                    }
                                }
                            });
                            final ImageView remove = ImageFactory.getImageView(ImageFactory.REMOVE);
                            remove.setOnMouseReleased(new EventHandler<MouseEvent>()
                            {
                                @Override
                                public void handle(MouseEvent event)
                                {
                                    // The variable is removed by name from VariableManager; the
                                    // table is rebuilt, then History records the change.
                                    VariableManager.getInstance().removeVariable(((IVariableBase) variableTableView.getSelectionModel().getSelectedItem()).getVariableName());
                                    updateVariableTable();
                                    History.getInstance().update();
                                }
                            });
                            hbox.getChildren().addAll(edit, remove);
                            setGraphic(hbox);
                        }
                    }
                };
                return cell;
            }
        });
        // The table starts with a copy of VariableManager's current variables; later changes come
        // through updateVariableTable.
        ObservableList<IVariableBase> variables = FXCollections.observableArrayList(VariableManager.getInstance().getVariables());
        variableTableView.setItems(variables);
    }

    public void updateVariableTable()
    {
        // When no list is set yet, a new one is created; otherwise the existing list is cleared
        // and refilled in place, keeping the same list object.
        if (variableTableView.getItems() == null)
        {
            ObservableList<IVariableBase> variables = FXCollections.observableArrayList(VariableManager.getInstance().getVariables());
            variableTableView.setItems(variables);
        } else
        {
            variableTableView.getItems().clear();
            variableTableView.getItems().addAll(VariableManager.getInstance().getVariables());
        }
    }

    private void prepareVariableTreeTable()
    {
        // Registers the tree table with TreeTableHelper before the first update, since
        // updateTreeTable takes no argument.
        TreeTableHelper.setTreeTable(variableTreeTableView);
        updateVariableTreeTable();
    }

    public void updateVariableTreeTable()
    {
        TreeTableHelper.updateTreeTable();
    }

    //--------------------------------------------------------------------------------------
    private void addRemoveComponent()
    {
        // Adds the single RemoveComponent instance to the stack pane.
        RemoveComponent removeComponent = RemoveComponent.getInstance();
        mainStackPane.getChildren().add(removeComponent);
        Platform.runLater(
                () ->
                {
                    // Centres it horizontally, e.g. a width of 800 and preferred width of 200 give
                    // layoutX 300. The preferred width is read once, when the binding is made.
                    RemoveComponent.getInstance().layoutXProperty().bind(
                            mainStackPane.widthProperty().divide(2)
                            .subtract(RemoveComponent.getInstance().getPrefWidth() / 2));
                }
        );
    }

    public void addKeyListeners()
    {
        // Needs GlobalGUI's stage and its scene to exist. Keys act on release, and every handler
        // below applies its own state guard.
        GlobalGUI.getStage().getScene().setOnKeyReleased(new EventHandler<KeyEvent>()
        {
            @Override
            public void handle(KeyEvent event)
            {
                // Ctrl without Shift gives Z undo, Y redo, S save, O open and N new; the events
                // passed on are null, which no handler reads.
                if (event.isControlDown() && !event.isShiftDown())
                {
                    if (KeyCode.Z.equals(event.getCode()))
                        undoTBTNPressed(null);
                    if (KeyCode.Y.equals(event.getCode()))
                        redoTBTNPressed(null);
                    if (KeyCode.S.equals(event.getCode()))
                        saveTBTNPressed(null);
                    if (KeyCode.O.equals(event.getCode()))
                        openTBTNPressed(null);
                    if (KeyCode.N.equals(event.getCode()))
                        newTBTNPressed(null);
                }
                // Ctrl+Shift gives S for save-as and O for opening a stored algorithm.
                if (event.isControlDown() && event.isShiftDown())
                {
                    if (KeyCode.S.equals(event.getCode()))
                        saveAsTBTNPressed(null);
                    if (KeyCode.O.equals(event.getCode()))
                        openAlgorithmTBTNPressed(null);
                }

                // F5 starts debugging when STOPPED; in any other state it starts a run, restarting
                // a run already in progress.
                if (KeyCode.F5.equals(event.getCode()))
                {
                    if (canEdit())
                    {
                        startTBTNPressed(null);
                    } else
                    {
                        runTBTNPressed(null);
                    }
                }
                if (KeyCode.F10.equals(event.getCode()))
                {
                    stepTBTNPressed(null);
                }
                if (KeyCode.F1.equals(event.getCode()))
                {
                    showHelpDialog(null);
                }
                if (KeyCode.ESCAPE.equals(event.getCode()))
                {
                    stopTBTNPressed(null);
                }
            }

        });
    }

    private boolean canEdit()
    {
        // Editing is allowed only in STOPPED; INIT, DEBUGGING and RUNNING all return false.
        return GlobalGUI.getEditorState().equals(EState.STOPPED);
    }

    void addExitAction(final Stage stage)
    {
        stage.setOnCloseRequest(new EventHandler<WindowEvent>()
        {
            @Override
            public void handle(WindowEvent event)
            {
                // The close is always consumed, so the window closes only through the
                // stage.close/System.exit branches below. An empty result, Cancel or a save that
                // was not written keeps it open.
                event.consume();
                // With an unsaved model the user chooses Yes (save, then exit), No (exit without
                // saving) or Cancel; a saved model exits at once.
                if (!GlobalGUI.isSaved())
                {
                    Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
                    alert.setTitle("Ukončit program?");
                    alert.initOwner(stage);
                    alert.setHeaderText(null);
                    alert.setContentText("Chcete uložit změny?");

                    ButtonType buttonTypeYes = new ButtonType("Ano", ButtonBar.ButtonData.OK_DONE);
                    ButtonType buttonTypeNo = new ButtonType("Ne", ButtonBar.ButtonData.NO);
                    ButtonType buttonTypeCancel = new ButtonType("Zrušit", ButtonBar.ButtonData.CANCEL_CLOSE);

                    alert.getButtonTypes().setAll(buttonTypeYes, buttonTypeNo, buttonTypeCancel);

                    Optional<ButtonType> result = alert.showAndWait();
                    if (result.isPresent())
                    {
                        if (result.get() == buttonTypeYes)
                        {
                            // This is the normal Save, so with no known file it shows the save
                            // dialog first.
                            saveTBTNPressed(null);
                            // A cancelled or failed save keeps the window open.
                            if (GlobalGUI.isSaved())
                            {
                                stage.close();
                                System.exit(0);
                            }
                        }
                        if (result.get() == buttonTypeNo)
                        {
                            stage.close();
                            System.exit(0);
                        }
                        if (result.get() == buttonTypeCancel)
                        {
                        }
                    }
                } else
                {
                    stage.close();
                    System.exit(0);
                }
            }
        });
    }

    private void ensureNodeIsVisible(Node node)
    {
        // Scrolling happens only when the auto-scroll toggle is on and the editor is not in
        // RUNNING, so a fast run does not move the view on every frame.
        if (!ToolbarHelper.autoScrollTBtn.isSelected())
        {
            return;
        }

        if (GlobalGUI.getEditorState().equals(EState.RUNNING))
        {
            return;
        }

        if (node != null)
        {
            double width = mainScrollPane.getContent().getBoundsInLocal().getWidth();
            double height = mainScrollPane.getContent().getBoundsInLocal().getHeight();
            Bounds bounds = node.getBoundsInLocal();
            // The node's top-left corner is found in canvas coordinates, and its centre is then
            // scaled by the canvas zoom to match the scroll content.
            Point2D minXY = ComponentHelper.getLocationInParent(mainPane, node, Point2D.ZERO);

            double x = (minXY.getX() + bounds.getWidth() / 2) * mainPane.getScaleX();
            double y = (minXY.getY() + bounds.getHeight() / 2) * mainPane.getScaleY();

            // Ratios of viewport size to content size, used to place the node's centre in the
            // middle of the viewport.
            double xRatio = mainScrollPane.getViewportBounds().getWidth() / width;
            double yRatio = mainScrollPane.getViewportBounds().getHeight() / height;

            // For example, content height 2000 and viewport 500 give yRatio 0.25; a centre at y
            // 1000 gives 0.5 × 1.25 − 0.125 = 0.5, the middle of the scroll range.
            mainScrollPane.setVvalue((y / height) * (1 + yRatio) - yRatio / 2);
            mainScrollPane.setHvalue((x / width) * (1 + xRatio) - xRatio / 2);
        }
    }

    private void showBlankTBtnPressed(ActionEvent event)
    {
        // Has no state guard, so the blank-display toggle applies whether editing or executing.
        GlobalGUI.setShowBlank(ToolbarHelper.showBlankTBtn.isSelected());
    }
}
