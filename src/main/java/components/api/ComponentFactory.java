/*
 * Maps each EComponentType to a component instance, choosing either a dedicated class or a shared
 * prototype configured by operator text and flags. START is the exception: it returns the instance
 * from StartComponent.getInstance() instead of constructing a new one. After construction the
 * factory stamps the requested type onto the component. This lets getComponentType report what was
 * asked for even when several types share one prototype class, such as PLUS and MINUS.
 */
package components.api;

import components.base.ValueWrapperComponent;
import components.impl.expressions.bool.FalseComponent;
import components.impl.expressions.bool.NotComponent;
import components.impl.expressions.bool.TrueComponent;
import components.impl.expressions.numeric.ArrayLengthComponent;
import components.impl.expressions.numeric.FunctionComponent;
import components.impl.expressions.numeric.MatrixLengthComponent;
import components.impl.expressions.numeric.StrLengthComponent;
import components.impl.expressions.string.ConcatComponent;
import components.impl.expressions.variable.ReadComponent;
import components.impl.expressions.variable.VariableGetterComponent;
import components.impl.expressions.variable.VariableSetterComponent;
import components.impl.statements.DoWhileComponent;
import components.impl.statements.ForComponent;
import components.impl.statements.IfComponent;
import components.impl.statements.IfElseComponent;
import components.impl.statements.StartComponent;
import components.impl.statements.WhileComponent;
import components.impl.statements.WriteComponent;
import components.prototypes.BooleanExpressionWithTwoBooleanParametersPrototype;
import components.prototypes.BooleanExpressionWithTwoNumericParametersPrototype;
import components.prototypes.NumericExpressionWithTwoNumericParametersPrototype;
import components.prototypes.NumericExpressionWithVariableParameter;

import variables.api.EVariableDimension;

public class ComponentFactory {
    
