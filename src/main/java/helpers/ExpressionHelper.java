/*
 * Evaluates component expression trees to Java values by recursing through evaluate, which
 * switches on each node's component type and reads variables by name from VariableManager. The
 * typed getters cast or convert evaluate's result, and evaluate calls them again for each operand,
 * so the tree is walked depth first with the first operand before the second. Increments write to
 * variables while they are evaluated, and RANDOM and RANDOM_INT draw from one shared Random.
 * getParam turns whatever an expression slot currently holds into an expression this walk can
 * read.
 */
package helpers;

import components.api.ComponentFactory;
import components.api.EComponentType;
import components.api.IBooleanExpression;
import components.api.IExpression;
import components.api.IExpressionWithOneParameter;
import components.api.IExpressionWithOneVariableParameter;
import components.api.IExpressionWithTwoParameters;
import components.api.IFunctionExpression;
import components.api.INumericExpression;
import components.api.IValueWrapper;
import components.api.IVariableComponent;
import components.base.ExpressionPane;
import components.base.ResizableTextField;

import java.util.Random;

import javafx.scene.Node;

import variables.api.EVariableType;
import variables.api.IArrayVariable;
import variables.api.IMatrixVariable;
import variables.api.ISimpleVariable;
import variables.api.IVariableBase;
import variables.impl.VariableManager;

/**
 * Reads what an expression slot holds and evaluates expression trees against the variables in
 * VariableManager, with the meaning the Java export gives each component type.
 */
public class ExpressionHelper {

    /**
     * One generator serves the whole class, so successive draws continue the same sequence.
     */
    private static final Random random = new Random();

    /**
     * A slot that still shows its own text field gives a VALUE component wrapping that field. An
     * empty boolean or variable slot, or no slot, gives null.
     */
    public static IExpression getParam(ExpressionPane slot) {
        if (slot == null) {
            return null;
        }
        Node param = slot.getCurrentParam();
        if (param instanceof IExpression) {
            return (IExpression) param;
        }
        // A bare text field is wrapped so that callers can treat typed input like any other
        // expression.
        if (param instanceof ResizableTextField) {
            IValueWrapper value = (IValueWrapper) ComponentFactory.createComponent(EComponentType.VALUE);
            value.setValueField((ResizableTextField) param);
            return value;
        }
        return null;
    }

    public static int getIntValue(INumericExpression expression) {
        // Whatever number evaluate gives is narrowed toward zero, so 3.9 becomes 3 and -3.9
        // becomes -3.
        return ((Number) evaluate(expression)).intValue();
    }

    public static double getDoubleValue(INumericExpression expression) {
        // A value is parsed here, since the value's own getType asks for this number.
        if (expression instanceof IValueWrapper) {
            String value = ((IValueWrapper) expression).getValue();
            // A value with no digit, such as empty text or a lone '-', counts as 0; otherwise the
            // text is parsed, so "2.5" gives 2.5.
            return value.matches(".*\\d.*") ? Double.parseDouble(value) : 0;
        }
        return ((Number) evaluate(expression)).doubleValue();
    }

    public static boolean getBooleanValue(IBooleanExpression expression) {
        // The node must evaluate to a Boolean; any other result makes the cast throw
        // ClassCastException.
        return (Boolean) evaluate(expression);
    }

    /**
     * A typed value is taken as it stands, other expressions as Java prints their value.
     */
    public static String getStringValue(IExpression expression) {
        if (expression instanceof IValueWrapper) {
            return ((IValueWrapper) expression).getValue();
        }
        // String.valueOf prints the boxed result, so a double 3.0 gives "3.0" while an int 3 gives
        // "3".
        return String.valueOf(evaluate(expression));
    }

