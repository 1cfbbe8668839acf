/*
 * Turns a program built from visual components into the text of a single Java class named
 * MainClass. startBuilding emits the imports and class header, buildVariables emits static fields
 * including the shared scanner and random that read and random expressions refer to by name,
 * buildComponent emits each component's statement text, and finishBuilding closes the class; the
 * pieces form one class only when joined in that order. Block components are rendered once per
 * build phase (start, middle for the else of an if-else, and end), so opening and closing braces
 * come from separate calls. Expressions are rendered recursively by getExpressionJavaCode, whose
 * appendSC and appendBR flags decide both the statement terminator and whether the result is
 * wrapped in parentheses.
 */
package exporter.builders;

import components.api.EComponentType;
import components.api.EFunctionType;
import components.api.IBasePane;
import components.api.IBooleanExpression;
import components.api.IExpression;
import components.api.IExpressionWithOneParameter;
import components.api.IExpressionWithOneVariableParameter;
import components.api.IExpressionWithTwoNumericParameters;
import components.api.IExpressionWithTwoParameters;
import components.api.IForComponent;
import components.api.IFunctionExpression;
import components.api.INumericExpression;
import components.api.IStartComponent;
import components.api.IStatementWithCondition;
import components.api.IValueWrapper;
import components.api.IVariableComponent;
import components.api.IVariableGetter;
import components.api.IVariableSetter;
import components.api.IWriteComponent;

import exporter.EComponentBuildPhase;

import helpers.TextHelper;
import helpers.ValuesHelper;

import java.util.List;

import variables.api.EVariableDimension;
import variables.api.EVariableType;
import variables.api.IVariableBase;

/**
 * Holds no state beyond the semicolon constant, so one instance can render any number of
 * components; indentation comes from getSpaces by nesting level.
 */
public class JavaBuilder implements IBuilder {

	// semicolon
	private static final String SC = ";";

	@Override
	public String startBuilding() {
		// Random and Scanner are imported because buildVariables always declares one static field
		// of each.
		return "import java.util.Random;" + BR + "import java.util.Scanner;" + BR + BR + "public class MainClass {" + BR;
	}

	@Override
	public String finishBuilding() {
		// Closes the class opened by startBuilding; main itself is closed earlier by the START
		// component's end phase.
		return "}";
	}

	@Override
	public String buildVariables(List<IVariableBase> variables) {
		StringBuilder sb = new StringBuilder();
		// Both helper fields are declared unconditionally, since READ values render as calls on
		// scanner and RANDOM and RANDOM_INT as calls on random.
		sb.append(getSpaces(0)).append("private static Scanner scanner = new Scanner(System.in);").append(BR);
		sb.append(getSpaces(0)).append("private static Random random = new Random();").append(BR);
		// Each variable becomes one private static field line, in list order; an empty list leaves
		// just the two helper fields and a blank line.
		for (IVariableBase variable : variables) {
			sb.append(getSpaces(0)).append(getVariableJavaCode(variable));
		}
		sb.append(BR);
		return sb.toString();
	}

	private String getVariableJavaCode(IVariableBase variable) {
		// The initializer text comes from ValuesHelper; an INT array named a yields "private
		// static int[] a = " followed by that text and a semicolon.
		return getDataType(variable) + " " + variable.getVariableName() + " = " + ValuesHelper.getValueString(variable)
				+ SC + BR;
	}

	/**
	 * Builds the modifier-plus-type prefix: the base Java type from the variable type, then one
	 * bracket pair for an array or two for a matrix, e.g. a STRING MATRIX gives "private static
	 * String[][]".
	 */
	private String getDataType(IVariableBase variable) {
		String dataType = "private static ";
		switch (variable.getVariableType()) {
		case INT:
			dataType += "int";
			break;
		case DOUBLE:
			dataType += "double";
			break;
		case BOOLEAN:
			dataType += "boolean";
			break;
		case STRING:
			dataType += "String";
			break;
		default:
			break;
		}

		if (variable.getVariableDimension().equals(EVariableDimension.ARRAY)) {
			dataType += "[]";
		}
		if (variable.getVariableDimension().equals(EVariableDimension.MATRIX)) {
			dataType += "[][]";
		}

		return dataType;
	}

