/*
 * Checks how programs step and run and how expressions evaluate, by opening small models and
 * reading the console. The static helpers build model XML: program wraps each given expression in
 * a write-line block under START, after the given variable declarations, and two, value and get
 * make binary operators, literals and variable reads. stepOutput opens a model, steps it to the
 * end and returns the console, so each evaluation test compares that output, split into lines,
 * with the expected values. Stored algorithms exercise the show-blank mode, the run button and
 * pause.
 */
package evtavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import evtavel.toolbar.ToolbarHelper;
import helpers.ExecutionHelper;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import variables.api.IVariableBase;
import variables.impl.VariableManager;

/**
 * Stepping and running programs, and the evaluation rules they rest on.
 */
public class ExecutionTest extends FxTestBase {

    private static final String NL = System.lineSeparator();

    /**
     * A program that writes each expression on its own line, with the given variables.
     */
    static String program(String variables, String... expressions) {
        // Variables come before START, so they exist before the first block runs.
        StringBuilder sb = new StringBuilder("<VPT_MODEL><VARIABLES>" + variables + "</VARIABLES><START x=\"0.0\" y=\"0.0\">");
        for (String expression : expressions) {
            sb.append("<WRITELN>").append(expression).append("</WRITELN>");
        }
        return sb.append("</START></VPT_MODEL>").toString();
    }

    static String two(String type, String a, String b) {
        return "<" + type + ">" + a + b + "</" + type + ">";
    }

    static String value(String value) {
        return "<VALUE value=\"" + value + "\"/>";
    }

    static String get(String name) {
        return "<SIMPLE_VARIABLE_GETTER><NAME>" + name + "</NAME></SIMPLE_VARIABLE_GETTER>";
    }

    /**
     * Opens the model, steps it to the end, and returns all it printed.
     */
    String stepOutput(String xml) throws Exception {
        open(xml);
        stepToEnd();
        return console().getText();
    }

    @Test
    void stepsPrintNumbersFrom0To9() throws Exception {
        // Ten lines, one for each value of the counter from 0 to 9.
        assertEquals("0" + NL + "1" + NL + "2" + NL + "3" + NL + "4" + NL + "5" + NL + "6" + NL + "7" + NL + "8" + NL + "9" + NL,
                stepOutput(storedAlgorithm("Výpis čísel od 0 do 9")));
    }

    /**
     * Show blank rebuilds the model from the history, which must keep the array of SIZE.
     */
    @Test
    void bubbleSortLeavesItsArraySortedAfterShowBlank() throws Exception {
        openStored("Třídění: Bubble sort");
        try {
            fx(() -> {
                // Show blank is a toggle; the finally block stops the session and fires it again
                // so later tests start without it.
                ToolbarHelper.showBlankTBtn.fire();
                return null;
            });
            waitFx();
            stepToEnd();
            IVariableBase array = VariableManager.getInstance().getVariableByName("pole");
            // The array must come out sorted in ascending order, with duplicates kept.
            assertEquals("{-32,-22,-3,0,0,1,2,3,3,5,8,9,10,12,13,21,21,33,33,80}", array.getValueString());
        } finally {
            fx(() -> {
                ToolbarHelper.stopTBtn.fire();
                ToolbarHelper.showBlankTBtn.fire();
                return null;
            });
        }
    }

    @Test
    void runButtonGivesTheSameConsoleAsStepping() throws Exception {
        // The stepped console is the reference; a new model and a fresh open give the run the same
        // starting state.
        String stepped = stepOutput(storedAlgorithm("Výpis hodnot matice"));
        newModel();
        open(storedAlgorithm("Výpis hodnot matice"));
        runToEnd();
        assertEquals(stepped, console().getText());
    }

    /**
     * Run pressed twice leaves one run, which pause halts.
     */
    @Test
    void pauseHaltsARunStartedTwice() throws Exception {
        openStored("Výpis čísel od 0 do 9");
        try {
            click(ToolbarHelper.startTBtn);
            click(ToolbarHelper.delayAnimateCB);
            click(ToolbarHelper.runTBtn);
            // The second press must not start another run, or pause would halt only one of them
            // and the current block would still change.
            click(ToolbarHelper.runTBtn);
            click(ToolbarHelper.pauseTBtn);
            Object current = fx(ExecutionHelper::getCurrent);
            Thread.sleep(1000);
            // After a second of pause the current block must still be the same object.
            assertSame(current, fx(ExecutionHelper::getCurrent));
        } finally {
            fx(() -> {
                if (ToolbarHelper.delayAnimateCB.isSelected()) {
                    ToolbarHelper.delayAnimateCB.fire();
                }
                return null;
            });
        }
    }

    @Test
    void emptyBranchesOfIfAndIfElseAreSkipped() throws Exception {
        // A true IF with no body and a false IF_ELSE with an empty else branch both pass on; only
        // the final write prints.
        assertEquals("konec" + NL, stepOutput("<VPT_MODEL><VARIABLES/><START x=\"0.0\" y=\"0.0\"><IF><CONDITION><TRUE/></CONDITION><COMPONENTS/></IF>"
                + "<IF_ELSE><CONDITION><FALSE/></CONDITION><COMPONENTS><WRITELN>" + value("ano") + "</WRITELN></COMPONENTS><COMPONENTS/></IF_ELSE>"
                + "<WRITELN>" + value("konec") + "</WRITELN></START></VPT_MODEL>"));
    }

