/*
 * Works out which value type an expression component yields, choosing by the component's type tag:
 * comparisons and logic give BOOLEAN, CONCAT gives STRING, and counts, lengths and increments give
 * INT. Arithmetic recurses into both operands. Function calls go to getFunctionReturnType, which
 * for ABS recurses back into the argument. Getters and literal values report the type stored on
 * the component. An unlisted component type throws a RuntimeException, while an unlisted function
 * gives null.
 */
package helpers;

import components.api.IExpression;
import components.api.IExpressionWithTwoNumericParameters;
import components.api.IFunctionExpression;
import components.api.IVariableComponent;

import variables.api.EVariableType;

public class ReturnTypeHelper {

    /**
     * Recursion depth equals the nesting depth of arithmetic and ABS nodes in the tree, and
     * nothing is cached, so every call walks those operands again.
     */
    public static EVariableType getExpressionReturnType(final IExpression expression) {
        switch (expression.getComponentType()) {
            case AND:
            case OR:
            case NOT:
            case GREATER_THAN:
            case GREATER_OR_EQUAL:
            case LOWER_THAN:
            case LOWER_OR_EQUAL:
            case EQUAL:
            case TRUE:
            case FALSE:
                return EVariableType.BOOLEAN;

            case CONCAT:
                return EVariableType.STRING;

            case STR_LENGTH:
                return EVariableType.INT;

            case PLUS:
            case MINUS:
            case MULTIPLY:
            case MODULO:
            case DIVIDE:
                // The result stays INT only when both operands are INT and otherwise widens to
                // DOUBLE: 3 * 2 is INT and 3 * 2.5 is DOUBLE. DIVIDE of two INT operands is also
                // INT.
                final EVariableType vt1 = getExpressionReturnType(((IExpressionWithTwoNumericParameters) expression).getParam1());
                final EVariableType vt2 = getExpressionReturnType(((IExpressionWithTwoNumericParameters) expression).getParam2());
                if (vt1.equals(EVariableType.INT) && vt2.equals(EVariableType.INT)) {
                    return EVariableType.INT;
                } else {
                    return EVariableType.DOUBLE;
                }

            // Unlike the other arithmetic operators, EXPONENT does not look at its operands, so 2
            // ^ 3 is still DOUBLE.
            case EXPONENT:
                return EVariableType.DOUBLE;

            case FUNCTION:
                return getFunctionReturnType((IFunctionExpression) expression);

            case RANDOM:
                return EVariableType.DOUBLE;
            case RANDOM_INT:
                return EVariableType.INT;

            case ARRAY_LENGTH:
                return EVariableType.INT;
            case MATRIX_ROWS:
                return EVariableType.INT;
            case MATRIX_COLS:
                return EVariableType.INT;

            // These report INT without checking the type of the variable they change.
            case INCREMENT_PRE:
            case INCREMENT_POST:
            case DECREMENT_PRE:
            case DECREMENT_POST:
                return EVariableType.INT;

            case SIMPLE_VARIABLE_GETTER:
            case ARRAY_VARIABLE_GETTER:
            case MATRIX_VARIABLE_GETTER:
                return ((IVariableComponent) expression).getType();

            case VALUE:
                return expression.getType();

            // Any component type not listed above ends here, and the whole inference fails with
            // it.
            default:
                throw new RuntimeException("Unsupported expression type: " + expression.getComponentType());
        }
    }

    /**
     * ABS keeps its argument's type, so ABS of an INT stays INT. CEILING, FLOOR and ROUND give
     * INT, and the remaining listed functions give DOUBLE.
     */
    public static EVariableType getFunctionReturnType(final IFunctionExpression expression) {
        switch (expression.getFunction()) {
            case ABS:
                return getExpressionReturnType(expression.getParam());
            case ACOS:
                return EVariableType.DOUBLE;
            case ASIN:
                return EVariableType.DOUBLE;
            case ATAN:
                return EVariableType.DOUBLE;
            case CEILING:
                return EVariableType.INT;
            case COS:
                return EVariableType.DOUBLE;
            case EXP:
                return EVariableType.DOUBLE;
            case FLOOR:
                return EVariableType.INT;
            case LN:
                return EVariableType.DOUBLE;
            case LOG10:
                return EVariableType.DOUBLE;
            case ROUND:
                return EVariableType.INT;
            case SIN:
                return EVariableType.DOUBLE;
            case SQRT:
                return EVariableType.DOUBLE;
            case TAN:
                return EVariableType.DOUBLE;
            // A function missing from this switch yields null rather than an exception, and
            // getExpressionReturnType passes that null on unchanged.
            default:
                return null;
        }
    }
}