	@Override
	public String buildComponent(IBasePane component, EComponentBuildPhase componentBuildPhase, int level) {
		// A missing component or component type renders as an empty string rather than throwing.
		if (component == null || component.getComponentType() == null) {
			return "";
		}

		String componentJavaCode;
		// All condition-based statements share one renderer, both write types share another, and
		// all three setter kinds share a third; any type not listed here throws.
		switch (component.getComponentType()) {
		case START:
			componentJavaCode = getStartComponentJavaCode((IStartComponent) component, componentBuildPhase, level);
			break;
		case IF:
			componentJavaCode = getStatementWithConditionJavaCode((IStatementWithCondition) component,
					componentBuildPhase, level);
			break;
		case IF_ELSE:
			componentJavaCode = getStatementWithConditionJavaCode((IStatementWithCondition) component,
					componentBuildPhase, level);
			break;
		case FOR:
			componentJavaCode = getForComponentJavaCode((IForComponent) component, componentBuildPhase, level);
			break;
		case DO_WHILE:
			componentJavaCode = getStatementWithConditionJavaCode((IStatementWithCondition) component,
					componentBuildPhase, level);
			break;
		case WHILE:
			componentJavaCode = getStatementWithConditionJavaCode((IStatementWithCondition) component,
					componentBuildPhase, level);
			break;
		case WRITE:
			componentJavaCode = getWriteComponentJavaCode((IWriteComponent) component, level);
			break;
		case WRITELN:
			componentJavaCode = getWriteComponentJavaCode((IWriteComponent) component, level);
			break;

		case SIMPLE_VARIABLE_SETTER:
			componentJavaCode = getVariableSetterJavaCode((IVariableSetter) component, level);
			break;
		case ARRAY_VARIABLE_SETTER:
			componentJavaCode = getVariableSetterJavaCode((IVariableSetter) component, level);
			break;
		case MATRIX_VARIABLE_SETTER:
			componentJavaCode = getVariableSetterJavaCode((IVariableSetter) component, level);
			break;

		default:
			throw new RuntimeException("Unsupported component type: " + component.getComponentType());
		}
		return componentJavaCode;
	}

	/**
	 * Indents the text by nesting level and optionally ends the line.
	 */
	private String getStringWithSpaces(String string, int level, boolean appendBR) {
		return getSpaces(level) + string + (appendBR ? BR : "");
	}

	private String getStartComponentJavaCode(IStartComponent component, EComponentBuildPhase componentBuildPhase,
			int level) {

		String componentJavaCode = "";
		// Level is ignored here: the main header and its closing brace always sit at getSpaces(0),
		// and a phase that is neither start nor end yields just that indent.
		if (isStartPhase(componentBuildPhase)) {
			componentJavaCode = "public static void main(String[] args) {" + BR;
		}
		if (isEndPhase(componentBuildPhase)) {
			componentJavaCode = "}" + BR;
		}

		return getSpaces(0) + componentJavaCode;
	}

	private String getStatementWithConditionJavaCode(IStatementWithCondition component,
			EComponentBuildPhase componentBuildPhase, int level) {

		StringBuilder componentJavaCode = new StringBuilder();
		// The start phase opens the block: do-while emits only "do {" and leaves its condition for
		// the end phase, while the others emit keyword, condition and brace.
		if (isStartPhase(componentBuildPhase)) {
			// dowhile? do
			if (component.getComponentType().equals(EComponentType.DO_WHILE)) {
				componentJavaCode.append(getStringWithSpaces("do {", level, true));
			} else {
				String statement = getStatementText(component);
				componentJavaCode.append(getStringWithSpaces(statement, level, false)).append(" ");

				// The condition is rendered with both flags false, so it comes back parenthesized;
				// for x greater than 1 the line reads "if ((x)>1) {".
				componentJavaCode.append(getExpressionJavaCode(component.getCondition(), level, false, false)).append(" {")
						.append(BR);
			}
		}
		// The middle phase returns the else line at once, without anything built above.
		if (isMiddlePhase(componentBuildPhase)) { // if else
			return getStringWithSpaces("} else {", level, true);
		}
		if (isEndPhase(componentBuildPhase)) {
			// Do-while puts its condition after the closing brace and relies on the condition's
			// own parentheses, e.g. "} while((x)>1);"; other statements just close the brace.
			if (component.getComponentType().equals(EComponentType.DO_WHILE)) {
				componentJavaCode.append(getStringWithSpaces("} while", level, false));
				componentJavaCode.append(getExpressionJavaCode(component.getCondition(), level, false, false)).append(SC)
						.append(BR);
			} else {
				componentJavaCode.append(getStringWithSpaces("}", level, true));
			}
		}
		return componentJavaCode.toString();
	}
	