    @Test
    void divisionByZeroThrowsFromNext() throws Exception {
        open(program("", two("DIVIDE", value("1"), value("0"))));
        // fx rethrows the task's own exception, so the ArithmeticException from next reaches
        // assertThrows unwrapped.
        assertThrows(ArithmeticException.class, () -> stepToEnd());
    }

    @Test
    void arithmeticKeepsIntegersAndWidensToDouble() throws Exception {
        // Worked: 7/2 = 3 stays integer; 7/2.5 = 2.8; 7 mod 3 = 1; 0 - 1.5 = -1.5; 2 to the 3rd
        // prints 8.0; 2*3+1 = 7; ROUND of 1.5 is 2; CEILING of 2.1 is 3. The exponent gives a
        // double even for integer operands, and split drops the trailing empty string after the
        // last separator.
        assertEquals(Arrays.asList("3", "2.8", "1", "-1.5", "8.0", "7", "2", "3"), Arrays.asList(stepOutput(program(
                "<VARIABLE name=\"d\" type=\"DOUBLE\" value=\"1.5\"/>",
                two("DIVIDE", value("7"), value("2")),
                two("DIVIDE", value("7"), value("2.5")),
                two("MODULO", value("7"), value("3")),
                two("MINUS", value("0"), get("d")),
                two("EXPONENT", value("2"), value("3")),
                two("PLUS", two("MULTIPLY", value("2"), value("3")), value("1")),
                "<FUNCTION><NAME>ROUND</NAME>" + get("d") + "</FUNCTION>",
                "<FUNCTION><NAME>CEILING</NAME>" + value("2.1") + "</FUNCTION>")).split(NL)));
    }

    @Test
    void comparisonsAndLogic() throws Exception {
        // EQUAL compares 2 and 2.0 by numeric value, so it prints true.
        assertEquals(Arrays.asList("true", "false", "true", "false", "true", "true", "false"), Arrays.asList(stepOutput(program("",
                two("GREATER_THAN", value("3"), value("2")),
                two("LOWER_THAN", value("3"), value("2")),
                two("LOWER_OR_EQUAL", value("2"), value("2")),
                two("GREATER_OR_EQUAL", value("1"), value("2")),
                two("EQUAL", value("2"), value("2.0")),
                two("OR", "<FALSE/>", "<TRUE/>"),
                "<NOT>" + two("AND", "<TRUE/>", "<TRUE/>") + "</NOT>")).split(NL)));
    }

    @Test
    void stringsJoinAndMeasure() throws Exception {
        // PLUS runs first, giving 3, and CONCAT appends it to "a b"; the double variable prints as
        // 2.5.
        assertEquals(Arrays.asList("a b3", "5", "x = 2.5"), Arrays.asList(stepOutput(program(
                "<VARIABLE name=\"d\" type=\"DOUBLE\" value=\"2.5\"/>",
                two("CONCAT", value("a b"), two("PLUS", value("1"), value("2"))),
                "<STR_LENGTH>" + value("hello") + "</STR_LENGTH>",
                two("CONCAT", value("x = "), get("d")))).split(NL)));
    }

    @Test
    void incrementsAndDecrementsChangeTheVariable() throws Exception {
        String i = "<VARIABLE name=\"i\" type=\"INT\" value=\"5\"/>";
        // Starting at 5: pre-increment prints 6, post-increment prints 6 and leaves 7, the read
        // prints 7, pre-decrement prints 6, post-decrement prints 6 and leaves 5, and the last
        // read prints 5.
        assertEquals(Arrays.asList("6", "6", "7", "6", "6", "5"), Arrays.asList(stepOutput(program(i,
                "<INCREMENT_PRE>" + get("i") + "</INCREMENT_PRE>",
                "<INCREMENT_POST>" + get("i") + "</INCREMENT_POST>",
                get("i"),
                "<DECREMENT_PRE>" + get("i") + "</DECREMENT_PRE>",
                "<DECREMENT_POST>" + get("i") + "</DECREMENT_POST>",
                get("i"))).split(NL)));
    }

    @Test
    void lengthsOfArraysAndMatrices() throws Exception {
        // Indexes start at 0: a[3] is 4 and m[1][1] is 5, so the product is 20.
        assertEquals(Arrays.asList("4", "2", "3", "20"), Arrays.asList(stepOutput(program(
                "<VARIABLE name=\"a\" type=\"INT[4]\" value=\"{1,2,3,4}\"/><VARIABLE name=\"m\" type=\"INT[2][3]\" value=\"{{1,2,3},{4,5,6}}\"/>",
                "<ARRAY_LENGTH><ARRAY_VARIABLE_GETTER><NAME>a</NAME></ARRAY_VARIABLE_GETTER></ARRAY_LENGTH>",
                "<MATRIX_ROWS><MATRIX_VARIABLE_GETTER><NAME>m</NAME></MATRIX_VARIABLE_GETTER></MATRIX_ROWS>",
                "<MATRIX_COLS><MATRIX_VARIABLE_GETTER><NAME>m</NAME></MATRIX_VARIABLE_GETTER></MATRIX_COLS>",
                two("MULTIPLY", "<ARRAY_VARIABLE_GETTER><NAME>a</NAME>" + value("3") + "</ARRAY_VARIABLE_GETTER>",
                        "<MATRIX_VARIABLE_GETTER><NAME>m</NAME>" + value("1") + value("1") + "</MATRIX_VARIABLE_GETTER>"))).split(NL)));
    }
}
