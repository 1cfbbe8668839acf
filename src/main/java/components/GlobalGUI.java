/*
 * Keeps the editor's window-wide state in static fields: the stage, canvas panes, selection,
 * editor state, console and a copy clipboard. The setters must run at startup before the methods
 * that use those fields, because refreshModel, clearModel, appendToConsole, setTitle and paste use
 * them directly. refreshModel rebuilds the canvas from the current History entry by clearing it
 * through clearModel and reparsing the XML, and setShowBlank triggers that rebuild. copy and paste
 * move a component through the clipboard as exported XML text.
 */
package components;

import components.api.ComponentFactory;
import components.api.EComponentType;
import components.api.IBasePane;
import components.api.IStartComponent;
import components.base.BasePane;
import components.base.HorizontalPolygon;

import executer.api.EState;

import exporter.EExportType;
import exporter.Exporter;

import helpers.ColorHelper;
import helpers.ExecutionHelper;

import importer.xmlParser.XMLParser;

import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Slider;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import variables.impl.VariableManager;

import evtavel.History;
import evtavel.MainWindowController;
import evtavel.toolbar.ToolbarHelper;

/**
 * Class for data, which must be accessible from all over the program
 */
public class GlobalGUI {
    /**
     * Platform line separator that appendToConsole adds when a line break is requested.
     */
    private static final String BR = System.getProperty("line.separator");
    private static Stage stage;
    private static Pane canvas;
    private static ScrollPane canvasScrollPane;
    private static Pane canvasStackPane;
    private static IBasePane selectedComponent;
    /**
     * One shared marker reused for every drop preview, drawn in the highlight colour at
     * DROP_POLYGON_HEIGHT.
     */
    private static final HorizontalPolygon dropPolygon = new HorizontalPolygon(false, false, false, ColorHelper.GetHighlightColor(), GUIConstants.DROP_POLYGON_HEIGHT);
    private static TabPane debugToolsTabPane;
    private static EState editorState;
    private static Slider zoomSlider;
    private static IBasePane highlightedComponent;
    private static MainWindowController mainWindowController;
    private static TextArea consoleTA;
    private static boolean saved = false;
    private static boolean usingUnsupportedVersion = false;
    private static boolean showBlank;
    /**
     * Exported XML of the last copied component; it stays null until copy is first called.
     */
    private static String clipboard;

    public static Stage getStage() {
        return stage;
    }

    public static void setStage(Stage stage) {
        GlobalGUI.stage = stage;
    }

    public static Pane getCanvas() {
        return canvas;
    }

    public static void setCanvas(Pane canvas) {
        GlobalGUI.canvas = canvas;
    }

    public static IBasePane getSelectedComponent() {
        return selectedComponent;
    }

    /**
     * Selecting also moves the highlight style, so only the selected component carries it.
     */
    public static void setSelectedComponent(final IBasePane selectedComponent) {
        GlobalGUI.selectedComponent = selectedComponent;
        GlobalGUI.highlightComponent(selectedComponent);
    }

    public static HorizontalPolygon getDropPolygon() {
        return dropPolygon;
    }

    /**
     * Removes the selected-component style class from the previously highlighted pane before
     * adding it to the new one, and passing null just clears the highlight. Both panes must be
     * BasePane instances because of the casts.
     */
    public static void highlightComponent(final IBasePane component) {
        if(GlobalGUI.highlightedComponent != null){
            ((BasePane)GlobalGUI.highlightedComponent).getStyleClass().remove("selected-component");
            GlobalGUI.highlightedComponent = null;
        }
        
        if(component!=null){
            GlobalGUI.highlightedComponent = component;
            ((BasePane)component).getStyleClass().add("selected-component");
        }
    }

    public static ScrollPane getCanvasScrollPane() {
        return canvasScrollPane;
    }

    public static void setCanvasScrollPane(ScrollPane canvasScrollPane) {
        GlobalGUI.canvasScrollPane = canvasScrollPane;
    }

    public static Pane getCanvasStackPane() {
        return canvasStackPane;
    }

    public static void setCanvasStackPane(Pane canvasStackPane) {
        GlobalGUI.canvasStackPane = canvasStackPane;
    }
    
    public static EState getEditorState() {
        return editorState;
    }

    public static void setEditorState(EState editorState) {
        boolean updateToolbar = true;
        
        // The toolbar refresh is skipped when the state is unchanged or only switches between
        // DEBUGGING and RUNNING. For example, RUNNING to DEBUGGING keeps the toolbar as it is,
        // while DEBUGGING to any other state refreshes it. The first call, with no previous state,
        // always refreshes.
        if(GlobalGUI.editorState != null && (
                GlobalGUI.editorState.equals(editorState) ||
                (GlobalGUI.editorState.equals(EState.DEBUGGING) && editorState.equals(EState.RUNNING)) ||
                (GlobalGUI.editorState.equals(EState.RUNNING) && editorState.equals(EState.DEBUGGING))
            )){
            updateToolbar = false;
        }
        
        GlobalGUI.editorState = editorState;
        
        if(updateToolbar){
            ToolbarHelper.stateChanged();
        }
    }