    /**
     * Throws a RuntimeException for OTHER, the one constant with no case. A null type fails at the
     * switch with a NullPointerException.
     */
    public static IBasePane createComponent(final EComponentType componentType){
        IBasePane component;
        
        switch(componentType){
            case START:
                // Not constructed: every START request yields the getInstance result, which
                // GlobalGUI.clearModel relies on when it keeps the start node by identity.
                component = StartComponent.getInstance();
                break;
            case IF:
                component = new IfComponent();
                break;
            case IF_ELSE:
                component = new IfElseComponent();
                break;
            case FOR:
                component = new ForComponent();
                break;
            case DO_WHILE:
                component = new DoWhileComponent();
                break;
            case WHILE:
                component = new WhileComponent();
                break;
	    case WRITE: 
		// WRITE and WRITELN share WriteComponent and differ only in the boolean, which is false
		// for WRITE and true for WRITELN.
		component = new WriteComponent(false);
		break;
	    case WRITELN:
		component = new WriteComponent(true);
		break;
            case AND:
                // AND and OR share one prototype with two boolean parameters; only the label text
                // differs.
                component = new BooleanExpressionWithTwoBooleanParametersPrototype("AND");
                break;
            case OR:
                component = new BooleanExpressionWithTwoBooleanParametersPrototype("OR");
                break;
            case NOT:
                component = new NotComponent();
                break;
            case GREATER_THAN:
                // The five comparisons share a prototype that takes two numeric parameters, and
                // they differ only by their operator symbol.
                component = new BooleanExpressionWithTwoNumericParametersPrototype(">");
                break;
            case GREATER_OR_EQUAL:
                component = new BooleanExpressionWithTwoNumericParametersPrototype(">=");
                break;
            case LOWER_THAN:
                component = new BooleanExpressionWithTwoNumericParametersPrototype("<");
                break;
            case LOWER_OR_EQUAL:
                component = new BooleanExpressionWithTwoNumericParametersPrototype("<=");
                break;
            case EQUAL:
                component = new BooleanExpressionWithTwoNumericParametersPrototype("==");
                break;
            case TRUE:
                component = new TrueComponent();
                break;
            case FALSE:
                component = new FalseComponent();
                break;
            case CONCAT:
                component = new ConcatComponent();
                break;
            case STR_LENGTH:
                component = new StrLengthComponent();
                break;
            case PLUS:
                // The arithmetic operators reuse one prototype with two numeric parameters; PLUS
                // through DIVIDE use the constructor that takes only the symbol.
                component = new NumericExpressionWithTwoNumericParametersPrototype("+");
                break;
            case MINUS:
                component = new NumericExpressionWithTwoNumericParametersPrototype("-");
                break;
            case MULTIPLY:
                component = new NumericExpressionWithTwoNumericParametersPrototype("*");
                break;
            case DIVIDE:
                component = new NumericExpressionWithTwoNumericParametersPrototype("/");
                break;
            case MODULO:
                // MODULO and EXPONENT pass two extra flags to the prototype, true/true for MODULO
                // and false/true for EXPONENT, and the prototype decides what those flags do.
                component = new NumericExpressionWithTwoNumericParametersPrototype("%", true, true);
                break;
            case EXPONENT: 
                component = new NumericExpressionWithTwoNumericParametersPrototype("^", false, true);
                break;
            case FUNCTION:
                component = new FunctionComponent();
                break;
            case RANDOM:
                // RANDOM and RANDOM_INT use the long constructor with a name and the strings "(",
                // "," and ")". They differ only in the two flags, false/false for RANDOM versus
                // true/true for RANDOM_INT.
                component = new NumericExpressionWithTwoNumericParametersPrototype("RANDOM", "(", ",", ")", false, false);
                break;
            case RANDOM_INT:
                component = new NumericExpressionWithTwoNumericParametersPrototype("RANDOM_INT", "(", ",", ")", true, true);
                break;
            case ARRAY_LENGTH:
                component = new ArrayLengthComponent();
                break;
            case MATRIX_ROWS:
                // The boolean picks the axis: false for MATRIX_ROWS and true for MATRIX_COLS.
                component = new MatrixLengthComponent(false);
                break;
            case MATRIX_COLS:
                component = new MatrixLengthComponent(true);
                break;
            case INCREMENT_PRE:
                // Increment and decrement share a variable-parameter prototype. The operator is
                // "++" or "--", and the boolean is true for the pre forms and false for the post
                // forms.
                component = new NumericExpressionWithVariableParameter("++", true);
                break;
            case INCREMENT_POST:
                component = new NumericExpressionWithVariableParameter("++", false);
                break;
            case DECREMENT_PRE:
                component = new NumericExpressionWithVariableParameter("--", true);
                break;
            case DECREMENT_POST:
                component = new NumericExpressionWithVariableParameter("--", false);
                break;
            case READ:
                component = new ReadComponent();
                break;
            case SIMPLE_VARIABLE_GETTER:
                // Getters and setters are built for each EVariableDimension, which gives three
                // getter and three setter variants from two classes.
                component = new VariableGetterComponent(EVariableDimension.SIMPLE);
                break;
            case SIMPLE_VARIABLE_SETTER:
                component = new VariableSetterComponent(EVariableDimension.SIMPLE);
                break;
            case ARRAY_VARIABLE_GETTER:
                component = new VariableGetterComponent(EVariableDimension.ARRAY);
                break;
            case ARRAY_VARIABLE_SETTER:
                component = new VariableSetterComponent(EVariableDimension.ARRAY);
                break;
            case MATRIX_VARIABLE_GETTER:
                component = new VariableGetterComponent(EVariableDimension.MATRIX);
                break;
            case MATRIX_VARIABLE_SETTER:
                component = new VariableSetterComponent(EVariableDimension.MATRIX);
                break;
            case VALUE:
                component = new ValueWrapperComponent();
                break;
            default:
                throw new RuntimeException("Unsupported component type: " + componentType);
        }

        // Stamps the requested type onto the component, which keeps types that share one class,
        // such as GREATER_THAN and EQUAL, distinguishable.
        if(component != null){
            component.setComponentType(componentType);
        }
        
        return component;
    }
}
