/*
 * Checks that a run with an empty IF condition is refused with a validation dialog, that Java
 * exports of several models compile and print what the editor's own run prints, and that the image
 * export is sized from the blocks. compileAndRun writes the export into the JUnit temp directory,
 * compiles it with the system compiler and runs it in a separate JVM. It decodes that JVM's output
 * as UTF-8, so that accented text compares equal to the console text.
 */
package evtavel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import components.GlobalGUI;
import evtavel.toolbar.ToolbarHelper;
import executer.api.EState;
import exporter.AsImageExporter;
import exporter.EExportType;
import exporter.Exporter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.application.Platform;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.DialogPane;

import javax.imageio.ImageIO;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Validation before a run, and the Java and image exports.
 */
public class ValidationExportTest extends FxTestBase {

    /**
     * JUnit gives each test a fresh directory; it holds the exported source, the compiled classes
     * and the image file.
     */
    @TempDir
    Path dir;

    /**
     * The condition XML is spliced straight into a model with a single IF, whose body writes one
     * line.
     */
    static String ifProgram(String condition) {
        return "<VPT_MODEL><VARIABLES/><START x=\"0.0\" y=\"0.0\"><IF><CONDITION>" + condition
                + "</CONDITION><COMPONENTS><WRITELN><VALUE value=\"ano\"/></WRITELN></COMPONENTS></IF></START></VPT_MODEL>";
    }

    @Test
    void emptyConditionShowsTheValidationDialogInsteadOfRunning() throws Exception {
        open(ifProgram(""));
        // Started through runLater, so the validation dialog it raises does not block the test
        // thread.
        Platform.runLater(() -> ToolbarHelper.startTBtn.fire());
        DialogPane dialog = dialog();
        assertEquals("Příkaz IF nemá vyplněnou podmínku.", dialog.getContentText());
        press(dialog, ButtonBar.ButtonData.OK_DONE);
        // After the dialog is confirmed the editor must still be STOPPED, meaning the program
        // never ran.
        assertEquals(EState.STOPPED, GlobalGUI.getEditorState());

        // The same model with a TRUE condition passes validation and its body prints.
        open(ifProgram("<TRUE/>"));
        stepToEnd();
        assertEquals("ano" + System.lineSeparator(), console().getText());
    }

    /**
     * Compiles the exported MainClass.java and returns what it prints.
     */
    String compileAndRun() throws Exception {
        String java = fx(() -> new Exporter(EExportType.JAVA).export());
        Files.writeString(dir.resolve("MainClass.java"), java);
        // An exit code of 0 means the compile succeeded; the source is passed as the failure
        // message so a broken export is shown in full.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), dir.resolve("MainClass.java").toString()), java);
        // The java launcher is taken from the running JVM's home; the encoding properties make the
        // child write UTF-8, matching the decoding below, and merged stderr puts any exception
        // text into the compared output.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Dfile.encoding=UTF-8",
                "-Dstdout.encoding=UTF-8", "-cp", dir.toString(), "MainClass").redirectErrorStream(true).start();
        // All output is read before waitFor, so the child can never stall on a full pipe while the
        // test waits for it to exit.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return output;
    }

    @Test
    void javaExportPrintsWhatTheEditorsRunPrints() throws Exception {
        // Each stored algorithm is run in the editor first, then exported; newModel clears it
        // before the next name.
        for (String name : new String[]{"Výpis hodnot matice", "Maximální hodnota v matici"}) {
            open(storedAlgorithm(name));
            stepToEnd();
            String editorOutput = console().getText();
            assertEquals(editorOutput, compileAndRun(), name);
            newModel();
        }
    }

    @Test
    void typedTextAssignedToAStringVariableExportsAsJavaThatCompiles() throws Exception {
        // The setter's literal value contains a space and an accented letter, so the export has to
        // emit it as a proper quoted Java string.
        open("<VPT_MODEL><VARIABLES><VARIABLE name=\"s\" type=\"STRING\" value=\"&quot;&quot;\"/></VARIABLES><START x=\"0.0\" y=\"0.0\">"
                + "<SIMPLE_VARIABLE_SETTER><NAME>s</NAME><VALUE value=\"dobrý den\"/></SIMPLE_VARIABLE_SETTER>"
                + "<WRITELN><SIMPLE_VARIABLE_GETTER><NAME>s</NAME></SIMPLE_VARIABLE_GETTER></WRITELN></START></VPT_MODEL>");
        assertEquals("dobrý den" + System.lineSeparator(), compileAndRun());
    }

    @Test
    void functionOfAFunctionExportsAsJavaThatCompiles() throws Exception {
        // ABS wrapping SQRT of 16 gives 4, printed in double form as "4.0".
        open(ExecutionTest.program("", "<FUNCTION><NAME>ABS</NAME><FUNCTION><NAME>SQRT</NAME>" + ExecutionTest.value("16") + "</FUNCTION></FUNCTION>"));
        assertEquals("4.0" + System.lineSeparator(), compileAndRun());
    }

    @Test
    void imageExportWritesThePictureOfTheBlocks() throws Exception {
        open(storedAlgorithm("Třídění: Bubble sort"));
        File file = dir.resolve("model.png").toFile();
        Bounds bounds = fx(() -> {
            AsImageExporter.export(file);
            return ((Node) start()).getBoundsInParent();
        });
        BufferedImage image = ImageIO.read(file);
        // The image must be 10 pixels wider and 10 taller than the start block's bounds, allowing
        // 1 pixel either way.
        assertEquals(bounds.getWidth() + 10, image.getWidth(), 1.0);
        assertEquals(bounds.getHeight() + 10, image.getHeight(), 1.0);
    }
}