    private static Object evaluate(IExpression expression) {
        switch (expression.getComponentType()) {
            case VALUE:
                // A typed value is read by its own type: text stays as it is, INT truncates the
                // parsed number toward zero, and every other type gives the parsed double.
                switch (expression.getType()) {
                    case STRING:
                        return ((IValueWrapper) expression).getValue();
                    case INT:
                        return (int) getDoubleValue((IValueWrapper) expression);
                    default:
                        return getDoubleValue((IValueWrapper) expression);
                }
            case SIMPLE_VARIABLE_GETTER:
            case ARRAY_VARIABLE_GETTER:
            case MATRIX_VARIABLE_GETTER:
                return getVariableValue((IVariableComponent) expression);
            case ARRAY_LENGTH:
            case MATRIX_COLS:
                // The array length and the matrix column count are both read through
                // IArrayVariable's column count.
                return ((IArrayVariable) getVariable(expression)).getNumOfColumns();
            case MATRIX_ROWS:
                return ((IMatrixVariable) getVariable(expression)).getNumOfRows();
            case INCREMENT_PRE:
            case INCREMENT_POST:
            case DECREMENT_PRE:
            case DECREMENT_POST:
                return incDec(expression);
            case PLUS:
            case MINUS:
            case MULTIPLY:
            case DIVIDE:
            case MODULO:
                return arithmetic(expression);
            case EXPONENT:
                // Both sides are read as doubles, so 2 to the power 10 gives 1024.0, a double
                // rather than an int.
                return Math.pow(getDoubleValue(getParam1(expression)), getDoubleValue(getParam2(expression)));
            case FUNCTION:
                return function((IFunctionExpression) expression);
            case RANDOM:
                // The lower bound is evaluated once and stored in min. The result runs from min up
                // to, but not including, the upper bound: bounds 2 and 5 give 2 + 3 * r for r in
                // [0, 1).
                double min = getDoubleValue(getParam1(expression));
                return min + (getDoubleValue(getParam2(expression)) - min) * random.nextDouble();
            case RANDOM_INT:
                int minInt = getIntValue(getParam1(expression));
                // Both bounds are inclusive: 1 and 6 give nextInt(6) + 1, which is 1 through 6. An
                // upper bound below the lower one makes nextInt's bound non-positive, and nextInt
                // then throws IllegalArgumentException.
                return random.nextInt(getIntValue(getParam2(expression)) - minInt + 1) + minInt;
            case TRUE:
                return true;
            case FALSE:
                return false;
            case AND:
                // && and || skip the second operand once the first decides the result, so an
                // increment inside the second operand runs only when it is needed.
                return getBooleanValue((IBooleanExpression) ((IExpressionWithTwoParameters) expression).getParam1())
                        && getBooleanValue((IBooleanExpression) ((IExpressionWithTwoParameters) expression).getParam2());
            case OR:
                return getBooleanValue((IBooleanExpression) ((IExpressionWithTwoParameters) expression).getParam1())
                        || getBooleanValue((IBooleanExpression) ((IExpressionWithTwoParameters) expression).getParam2());
            case NOT:
                return !getBooleanValue((IBooleanExpression) ((IExpressionWithOneParameter) expression).getParam());
            case GREATER_THAN:
                return getDoubleValue(getParam1(expression)) > getDoubleValue(getParam2(expression));
            case GREATER_OR_EQUAL:
                return getDoubleValue(getParam1(expression)) >= getDoubleValue(getParam2(expression));
            case LOWER_THAN:
                return getDoubleValue(getParam1(expression)) < getDoubleValue(getParam2(expression));
            case LOWER_OR_EQUAL:
                return getDoubleValue(getParam1(expression)) <= getDoubleValue(getParam2(expression));
            case EQUAL:
                // EQUAL, like the other comparisons, widens both sides to double, so an INT 3
                // equals a DOUBLE 3.0.
                return getDoubleValue(getParam1(expression)) == getDoubleValue(getParam2(expression));
            case STR_LENGTH:
                // The length is that of the printed form, so a DOUBLE 1.5 gives "1.5", which has
                // length 3.
                return getStringValue(((IExpressionWithOneParameter) expression).getParam()).length();
            case CONCAT:
                return getStringValue(((IExpressionWithTwoParameters) expression).getParam1())
                        + getStringValue(((IExpressionWithTwoParameters) expression).getParam2());
            default:
                // Any other component type stops the evaluation with a RuntimeException that names
                // the type.
                throw new RuntimeException("Unsupported expression type: " + expression.getComponentType());
        }
    }

    private static INumericExpression getParam1(IExpression expression) {
        return (INumericExpression) ((IExpressionWithTwoParameters) expression).getParam1();
    }

    private static INumericExpression getParam2(IExpression expression) {
        return (INumericExpression) ((IExpressionWithTwoParameters) expression).getParam2();
    }

    /**
     * Serves nodes whose single parameter names a variable; that name is looked up in
     * VariableManager.
     */
    private static IVariableBase getVariable(IExpression expression) {
        String variableName = ((IExpressionWithOneVariableParameter) expression).getParam().getVariableName();
        return VariableManager.getInstance().getVariableByName(variableName);
    }

