/*
 * Shares one real main window among all test classes and resets it to a new, stopped model before
 * each test. fx is the bridge every helper uses to run code on the FX thread and wait for its
 * result, and waitFx and waitUntil build on it to let queued work finish or poll for a condition.
 * The other helpers act on the shared stage: opening models directly or through the
 * stored-algorithm dialog, stepping or running to the end, context menus, real mouse drags and
 * clicks, and finding and pressing dialogs. A typical test opens a model, acts through these
 * helpers, and reads the console or exports.
 */
package evtavel;

import components.GlobalGUI;
import components.api.ComponentFactory;
import components.api.EComponentType;
import components.api.IStartComponent;
import database.DBHelper;
import database.entity.AlgorithmEntity;
import evtavel.toolbar.ToolbarHelper;
import executer.api.EState;
import helpers.ContextMenuHelper;
import helpers.ExecutionHelper;
import importer.xmlParser.XMLParser;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.control.ButtonBar;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.robot.Robot;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the real main window once for all tests and gives each test a new, stopped model.
 */
public abstract class FxTestBase {

    /**
     * Set once and reused by every test class; the window is never closed.
     */
    protected static Stage stage;

    @BeforeAll
    static void startMainWindow() throws Exception {
        // Platform.startup may be called only once per JVM, so later test classes reuse the
        // running toolkit and stage.
        if (stage == null) {
            CountDownLatch started = new CountDownLatch(1);
            Platform.startup(started::countDown);
            started.await();
            // Keeps the FX runtime alive when windows are hidden between tests.
            Platform.setImplicitExit(false);
            stage = fx(() -> {
                Stage s = new Stage();
                new Main().start(s);
                return s;
            });
        }
        waitFx();
    }

    @BeforeEach
    void newModel() throws Exception {
        fx(() -> {
            // The window list is copied first because hiding windows changes it; every dialog or
            // menu left open by the previous test is closed.
            new ArrayList<>(Window.getWindows()).stream().filter(w -> w != stage).forEach(Window::hide);
            // Stop comes first so no running session survives; New then leaves only START.
            ToolbarHelper.stopTBtn.fire();
            ToolbarHelper.newTBtn.fire();
            console().clear();
            return null;
        });
        waitFx();
    }

    public static <T> T fx(Callable<T> task) throws Exception {
        // Already on the FX thread, the task runs directly; queueing it and waiting there would
        // block the thread that must run it.
        if (Platform.isFxApplicationThread()) {
            return task.call();
        }
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        try {
            // Fails with a TimeoutException if the FX thread does not finish the task within 30
            // seconds.
            return future.get(30, TimeUnit.SECONDS);
        } catch (ExecutionException ex) {
            if (ex.getCause() instanceof Error) {
                throw (Error) ex.getCause();
            }
            // A Callable can only throw an Exception or an Error, so unwrapping the cause as one
            // of these keeps the task's own failure, such as a failed assertion.
            throw (Exception) ex.getCause();
        }
    }

    /**
     * Lets the chains of runLater that the editor queues (variable names, value slots) finish.
     */
    public static void waitFx() throws Exception {
        // Each empty task runs after everything queued before it, so five round trips let
        // follow-up runLater chains up to five levels deep finish.
        for (int i = 0; i < 5; i++) {
            fx(() -> null);
        }
    }

