/*
 * Converts variable contents between a grid of objects and initializer text. getValueString reads
 * the grid through getValues and prints it. getValuesFromString splits the text with getTokens,
 * parses each token with parseValue and fills the grid row by row. setValues writes a grid back
 * into the variable. createGrid sizes every grid from the variable's current dimensions, so text
 * and grids are fitted to the variable, never the other way round.
 */
package helpers;

import java.util.ArrayList;
import java.util.List;

import variables.api.EVariableType;
import variables.api.IArrayVariable;
import variables.api.IMatrixVariable;
import variables.api.ISimpleVariable;
import variables.api.IVariableBase;

/**
 * Converts variable values to and from their text, which is a Java initializer: 5, "text",
 * {1,2,3} or {{1,2},{3,4}}. Values are exchanged as a grid: a simple variable is 1x1, an array one
 * row, a matrix its rows and columns.
 */
public class ValuesHelper {

    public static Object getDefaultValue(EVariableType variableType) {
        switch (variableType) {
            case INT:
                return 0;
            case DOUBLE:
                return 0.0;
            case BOOLEAN:
                return false;
            // Every other type, STRING included, defaults to the empty string.
            default:
                return "";
        }
    }

    public static Object getDefaultValue(IVariableBase variable) {
        return getDefaultValue(variable.getVariableType());
    }

    public static String getValueString(IVariableBase variable) {
        Object[][] values = getValues(variable);
        List<String> rows = new ArrayList<>();
        for (Object[] row : values) {
            List<String> cells = new ArrayList<>();
            for (Object value : row) {
                cells.add(getValueString(variable.getVariableType(), value));
            }
            rows.add(String.join(",", cells));
        }
        switch (variable.getVariableDimension()) {
            case SIMPLE:
                // A matrix [[1,2],[3,4]] gives the rows "1,2" and "3,4", which are joined into
                // {{1,2},{3,4}}; an array with no columns gives {}.
                return rows.get(0);
            case ARRAY:
                return "{" + rows.get(0) + "}";
            default:
                return "{{" + String.join("},{", rows) + "}}";
        }
    }

    private static String getValueString(EVariableType variableType, Object value) {
        if (variableType.equals(EVariableType.STRING)) {
            // Backslashes are doubled before quotes are escaped. In the other order the backslash
            // just added before a quote would be doubled too. getTokens undoes this escaping.
            return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
        return String.valueOf(value);
    }

    /**
     * Values missing from the text get the type's default.
     */
    public static Object[][] getValuesFromString(IVariableBase variable, String valueString) {
        List<String> tokens = getTokens(valueString);
        Object[][] values = createGrid(variable);
        int index = 0;
        for (Object[] row : values) {
            for (int j = 0; j < row.length; j++, index++) {
                // Tokens fill the grid row by row whatever the brace structure, so {1,2,3,4} and
                // {{1,2},{3,4}} fill a 2x2 matrix alike. Tokens beyond the grid are ignored.
                row[j] = index < tokens.size() ? parseValue(variable.getVariableType(), tokens.get(index)) : getDefaultValue(variable);
            }
        }
        return values;
    }

    /**
     * Splits the text at the commas and braces that stand outside quotes. Quotes are dropped and
     * a backslash takes the next character as it is.
     */
    private static List<String> getTokens(String valueString) {
        List<String> tokens = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        boolean inQuotes = false;
        boolean hasToken = false;
        for (int i = 0; i < valueString.length(); i++) {
            char c = valueString.charAt(i);
            // Inside quotes, a backslash is dropped and the next character kept, and i skips past
            // that character. A lone backslash at the very end is kept as text.
            if (inQuotes && c == '\\' && i + 1 < valueString.length()) {
                token.append(valueString.charAt(++i));
            } else if (c == '"') {
                inQuotes = !inQuotes;
                // Setting hasToken here makes an empty quoted string "" a token of its own.
                hasToken = true;
            } else if (!inQuotes && (c == ',' || c == '{' || c == '}')) {
                // Empty pieces between separators, such as the gap after '{' or the one in {1,,2},
                // produce no token, so {1,,2} yields just 1 and 2.
                if (hasToken) {
                    tokens.add(token.toString());
                }
                token.setLength(0);
                hasToken = false;
            } else if (inQuotes || !Character.isWhitespace(c)) {
                token.append(c);
                hasToken = true;
            }
        }
        if (hasToken) {
            tokens.add(token.toString());
        }
        return tokens;
    }

    private static Object parseValue(EVariableType variableType, String value) {
        switch (variableType) {
            case INT:
                // Bad text throws a NumberFormatException out of getValuesFromString, as "1.5"
                // does for INT. BOOLEAN gives true only for "true", in any letter case.
                return Integer.parseInt(value);
            case DOUBLE:
                return Double.parseDouble(value);
            case BOOLEAN:
                return Boolean.parseBoolean(value);
            default:
                return value;
        }
    }

    private static Object[][] createGrid(IVariableBase variable) {
        switch (variable.getVariableDimension()) {
            case SIMPLE:
                return new Object[1][1];
            case ARRAY:
                return new Object[1][((IArrayVariable) variable).getNumOfColumns()];
            default:
                // Sizes are taken from the variable itself, so a grid always matches the
                // variable's current dimensions.
                return new Object[((IMatrixVariable) variable).getNumOfRows()][((IMatrixVariable) variable).getNumOfColumns()];
        }
    }

    public static Object[][] getValues(IVariableBase variable) {
        Object[][] values = createGrid(variable);
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[i].length; j++) {
                // SIMPLE fills its single cell, ARRAY reads column j of its one row, and every
                // other dimension reads row i, column j.
                switch (variable.getVariableDimension()) {
                    case SIMPLE:
                        values[i][j] = ((ISimpleVariable) variable).getValue();
                        break;
                    case ARRAY:
                        values[i][j] = ((IArrayVariable) variable).getValue(j);
                        break;
                    default:
                        values[i][j] = ((IMatrixVariable) variable).getValue(i, j);
                        break;
                }
            }
        }
        return values;
    }

    /**
     * Cells outside the variable's size are left out.
     */
    @SuppressWarnings("unchecked")
    public static void setValues(IVariableBase variable, Object[][] values) {
        Object[][] grid = createGrid(variable);
        // Both bounds are clipped to the smaller size: a 3x2 grid given to a 2x3 matrix sets only
        // rows 0 to 1 and columns 0 to 1.
        for (int i = 0; i < Math.min(grid.length, values.length); i++) {
            for (int j = 0; j < Math.min(grid[i].length, values[i].length); j++) {
                switch (variable.getVariableDimension()) {
                    case SIMPLE:
                        ((ISimpleVariable) variable).setValue(values[i][j]);
                        break;
                    case ARRAY:
                        ((IArrayVariable) variable).setValue(values[i][j], j);
                        break;
                    default:
                        ((IMatrixVariable) variable).setValue(values[i][j], i, j);
                        break;
                }
            }
        }
    }
}