	/**
	 * Renders a counting loop from three parts: the control variable's initialization, a condition
	 * whose right-hand side is taken from the condition expression's param2, and an inc/dec
	 * afterthought.
	 */
	private String getForComponentJavaCode(IForComponent component, EComponentBuildPhase componentBuildPhase, int level) {
		
		StringBuilder componentJavaCode = new StringBuilder();
		if (isStartPhase(componentBuildPhase)) {
			String variableName = component.getVariableName();
			// An empty control variable name throws with this message before anything is emitted.
			validateVariableName(variableName, "Řídící proměnná cyklu for je nevyplněna");
			// The initializer is rendered with appendSC true, so it carries its own semicolon and
			// no outer parentheses.
			componentJavaCode.append(getStringWithSpaces("for(", level, false)).append(variableName).append(" = ")
					.append(getExpressionJavaCode(component.getInicialization(), level+1, true, false));
				
			// condition | variableName <=> param2 
			componentJavaCode.append(variableName).append(" ").append(component.getConditionString()).append(" ").append(getExpressionJavaCode(((IExpressionWithTwoNumericParameters)component.getCondition()).getParam2(), level, true, false)).append(" ");
			// With both flags false the afterthought comes back as "(i++)" and its outer
			// characters are stripped; for i from 0 with condition string "<" and bound 10 the
			// header reads "for(i = 0;i < 10; i++) {".
			componentJavaCode.append(TextHelper.removeFirstAndLastChar(getIncDecJavaCode(component.getAfterthought(), 0, false, false))).append(") {").append(BR);			
		}
		if (isEndPhase(componentBuildPhase)) {
			componentJavaCode.append(getStringWithSpaces("}", level, true));
		}
		return componentJavaCode.toString();
	}
	
	/**
	 * Renders a pre or post increment or decrement of one variable, whose name must be non-blank.
	 */
	private String getIncDecJavaCode(IExpressionWithOneVariableParameter component, int level, boolean appendSC, boolean appendBR) {
		String variableName = component.getParam().getVariableName();
		validateVariableName(variableName);
				
		String componentJavaCode = "";
		switch (component.getComponentType()) {
		case INCREMENT_PRE:
			componentJavaCode = "++" + variableName;
			break;
		case INCREMENT_POST:
			componentJavaCode = variableName + "++";
			break;
		case DECREMENT_PRE:
			componentJavaCode = "--" + variableName;
			break;
		case DECREMENT_POST:
			componentJavaCode = variableName + "--";
			break;
		default:
			break;
		}
		
		// In statement context (either flag set) the bare form plus terminator is returned, e.g.
		// "i++;"; nested inside an expression it is parenthesized as "(i++)". Any other component
		// type leaves the body empty.
		return getStringWithCSBR(getSurroundedString(componentJavaCode, appendSC || appendBR), appendSC, appendBR);
	}

	private String getWriteComponentJavaCode(IWriteComponent component, int level) {
		StringBuilder componentJavaCode = new StringBuilder();
		// WRITE maps to print and WRITELN to println.
		String statement = component.getComponentType().equals(EComponentType.WRITE) ? "System.out.print(" : "System.out.println(";
		componentJavaCode.append(getStringWithSpaces(statement, level, false));
		IExpression param = component.getParam();
		// Write mode quotes typed text but passes other expressions as they are, without the
		// empty-string conversion used elsewhere.
		String value = getStringValue(param, true);
		componentJavaCode.append(value);
		// The closing parenthesis, semicolon and line end are always appended, since a write is
		// always a full statement.
		componentJavaCode.append(getStringWithCSBR(")", true, true));

		return componentJavaCode.toString();
	}

