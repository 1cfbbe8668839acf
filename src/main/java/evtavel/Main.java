/*
 * Launches the JavaFX editor: it loads the main window from FXML, adds its stylesheet, and wires
 * key and exit handling into the window's controller.
 */
package evtavel;

import components.GlobalGUI;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Starts the editor: loads the main window and hands the stage to GlobalGUI and the controller.
 */
public class Main extends Application {

    @Override
    public void start(Stage stage) throws Exception {
        GlobalGUI.setStage(stage);
        FXMLLoader loader = new FXMLLoader(Main.class.getResource("MainWindow.fxml"));
        Parent root = loader.load();
        Scene scene = new Scene(root);
        scene.getStylesheets().add(Main.class.getResource("style.css").toExternalForm());
        stage.setScene(scene);
        GlobalGUI.setTitle(null);
        // The controller exists only after load() has run, so the key listeners and the exit
        // action are attached here, before the stage is shown.
        MainWindowController controller = loader.getController();
        controller.addKeyListeners();
        controller.addExitAction(stage);
        stage.show();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