    public static void waitUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // The condition is read on the FX thread every 20 ms, for up to 30 seconds.
        while (!fx(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    public static TextArea console() {
        return (TextArea) stage.getScene().lookup("#consoleTextArea");
    }

    /**
     * Opens a model as the program opens a file: clear, parse, refresh the variable table, start
     * the history anew.
     */
    public static void open(String xml) throws Exception {
        fx(() -> {
            GlobalGUI.clearModel();
            new XMLParser().parseXML(xml);
            GlobalGUI.getMainWindowController().updateVariableTable();
            History.getInstance().clear();
            return null;
        });
        waitFx();
    }

    public static String storedAlgorithm(String name) {
        // Throws NoSuchElementException when no stored algorithm has the name.
        return DBHelper.getAlgorithms().stream().filter(a -> a.getName().equals(name)).findFirst().map(AlgorithmEntity::getXml).orElseThrow();
    }

    @SuppressWarnings("unchecked")
    static ListView<AlgorithmEntity> algorithmList() throws Exception {
        // Posted without waiting for it to finish; dialog() then polls for the window the button
        // opens.
        Platform.runLater(() -> ToolbarHelper.openAlgorithmTBtn.fire());
        return (ListView<AlgorithmEntity>) dialog().lookup(".list-view");
    }

    /**
     * Opens a stored algorithm through its toolbar button and dialog.
     */
    public static void openStored(String name) throws Exception {
        ListView<AlgorithmEntity> list = algorithmList();
        fx(() -> {
            // get throws if no entry in the list has the name.
            list.getSelectionModel().select(list.getItems().stream().filter(a -> a.getName().equals(name)).findFirst().get());
            return null;
        });
        press(dialog(), ButtonBar.ButtonData.OK_DONE);
        waitFx();
    }

    /**
     * Starts stepping with the start button and steps with ExecutionHelper.next() to the end.
     */
    public static void stepToEnd() throws Exception {
        fx(() -> {
            ToolbarHelper.startTBtn.fire();
            return null;
        });
        // Steps in batches of 100 per FX call, so the FX thread can handle other events between
        // batches; the loop stops once next reports no more work, and its body is empty on
        // purpose.
        while (fx(() -> {
            for (int i = 0; i < 100; i++) {
                if (!ExecutionHelper.next()) {
                    return false;
                }
            }
            return true;
        })) {
        }
    }

    public static void runToEnd() throws Exception {
        fx(() -> {
            ToolbarHelper.startTBtn.fire();
            ToolbarHelper.runTBtn.fire();
            return null;
        });
        // The run has ended when the editor is still debugging and the current block is START's
        // bottom shape.
        waitUntil(() -> GlobalGUI.getEditorState().equals(EState.DEBUGGING) && ExecutionHelper.getCurrent() == start().getBottomShape());
    }

    public static IStartComponent start() {
        // Other tests check that the canvas contains this object, so the factory is expected to
        // return the model's existing START block.
        return (IStartComponent) ComponentFactory.createComponent(EComponentType.START);
    }

    /**
     * Opens the context menu of a node as a right click does and fires one of its items later, as
     * a click on it does.
     */
    public static void menuItem(Node node, String text) throws Exception {
        MenuItem item = fx(() -> {
            // The menu opens at the point 200 px right and 100 px down in the node's own
            // coordinates, converted to screen coordinates.
            Point2D at = node.localToScreen(200, 100);
            ContextMenuHelper.showMenu(node, at.getX(), at.getY());
            // The only showing ContextMenu is taken to be the one just opened; it is hidden so it
            // does not stay on screen after its item fires.
            ContextMenu menu = (ContextMenu) Window.getWindows().stream().filter(w -> w instanceof ContextMenu && w.isShowing()).findFirst().get();
            menu.hide();
            return menu.getItems().stream().filter(i -> i.getText().equals(text)).findFirst().get();
        });
        // Fired later and without waiting, so a dialog the item opens cannot block the test
        // thread.
        Platform.runLater(item::fire);
    }

    /**
     * Drags with the real mouse from the left end of one node to a point of the canvas.
     */
    public static void drag(Node from, double canvasX, double canvasY) throws Exception {
        Robot robot = fx(Robot::new);
        // Grabs 10 px inside the node's left edge at its vertical centre.
        Point2D source = fx(() -> from.localToScreen(from.getBoundsInLocal().getMinX() + 10, from.getBoundsInLocal().getCenterY()));
        Point2D target = fx(() -> GlobalGUI.getCanvas().localToScreen(canvasX, canvasY));
        fx(() -> {
            robot.mouseMove(source);
            robot.mousePress(MouseButton.PRIMARY);
            return null;
        });
        // Ten equal moves 30 ms apart; at i = 5 the mouse is halfway, so the window sees a real
        // drag.
        for (int i = 1; i <= 10; i++) {
            Point2D step = source.add(target.subtract(source).multiply(i / 10.0));
            fx(() -> {
                robot.mouseMove(step);
                return null;
            });
            Thread.sleep(30);
        }
        // The drop target is taken from the position before the last move, so end with small moves.
        for (int i = 3; i >= 0; i--) {
            // Ends at 3, 2, 1 and then 0 px right of the target, so the last move before release
            // is on the target itself.
            Point2D step = target.add(i, 0);
            fx(() -> {
                robot.mouseMove(step);
                return null;
            });
            Thread.sleep(30);
        }
        fx(() -> {
            robot.mouseRelease(MouseButton.PRIMARY);
            return null;
        });
        waitFx();
    }

    /**
     * Clicks the centre of a node with the real mouse and waits until the window has taken the
     * release.
     */
    public static void click(Node node) throws Exception {
        CountDownLatch released = new CountDownLatch(1);
        // The filter fires on any release in the scene, so the latch shows that the window has
        // taken the click.
        EventHandler<MouseEvent> filter = event -> released.countDown();
        Scene scene = fx(node::getScene);
        fx(() -> {
            scene.addEventFilter(MouseEvent.MOUSE_RELEASED, filter);
            Robot robot = new Robot();
            robot.mouseMove(node.localToScreen(node.getBoundsInLocal().getCenterX(), node.getBoundsInLocal().getCenterY()));
            robot.mouseClick(MouseButton.PRIMARY);
            return null;
        });
        // Waits at most 5 seconds; the result is not checked, so a missed release only costs the
        // wait.
        released.await(5, TimeUnit.SECONDS);
        waitFx();
        fx(() -> {
            scene.removeEventFilter(MouseEvent.MOUSE_RELEASED, filter);
            return null;
        });
    }

    /**
     * Waits for a dialog window other than the main one and returns its pane.
     */
    public static DialogPane dialog() throws Exception {
        // Polls until some showing window has a DialogPane as its scene root.
        waitUntil(() -> Window.getWindows().stream().anyMatch(w -> w.isShowing() && w.getScene().getRoot() instanceof DialogPane));
        // reduce keeps the last match in the window list, so with several dialogs showing, the
        // last one listed is returned.
        return fx(() -> (DialogPane) Window.getWindows().stream().filter(w -> w.isShowing() && w.getScene().getRoot() instanceof DialogPane)
                .reduce((first, last) -> last).get().getScene().getRoot());
    }

    /**
     * Presses the dialog's button of the given kind.
     */
    public static void press(DialogPane pane, ButtonBar.ButtonData kind) throws Exception {
        fx(() -> {
            // Every button type of the given kind is fired; lookupButton gives the node shown for
            // each type.
            for (ButtonType type : pane.getButtonTypes()) {
                if (type.getButtonData() == kind) {
                    ((javafx.scene.control.Button) pane.lookupButton(type)).fire();
                }
            }
            return null;
        });
        waitFx();
    }
}