    public static Slider getZoomSlider() {
        return zoomSlider;
    }

    public static void setZoomSlider(Slider zoomSlider) {
        GlobalGUI.zoomSlider = zoomSlider;
    }

    /**
     * A null title shows just the tool name. "x" shows as "EvtaVel - x". The stage
     * must already be set.
     */
    public static void setTitle(final String title){
        String defaultTitle = "EvtaVel";

        if(title != null){
            defaultTitle += " - " + title;
        }
        
        stage.setTitle(defaultTitle);
    }

    public static void setMainWindowController(final MainWindowController controller) {
        GlobalGUI.mainWindowController = controller;
    }

    public static MainWindowController getMainWindowController() {
        return GlobalGUI.mainWindowController;
    }
    
    /**
     * Rebuilds from History's current XML. The console is emptied first, and the canvas is cleared
     * unless only variables are requested. Then the variables are cleared and the XML is reparsed
     * with the justVariables flag.
     */
    public static void refreshModel(final boolean justVariables){
        final String xml = History.getInstance().getCurrent();
        consoleTA.clear();
        
        if(!justVariables){
            clearModel();
        }
        
        // With null or empty history XML nothing is parsed and the variables are not cleared. A
        // full refresh therefore leaves only the start component, and a variables-only refresh
        // leaves everything as it was.
        if(xml != null && !xml.isEmpty()){
            final XMLParser parser = new XMLParser();
            VariableManager.getInstance().clear();
            parser.parseXML(xml, justVariables);
            mainWindowController.updateVariableTable();
        }
    }
    
    /**
     * Resets the execution helper state and the variables, empties the start component, and then
     * removes every other canvas child.
     */
    public static void clearModel(){
        ExecutionHelper.init();
        VariableManager.getInstance().clear();
        mainWindowController.updateVariableTable();

        // For START the factory hands back StartComponent.getInstance(), the same object on every
        // call, so the identity check below keeps it while everything else is removed.
        IStartComponent start = (IStartComponent) ComponentFactory.createComponent(EComponentType.START);
        start.clear();
        
        // Walks the indices from the end, so removing a child does not shift the children still to
        // be visited.
        for(int i=canvas.getChildren().size()-1;i>=0; i--){
            final Node node = canvas.getChildren().get(i);
            
            if(node != start){
                canvas.getChildren().remove(i);
            }
        }
    }

    public static void setConsoleTA(TextArea consoleTA) {
        GlobalGUI.consoleTA = consoleTA;
    }
    
    /**
     * Requires setConsoleTA to have run first; isBR adds the platform line separator after the
     * text.
     */
    public static void appendToConsole(final String text, final boolean isBR){
        GlobalGUI.consoleTA.appendText(text);
        
        if(isBR){
            GlobalGUI.consoleTA.appendText(BR);
        }
    }
    
    public static boolean isSaved() {
        return saved;
    }

    public static void setSaved(boolean saved) {
        GlobalGUI.saved = saved;
    }

    public static boolean isUsingUnsupportedVersion() {
        return usingUnsupportedVersion;
    }

    public static void setUsingUnsupportedVersion(boolean usingUnsupportedVersion) {
        GlobalGUI.usingUnsupportedVersion = usingUnsupportedVersion;
    }

    /**
     * Rebuilds the whole canvas only when the flag actually changes, so repeated calls with the
     * same value do nothing.
     */
    public static void setShowBlank(boolean showBlank) {
        if(GlobalGUI.showBlank != showBlank){
            GlobalGUI.showBlank = showBlank;
            refreshModel(false);
        }
    }

    public static boolean isShowBlank() {
        return showBlank;
    }
    
    /**
     * Overwrites the clipboard with the component exported as XML text at this moment, so later
     * edits to the component do not change what paste produces.
     */
    public static void copy(final IBasePane node){
        Exporter exporter = new Exporter(EExportType.XML);
        clipboard = exporter.export(node);
    }
    
    /**
     * Each paste parses the stored XML into a fresh node, so pasting twice adds two separate
     * components. The node is placed at the given layout coordinates and added to the canvas.
     * Nothing happens if nothing has been copied yet.
     */
    public static void paste(double locX, double locY){
        XMLParser parser = new XMLParser();
        
        if(!isClipboardEmpty()){
            Node node = parser.parseXMLComponent(clipboard);

            node.setLayoutX(locX);
            node.setLayoutY(locY);

            canvas.getChildren().add(node);
        }
    }
    
    public static boolean isClipboardEmpty(){
        return clipboard == null;
    }
}