	private String getFunctionExpressionJavaCode(IFunctionExpression component, int level) {
		StringBuilder componentJavaCode = new StringBuilder();
		// The CEILING, FLOOR and ROUND prefixes carry an int cast, which applies to the whole call
		// result, e.g. "(int) Math.floor((x)+1)".
		componentJavaCode.append(getFunctionJavaCode(component.getFunction()));
		// Nested expressions already come back in parentheses (both flags false), but a value
		// wrapper or another function comes back bare. So parentheses are added only for those,
		// giving "Math.abs(x)", "Math.abs(5)" and "Math.abs(Math.sqrt(x))" alike.
		componentJavaCode.append(getSurroundedString(getExpressionJavaCode(component.getParam(), level, false, false),
				!(component.getParam() instanceof IValueWrapper || component.getParam() instanceof IFunctionExpression)));

		return componentJavaCode.toString();
	}

	/**
	 * Renders a variable read with one index for arrays and two for matrices; the component is
	 * cast to the two-numeric-parameter form to reach its indexes, so array and matrix getters
	 * must implement it.
	 */
	private String getVariableGetterJavaCode(IVariableGetter component, int level) {
		StringBuilder componentJavaCode = new StringBuilder();
		
		String variableName = component.getVariableName();		
		EVariableDimension variableDimension = component.getVariableDimension();
		componentJavaCode.append(variableName);
		
		if (variableDimension.equals(EVariableDimension.ARRAY) || variableDimension.equals(EVariableDimension.MATRIX)) {
			INumericExpression param = ((IExpressionWithTwoNumericParameters) component).getParam1();
			if (param == null) {
				throw new RuntimeException("nevyplneny nazev promenne");
			}
			// Index expressions are rendered nested, so a variable index appears as "a[(i)]" while
			// a literal stays "a[2]".
			componentJavaCode.append("[").append(getExpressionJavaCode(param, 0, false, false)).append("]");
		}		
		
		if (variableDimension.equals(EVariableDimension.MATRIX)) {
			INumericExpression param = ((IExpressionWithTwoNumericParameters) component).getParam2();
			if (param == null) {
				throw new RuntimeException("nevyplneny nazev promenne");
			}
			componentJavaCode.append("[").append(getExpressionJavaCode(param, 0, false, false)).append("]");
		}		
		

		return componentJavaCode.toString();
	}

	/**
	 * Builds a full assignment: the target with indexes as in the getter, then " = " and a value
	 * that ends with semicolon and line end in every branch.
	 */
	private String getVariableSetterJavaCode(IVariableSetter component, int level) {

		StringBuilder componentJavaCode = new StringBuilder();
		String variableName = component.getVariableName();
		EVariableDimension variableDimension = component.getVariableDimension();
		componentJavaCode.append(variableName);
		
		if (variableDimension.equals(EVariableDimension.ARRAY) || variableDimension.equals(EVariableDimension.MATRIX)) {
			INumericExpression param = component.getParam1();
			if (param == null) {
				throw new RuntimeException("nevyplneny nazev promenne");
			}
			componentJavaCode.append("[").append(getExpressionJavaCode(param, 0, false, false)).append("]");
		}
		
		if (variableDimension.equals(EVariableDimension.MATRIX)) {
			INumericExpression param = component.getParam2();
			if (param == null) {
				throw new RuntimeException("nevyplneny nazev promenne");
			}
			componentJavaCode.append("[").append(getExpressionJavaCode(param, 0, false, false)).append("]");
		}
		
		// value setting
		String value;
		IExpression valueExpression = component.getSetValueExpression();
		// A READ value picks the Scanner method by the target's type, so an INT target n gives "n
		// = scanner.nextInt();".
		if (valueExpression.getComponentType().equals(EComponentType.READ)) {
			value = getReadComponentJavaCode(valueExpression, component.getVariableType());
		} else if (valueExpression instanceof IValueWrapper && EVariableType.STRING.equals(component.getVariableType())) {
			// Typed text is quoted, as WRITE and CONCAT quote it.
			value = getStringWithCSBR(getStringValue(valueExpression, true), true, true);
		} else {			
			// Both flags true: the expression gets no outer parentheses and is terminated, so x
			// plus 1 assigned to x gives "x = (x)+1;".
			value = getExpressionJavaCode(component.getSetValueExpression(), 0, true, true);
		}
		componentJavaCode.append(" = ").append(value);

		// The whole statement is indented once at the setter's level, since the value part already
		// carries its own terminator.
		return getStringWithSpaces(componentJavaCode.toString(), level, false);
	}