    private static Object getVariableValue(IVariableComponent getter) {
        IVariableBase variable = VariableManager.getInstance().getVariableByName(getter.getVariableName());
        // The getter's own first and second parameters are its index expressions. An array reads
        // the column given by the first; a matrix passes the first as the row and the second as
        // the column. Double indexes are truncated toward zero.
        switch (getter.getVariableDimension()) {
            case SIMPLE:
                return ((ISimpleVariable) variable).getValue();
            case ARRAY:
                return ((IArrayVariable) variable).getValue(getIntValue(getParam1(getter)));
            default:
                return ((IMatrixVariable) variable).getValue(getIntValue(getParam1(getter)), getIntValue(getParam2(getter)));
        }
    }

    /**
     * Changes the simple INT variable and gives its new (PRE) or old (POST) value.
     */
    @SuppressWarnings("unchecked")
    private static int incDec(IExpression expression) {
        // The variable must hold an Integer for the unboxing below to work.
        ISimpleVariable<Integer> variable = (ISimpleVariable<Integer>) getVariable(expression);
        int oldValue = variable.getValue();
        boolean increment = expression.getComponentType().equals(EComponentType.INCREMENT_PRE)
                || expression.getComponentType().equals(EComponentType.INCREMENT_POST);
        int newValue = increment ? oldValue + 1 : oldValue - 1;
        variable.setValue(newValue);
        boolean pre = expression.getComponentType().equals(EComponentType.INCREMENT_PRE)
                || expression.getComponentType().equals(EComponentType.DECREMENT_PRE);
        // With i = 5, INCREMENT_PRE stores 6 and gives 6, INCREMENT_POST stores 6 and gives 5, and
        // DECREMENT_POST stores 4 and gives 5.
        return pre ? newValue : oldValue;
    }

    /**
     * Integer arithmetic when both sides are INT (7 / 2 is 3, division by zero throws), else double.
     */
    private static Object arithmetic(IExpression expression) {
        // ReturnTypeHelper picks the branch from the type of the whole node before any operand is
        // evaluated, so each operand runs once, in the chosen branch only.
        if (ReturnTypeHelper.getExpressionReturnType(expression).equals(EVariableType.INT)) {
            int a = getIntValue(getParam1(expression));
            int b = getIntValue(getParam2(expression));
            switch (expression.getComponentType()) {
                case PLUS:
                    return a + b;
                case MINUS:
                    return a - b;
                case MULTIPLY:
                    return a * b;
                case DIVIDE:
                    return a / b;
                // Only MODULO reaches default here, because evaluate sends nothing but the five
                // arithmetic types.
                default:
                    return a % b;
            }
        }
        double a = getDoubleValue(getParam1(expression));
        double b = getDoubleValue(getParam2(expression));
        switch (expression.getComponentType()) {
            case PLUS:
                return a + b;
            case MINUS:
                return a - b;
            case MULTIPLY:
                return a * b;
            // Double division by zero does not throw: 1 / 0 gives Infinity and 0 / 0 gives NaN. A
            // double remainder such as 7 % 2.5 gives 2.0.
            case DIVIDE:
                return a / b;
            default:
                return a % b;
        }
    }

    private static Object function(IFunctionExpression expression) {
        // The operand is read as a double once, for all functions. ABS on an INT result reads it
        // again as an int, so that the answer stays an int.
        double value = getDoubleValue(expression.getParam());
        switch (expression.getFunction()) {
            case ABS:
                if (ReturnTypeHelper.getFunctionReturnType(expression).equals(EVariableType.INT)) {
                    return Math.abs(getIntValue(expression.getParam()));
                }
                return Math.abs(value);
            case CEILING:
                // These three return an int: ceil(2.1) is 3, floor(-2.1) is -3, round(2.5) is 3
                // and round(-2.5) is -2.
                return (int) Math.ceil(value);
            case FLOOR:
                return (int) Math.floor(value);
            case ROUND:
                return (int) Math.round(value);
            case SQRT:
                return Math.sqrt(value);
            case SIN:
                return Math.sin(value);
            case COS:
                return Math.cos(value);
            case TAN:
                return Math.tan(value);
            case ASIN:
                return Math.asin(value);
            case ACOS:
                return Math.acos(value);
            case ATAN:
                return Math.atan(value);
            case LN:
                // LN is the natural logarithm. Like SQRT, ASIN and ACOS, it gives NaN rather than
                // throwing for an input out of range, such as a negative number.
                return Math.log(value);
            case LOG10:
                return Math.log10(value);
            default:
                // Any function not matched above falls through to Math.exp.
                return Math.exp(value);
        }
    }
}