	private boolean validateVariableName(String variableName) {
		return validateVariableName(variableName, null);
	}
	
	/**
	 * Null or whitespace-only names throw, with a default message when none is given; the true
	 * return lets the check sit inline.
	 */
	private boolean validateVariableName(String variableName, String errorMessage) {
		if (variableName == null || variableName.trim().isEmpty()) {
			if (errorMessage == null) {
				errorMessage = "Proměnná musí být vyplněna";
			}
			throw new RuntimeException(errorMessage);
		}
		return true;
	}

	/**
	 * Central recursive renderer. Value wrappers return their raw text, neither quoted nor
	 * parenthesized; most other cases are wrapped in parentheses unless appendSC or appendBR marks
	 * a statement context, which keeps nested operands grouped regardless of precedence.
	 */
	private String getExpressionJavaCode(IExpression component, int level, boolean appendSC, boolean appendBR) {
		if (component == null) {
			throw new RuntimeException("Nevyplneno");
		}

		String componentJavaCode = "";

		if (component instanceof IValueWrapper) {
			return getStringWithCSBR(((IValueWrapper) component).getValue(), appendSC, appendBR);
		}
		// Inc/dec is tested before the interface checks so it takes its own path even if the
		// component also matches a later interface.
		if (EComponentType.isIncDecComponent(component.getComponentType())) {
			return getIncDecJavaCode((IExpressionWithOneVariableParameter)component, level, appendSC, appendBR);
		}

		// Variable reads are cast to IVariableGetter, so any IVariableComponent reaching here must
		// also be a getter.
		if (component instanceof IVariableComponent) {
			componentJavaCode = getVariableGetterJavaCode((IVariableGetter) component, 0);
			return getStringWithCSBR(getSurroundedString(componentJavaCode, appendSC || appendBR), appendSC, appendBR);
		}

		if (component instanceof IBooleanExpression) {
			// NOT takes one operand and the comparison and logical operators two; operands are
			// rendered nested, so NOT of x greater than 1 gives "!((x)>1)" before the outer wrap.
			if (component instanceof IExpressionWithOneParameter) {
				String param = getExpressionJavaCode(((IExpressionWithOneParameter) component).getParam(), 0, false,
						false);
				componentJavaCode = getExpressionChar(component) + param;
			}
			if (component instanceof IExpressionWithTwoParameters) {
				String param1 = getExpressionJavaCode(((IExpressionWithTwoParameters) component).getParam1(), 0, false,
						false);
				String param2 = getExpressionJavaCode(((IExpressionWithTwoParameters) component).getParam2(), 0, false,
						false);
				componentJavaCode = param1 + getExpressionChar(component) + param2;
			}
			// getExpressionChar implicitne v sobe pocita se spravnym vypsanim false / true
			if (component.getComponentType().equals(EComponentType.FALSE) || component.getComponentType().equals(EComponentType.TRUE)) {
				componentJavaCode = getExpressionChar(component);
			}

			return getStringWithCSBR(getSurroundedString(componentJavaCode, appendSC || appendBR), appendSC, appendBR);
		}

		if (component instanceof INumericExpression) {
			if (component instanceof IFunctionExpression) {
				return getStringWithCSBR(getFunctionExpressionJavaCode((IFunctionExpression) component, 0), appendSC,
						appendBR);
			}
			// Array length and matrix row count both use .length, while the column count is taken
			// from row 0.
			if (component.getComponentType().equals(EComponentType.ARRAY_LENGTH) ) {
				String variableName = ((IExpressionWithOneVariableParameter) component).getParam().getVariableName();				
				componentJavaCode = variableName + ".length ";
				return getStringWithCSBR(getSurroundedString(componentJavaCode, appendSC || appendBR), appendSC, appendBR);
			}
			if (component.getComponentType().equals(EComponentType.MATRIX_ROWS) ) {
				String variableName = ((IExpressionWithOneVariableParameter) component).getParam().getVariableName();				
				componentJavaCode = variableName + ".length ";
				return getStringWithCSBR(getSurroundedString(componentJavaCode, appendSC || appendBR), appendSC, appendBR);
			}
			if (component.getComponentType().equals(EComponentType.MATRIX_COLS) ) {
				String variableName = ((IExpressionWithOneVariableParameter) component).getParam().getVariableName();				
				componentJavaCode = variableName + "[0].length ";
				return getStringWithCSBR(getSurroundedString(componentJavaCode, appendSC || appendBR), appendSC, appendBR);
			}
			if (component.getComponentType().equals(EComponentType.RANDOM) ) {
				String min = getExpressionJavaCode(((IExpressionWithTwoNumericParameters) component).getParam1(), 0, false, false);
				String max = getExpressionJavaCode(((IExpressionWithTwoNumericParameters) component).getParam2(), 0, false, false);
				// Yields a double from min up to but excluding max: min 2 and max 5 give "2 + (5 -
				// 2) * random.nextDouble()".
				componentJavaCode = min + " + ("+ max + " - "+ min +") * random.nextDouble()";
				return getStringWithCSBR(getSurroundedString(componentJavaCode, appendSC || appendBR), appendSC, appendBR);
			}
			if (component.getComponentType().equals(EComponentType.RANDOM_INT) ) {
				String min = getExpressionJavaCode(((IExpressionWithTwoNumericParameters) component).getParam1(), 0, false, false);
				String max = getExpressionJavaCode(((IExpressionWithTwoNumericParameters) component).getParam2(), 0, false, false);
				// Yields an int from min to max inclusive, since nextInt(n) returns 0 to n-1: min
				// 1 and max 6 give "random.nextInt((6 - 1) + 1) + 1", i.e. 1 to 6.
				componentJavaCode = "random.nextInt((" + max + " - "+ min +") + 1) + " + min;
				return getStringWithCSBR(getSurroundedString(componentJavaCode, appendSC || appendBR), appendSC, appendBR);
			}
			if (component.getComponentType().equals(EComponentType.EXPONENT) ) {
				String param1 = getExpressionJavaCode(((IExpressionWithTwoParameters) component).getParam1(), 0, false,
						false);
				String param2 = getExpressionJavaCode(((IExpressionWithTwoParameters) component).getParam2(), 0, false,
						false);
				// Power is emitted as Math.pow here, before the generic two-operand case below can
				// join the operands with an operator token.
				componentJavaCode = "Math.pow("+ param1 + ", "+ param2+")";
				return getStringWithCSBR(getSurroundedString(componentJavaCode, appendSC || appendBR), appendSC, appendBR);
			}

			// The remaining binary arithmetic joins operands with the token from
			// getExpressionChar, so PLUS of x and 1 gives "(x)+1".
			if (component instanceof IExpressionWithTwoParameters) {
				String param1 = getExpressionJavaCode(((IExpressionWithTwoParameters) component).getParam1(), 0, false,
						false);
				String param2 = getExpressionJavaCode(((IExpressionWithTwoParameters) component).getParam2(), 0, false,
						false);
				componentJavaCode = param1 + getExpressionChar(component) + param2;
			}
			if (component.getComponentType().equals(EComponentType.STR_LENGTH)) {									
				// The operand is first made a String receiver: typed text becomes a quoted literal
				// and anything else is prefixed with an empty string, e.g. ("" + (s)).length().
				String value = getStringValue(((IExpressionWithOneParameter)component).getParam(), false);				
				componentJavaCode = value + ".length()";
			}			
			return getStringWithCSBR(getSurroundedString(componentJavaCode, appendSC || appendBR), appendSC, appendBR);
		}

		// not boolean, not function...not important things
		if (component.getComponentType().equals(EComponentType.CONCAT)) {
			
			// check if param1 / param2 are string value / componentType equals string value
			String value1 = getStringValue(((IExpressionWithTwoParameters)component).getParam1(), false);
			String value2 = getStringValue(((IExpressionWithTwoParameters)component).getParam2(), false);
			// Both sides go through getStringValue, so typed text is quoted and other operands are
			// converted: text a joined with variable n gives "a".concat(("" + (n))).
			componentJavaCode = value1 + ".concat(" + value2 + ")";
		}

		return getStringWithCSBR(getSurroundedString(componentJavaCode, appendSC || appendBR), appendSC, appendBR);
	}

	/**
	 * Maps operator and literal types to Java tokens; unmapped types return null.
	 */
	private String getExpressionChar(IExpression component) {
		switch (component.getComponentType()) {
		case AND:
			return "&&";
		case OR:
			return "||";
		case NOT:
			return "!";
		case GREATER_THAN:
			return ">";
		case GREATER_OR_EQUAL:
			return ">=";
		case LOWER_THAN:
			return "<";
		case LOWER_OR_EQUAL:
			return "<=";
		case EQUAL:
			return "==";
		case TRUE:
			return "true";
		case FALSE:
			return "false";
		case PLUS:
			return "+";
		case MINUS:
			return "-";
		case MULTIPLY:
			return "*";
		case DIVIDE:
			return "/";
		case MODULO:
			return "%";
		case EXPONENT:
			return "^";
		default:
			return null;
		}
	}

	/**
	 * The Scanner call is chosen by the target variable's type, not by the READ component, and
	 * always ends as a statement.
	 */
	private String getReadComponentJavaCode(IBasePane component, EVariableType variableType) {
		String componentJavaCode = "";
		switch (variableType) {
		case INT:
			componentJavaCode = "scanner.nextInt()";
			break;
		case DOUBLE:
			componentJavaCode = "scanner.nextDouble()";
			break;
		case BOOLEAN:
			componentJavaCode = "scanner.nextBoolean()";
			break;
		case STRING:
			// nextLine reads the whole rest of the line, spaces included.
			componentJavaCode = "scanner.nextLine()";
			break;
		default:
			break;
		}

		return getStringWithCSBR(componentJavaCode, true, true);
	}

	/**
	 * The semicolon and line end are appended independently of each other.
	 */
	private String getStringWithCSBR(String string, boolean appendSC, boolean appendBR) {
		return string + (appendSC ? SC : "") + (appendBR ? BR : "");
	}

	private String getSurroundedString(String string) {
		return getSurroundedString(string, false);
	}

	/**
	 * The flag is inverted: true leaves the text bare and false wraps it in parentheses.
	 */
	private String getSurroundedString(String string, boolean ignore) {
		return ignore ? string : "(" + string + ")";
	}

	/**
	 * Maps condition-based types to their keywords; unmapped types give null.
	 */
	private String getStatementText(IStatementWithCondition component) {
		switch (component.getComponentType()) {
		case IF:
		case IF_ELSE:
			return "if";
		case DO_WHILE:
			return "do";
		case WHILE:
			return "while";
		default:
			return null;
		}
	}

	/**
	 * Each function type maps to a call prefix without parentheses; getFunctionExpressionJavaCode
	 * supplies the argument's parentheses.
	 */
	private String getFunctionJavaCode(EFunctionType function) {
		switch (function) {
		case ABS:
			return "Math.abs";
		case ACOS:
			return "Math.acos";
		case ASIN:
			return "Math.asin";
		case ATAN:
			return "Math.atan";
		case CEILING:
			return "(int) Math.ceil";
		case COS:
			return "Math.cos";
		case EXP:
			return "Math.exp";
		case FLOOR:
			return "(int) Math.floor";
		case LN:
			return "Math.log";
		case LOG10:
			return "Math.log10";
		case ROUND:
			return "(int) Math.round";
		case SIN:
			return "Math.sin";
		case SQRT:
			return "Math.sqrt";
		case TAN:
			return "Math.tan";
		default:
			return null;
		}
	}

	/**
	 * Typed values become quoted literals. Other expressions are rendered nested and, outside
	 * write mode, prefixed with an empty-string concatenation so that concat and length can be
	 * called on them; CONCAT results are already strings and skip the prefix.
	 */
	private String getStringValue(IExpression param, boolean isForWrite) {
		String value;
		if (param instanceof IValueWrapper) {
			value = "\"" + ((IValueWrapper)param).getValue() + "\"";
		} else {
			value = getExpressionJavaCode(param, 0, false, false);
			if (!isForWrite && !param.getComponentType().equals(EComponentType.CONCAT)) {
				value = "(\"\" + " + value + ")";
			}
		}
		return value;
	}
	
}
