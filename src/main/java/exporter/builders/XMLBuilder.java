/*
 * Serializes a visual program model into indented XML text, one fragment per call: startBuilding
 * and finishBuilding wrap the document in the VPT_MODEL root, buildVariables writes the variable
 * list, and buildComponent writes components. buildComponent dispatches on the component type and
 * recurses into child expressions, which are always written whole within one call. Block
 * statements (START, IF, IF_ELSE, FOR, WHILE, DO_WHILE) are written in phases instead. The code
 * expects the caller to request the start phase, write the nested components itself, request a
 * middle phase for a second IF_ELSE branch, and finish with the end phase that closes the tags.
 * The level argument sets indentation depth, and only level-0 components carry their on-screen x
 * and y position.
 */
package exporter.builders;

import components.api.IBasePane;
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
import components.api.IVariableGetter;
import components.api.IVariableSetter;
import components.api.IWriteComponent;

import exporter.EComponentBuildPhase;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.Node;

import variables.api.EVariableDimension;
import variables.api.IVariableBase;

/**
 * Has no fields, so one instance can build any number of documents; every method returns a new
 * string and the caller joins the fragments in order.
 */
public class XMLBuilder implements IBuilder {

    @Override
    public String startBuilding() {
        // The XML declaration and the opening root tag, each followed by BR; the matching close
        // tag comes from finishBuilding.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + BR + "<VPT_MODEL>" + BR;
    }

    @Override
    public String finishBuilding() {
        // Unlike the other fragments, this one ends without BR.
        return "</VPT_MODEL>";
    }

    @Override
    public String buildVariables(List<IVariableBase> variables) {
        StringBuilder sb = new StringBuilder();
        // Writes a VARIABLES block with one self-closing VARIABLE element per entry, indented one
        // level deeper; an empty list still yields the open and close tags.
        sb.append(getSpaces(0)).append("<VARIABLES>").append(BR);

        for (IVariableBase variable : variables) {
            sb.append(getSpaces(1)).append("<VARIABLE ");
            sb.append(getAttributeString("name", variable.getVariableName()));
            sb.append(getAttributeString("type", variable.getVariableTypeString()));
            // Only the value is escaped. A null value string comes back from escapeCharacters as
            // null and is concatenated as the text null. Example: a variable n holding a<b gives
            // name="n" then the type, then value="a&lt;b".
            sb.append(getAttributeString("value", escapeCharacters(variable.getValueString())));
            // getAttributeString leaves a trailing space, so the element ends with a space before
            // />.
            sb.append("/>").append(BR);
        }

        sb.append(getSpaces(0)).append("</VARIABLES>").append(BR);
        return sb.toString();
    }

    @Override
    public String buildComponent(IBasePane component, EComponentBuildPhase componentBuildPhase, int level) {
        // A null component, or one without a type, becomes an empty string, so callers can pass
        // optional children such as an unset parameter or index without checking.
        if (component == null || component.getComponentType() == null) {
            return "";
        }

        String componentXML;
        // Each case picks a writer by the shape of the component and casts to the matching
        // interface; a component whose type does not fit that interface fails here with
        // ClassCastException.
        switch (component.getComponentType()) {
            // statements
            case START:
                componentXML = getStartComponentXML((IStartComponent) component, componentBuildPhase, level);
                break;
            case IF:
                componentXML = getStatementWithConditionXML((IStatementWithCondition) component, componentBuildPhase, level);
                break;
            case IF_ELSE:
                componentXML = getStatementWithConditionXML((IStatementWithCondition) component, componentBuildPhase, level);
                break;
            case FOR:
                componentXML = getForComponentXML((IForComponent) component, componentBuildPhase, level);
                break;
            case DO_WHILE:
                componentXML = getStatementWithConditionXML((IStatementWithCondition) component, componentBuildPhase, level);
                break;
            case WHILE:
                componentXML = getStatementWithConditionXML((IStatementWithCondition) component, componentBuildPhase, level);
                break;
            case WRITE:
                componentXML = getWriteComponentXML((IWriteComponent) component, level);
                break;
            case WRITELN:
                componentXML = getWriteComponentXML((IWriteComponent) component, level);
                break;

            // logical expressions
            case AND:
                componentXML = getExpressionWithTwoParametersXML((IExpressionWithTwoParameters) component, level);
                break;
            case OR:
                componentXML = getExpressionWithTwoParametersXML((IExpressionWithTwoParameters) component, level);
                break;
            case NOT:
                componentXML = getExpressionWithOneParameterXML((IExpressionWithOneParameter) component, level);
                break;
            case GREATER_THAN:
                componentXML = getExpressionWithTwoParametersXML((IExpressionWithTwoParameters) component, level);
                break;
            case GREATER_OR_EQUAL:
                componentXML = getExpressionWithTwoParametersXML((IExpressionWithTwoParameters) component, level);
                break;
            case LOWER_THAN:
                componentXML = getExpressionWithTwoParametersXML((IExpressionWithTwoParameters) component, level);
                break;
            case LOWER_OR_EQUAL:
                componentXML = getExpressionWithTwoParametersXML((IExpressionWithTwoParameters) component, level);
                break;
            case EQUAL:
                componentXML = getExpressionWithTwoParametersXML((IExpressionWithTwoParameters) component, level);
                break;
            case TRUE:
                // TRUE, FALSE and READ have no children, so they emit one self-closing tag and
                // return at once, skipping the UTF-8 conversion at the end.
                return getComponentOpenTag(component, level, true);
            case FALSE:
                return getComponentOpenTag(component, level, true);

            // string expressions
            case CONCAT:
                componentXML = getExpressionWithTwoParametersXML((IExpressionWithTwoParameters) component, level);
                break;
            case STR_LENGTH:
                componentXML = getExpressionWithOneParameterXML((IExpressionWithOneParameter) component, level);
                break;

            // numeric expressions
            case PLUS:
                componentXML = getExpressionWithTwoParametersXML((IExpressionWithTwoParameters) component, level);
                break;
            case MINUS:
                componentXML = getExpressionWithTwoParametersXML((IExpressionWithTwoParameters) component, level);
                break;
            case MULTIPLY:
                componentXML = getExpressionWithTwoParametersXML((IExpressionWithTwoParameters) component, level);
                break;
            case DIVIDE:
                componentXML = getExpressionWithTwoParametersXML((IExpressionWithTwoParameters) component, level);
                break;
            case MODULO:
                componentXML = getExpressionWithTwoParametersXML((IExpressionWithTwoParameters) component, level);
                break;
            case EXPONENT:
                componentXML = getExpressionWithTwoParametersXML((IExpressionWithTwoParameters) component, level);
                break;
            case FUNCTION:
                componentXML = getFunctionExpressionXML((IFunctionExpression) component, level);
                break;
            case RANDOM:
                componentXML = getExpressionWithTwoParametersXML((IExpressionWithTwoParameters) component, level);
                break;
            case RANDOM_INT:
                componentXML = getExpressionWithTwoParametersXML((IExpressionWithTwoParameters) component, level);
                break;
            case ARRAY_LENGTH:
                // IExpressionWithOneVariableParameter is passed where IExpressionWithOneParameter
                // is expected, so it is a subtype of it and shares the one-child layout.
                componentXML = getExpressionWithOneParameterXML((IExpressionWithOneVariableParameter) component, level);
                break;
            case MATRIX_ROWS:
                componentXML = getExpressionWithOneParameterXML((IExpressionWithOneVariableParameter) component, level);
                break;
            case MATRIX_COLS:
                componentXML = getExpressionWithOneParameterXML((IExpressionWithOneVariableParameter) component, level);
                break;

            // increment/decrement expressions
            case INCREMENT_PRE:
                componentXML = getExpressionWithOneParameterXML((IExpressionWithOneVariableParameter) component, level);
                break;
            case INCREMENT_POST:
                componentXML = getExpressionWithOneParameterXML((IExpressionWithOneVariableParameter) component, level);
                break;
            case DECREMENT_PRE:
                componentXML = getExpressionWithOneParameterXML((IExpressionWithOneVariableParameter) component, level);
                break;
            case DECREMENT_POST:
                componentXML = getExpressionWithOneParameterXML((IExpressionWithOneVariableParameter) component, level);
                break;

            case READ:
                return getComponentOpenTag(component, level, true);

            // variable getters/setters
            case SIMPLE_VARIABLE_GETTER:
                componentXML = getVariableGetterXML((IVariableGetter) component, level);
                break;
            case SIMPLE_VARIABLE_SETTER:
                componentXML = getVariableSetterXML((IVariableSetter) component, level);
                break;
            case ARRAY_VARIABLE_GETTER:
                componentXML = getVariableGetterXML((IVariableGetter) component, level);
                break;
            case ARRAY_VARIABLE_SETTER:
                componentXML = getVariableSetterXML((IVariableSetter) component, level);
                break;
            case MATRIX_VARIABLE_GETTER:
                componentXML = getVariableGetterXML((IVariableGetter) component, level);
                break;
            case MATRIX_VARIABLE_SETTER:
                componentXML = getVariableSetterXML((IVariableSetter) component, level);
                break;

            // value wrapper
            case VALUE:
                componentXML = getValueWrapperXML((IValueWrapper) component, level);
                break;
            default:
                // Any type not listed above aborts the whole export with an unchecked exception
                // rather than being skipped.
                throw new RuntimeException("Unsupported component type: " + component.getComponentType());
        }
        try {
            // Encodes the fragment to UTF-8 bytes and decodes them again; every JVM must support
            // UTF-8, so the catch branch only logs and returns the unconverted text.
            return new String(componentXML.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(XMLBuilder.class.getName()).log(Level.SEVERE, null, ex);
            return componentXML;
        }
    }

    /**
     * Formats one attribute with a trailing space so several calls can be joined inside a tag,
     * e.g. ("x", "12.0") gives x="12.0" followed by a space. The value is inserted as given.
     */
    private String getAttributeString(String attName, String attValue) {
        return attName + "=\"" + attValue + "\" ";
    }

    /**
     * Casts to JavaFX Node to read the layout coordinates, so each top-level component must be a
     * Node; the doubles are written in Java's default text form.
     */
    private String getLayoutPositionXML(IBasePane component) {
        return getAttributeString("x", "" + ((Node) component).getLayoutX())
                + getAttributeString("y", "" + ((Node) component).getLayoutY());
    }

    /**
     * Plain opening tag, not self-closing.
     */
    private String getComponentOpenTag(IBasePane component, int level) {
        return getComponentOpenTag(component, level, false);
    }

    /**
     * Indents the tag to level and ends it with BR; position attributes appear only at level 0.
     * Example: an IF at level 0 placed at (10, 20) gives <IF x="10.0" y="20.0" >, the same IF at
     * level 2 gives <IF>, and close=true makes a nested TRUE read <TRUE/>.
     */
    private String getComponentOpenTag(IBasePane component, int level, boolean close) {
        return getStringWithSpaces("<" + component.getComponentType()
                + (level == 0 ? " " + getLayoutPositionXML(component) : "")
                + (close ? "/" : "")
                + ">", level, true);
    }

    /**
     * Close tags never carry attributes.
     */
    private String getComponentCloseTag(IBasePane component, int level) {
        return getStringWithSpaces("</" + component.getComponentType() + ">", level, true);
    }

    /**
     * Indents by getSpaces(level) and optionally adds BR; callers pass false when more text
     * follows on the same line, as with NAME and INICIALIZATION.
     */
    private String getStringWithSpaces(String string, int level, boolean appendBR) {
        return getSpaces(level) + string + (appendBR ? BR : "");
    }

    /**
     * START has no children of its own here, so the start phase gives only its open tag and the
     * end phase only its close tag; the body between them is written by whoever drives the phases.
     */
    private String getStartComponentXML(IStartComponent component, EComponentBuildPhase componentBuildPhase, int level) {
        String componentXML = "";

        if (isStartPhase(componentBuildPhase)) {
            componentXML = getComponentOpenTag(component, level);
        }

        if (isEndPhase(componentBuildPhase)) {
            componentXML = getComponentCloseTag(component, level);
        }

        return componentXML;
    }

    /**
     * Shared by IF, IF_ELSE, WHILE and DO_WHILE. Wrapper tags sit at level + 1 and the condition
     * expression at level + 2, so for a level-0 IF the condition starts at level 2. The start
     * phase leaves a COMPONENTS element open, and nested statements must be written before the
     * next phase closes it.
     */
    private String getStatementWithConditionXML(IStatementWithCondition component, EComponentBuildPhase componentBuildPhase, int level) {
        StringBuilder componentXML = new StringBuilder();

        if (isStartPhase(componentBuildPhase)) {
            componentXML.append(getComponentOpenTag(component, level));
            componentXML.append(getStringWithSpaces("<CONDITION>", level + 1, true));
            // The phase is passed on, but the expression writers ignore it and always write their
            // full subtree.
            componentXML.append(buildComponent(component.getCondition(), componentBuildPhase, level + 2));
            componentXML.append(getStringWithSpaces("</CONDITION>", level + 1, true));
            componentXML.append(getStringWithSpaces("<COMPONENTS>", level + 1, true));
        }

        // Closes the first branch and opens a second COMPONENTS sibling, giving IF_ELSE two
        // consecutive COMPONENTS elements; their order is the only thing that tells the branches
        // apart.
        if (isMiddlePhase(componentBuildPhase)) {
            componentXML.append(getStringWithSpaces("</COMPONENTS>", level + 1, true));
            componentXML.append(getStringWithSpaces("<COMPONENTS>", level + 1, true));
        }

        if (isEndPhase(componentBuildPhase)) {
            // Closes whichever COMPONENTS element is open, then the statement itself.
            componentXML.append(getStringWithSpaces("</COMPONENTS>", level + 1, true));
            componentXML.append(getComponentCloseTag(component, level));
        }

        return componentXML.toString();
    }

    /**
     * Like the conditional writer, but with an INICIALIZATION block before CONDITION that carries
     * the loop variable name as an attribute. It has no middle branch, so a middle phase yields an
     * empty string for FOR.
     */
    private String getForComponentXML(IForComponent component, EComponentBuildPhase componentBuildPhase, int level) {
        StringBuilder componentXML = new StringBuilder();

        if (isStartPhase(componentBuildPhase)) {
            componentXML.append(getComponentOpenTag(component, level));
            // false keeps the line open so the attribute and the closing > follow on it, giving
            // for example <INICIALIZATION varName="i" > at level + 1.
            componentXML.append(getStringWithSpaces("<INICIALIZATION ", level + 1, false))
                    .append(getAttributeString("varName", component.getVariableName()))
                    .append(">").append(BR);
            componentXML.append(buildComponent(component.getInicialization(), componentBuildPhase, level + 2));
            componentXML.append(getStringWithSpaces("</INICIALIZATION>", level + 1, true));
            componentXML.append(getStringWithSpaces("<CONDITION>", level + 1, true));
            componentXML.append(buildComponent(component.getCondition(), componentBuildPhase, level + 2));
            componentXML.append(getStringWithSpaces("</CONDITION>", level + 1, true));
            componentXML.append(getStringWithSpaces("<COMPONENTS>", level + 1, true));
        }

        if (isEndPhase(componentBuildPhase)) {
            componentXML.append(getStringWithSpaces("</COMPONENTS>", level + 1, true));
            componentXML.append(getComponentCloseTag(component, level));
        }

        return componentXML.toString();
    }

    /**
     * Writes the tag, the single parameter one level deeper and the close tag in one call; WRITE
     * and WRITELN differ only in the tag name.
     */
    private String getWriteComponentXML(IWriteComponent component, int level) {
        StringBuilder componentXML = new StringBuilder();
        componentXML.append(getComponentOpenTag(component, level));
        // Children are always built with START, since an expression is written whole in one call.
        componentXML.append(buildComponent(component.getParam(), EComponentBuildPhase.START, level + 1));
        componentXML.append(getComponentCloseTag(component, level));
        return componentXML.toString();
    }

    /**
     * Children appear in param1, param2 order, and a reader can tell them apart only by position,
     * which matters for operators such as MINUS, DIVIDE and LOWER_THAN.
     */
    private String getExpressionWithTwoParametersXML(IExpressionWithTwoParameters component, int level) {
        StringBuilder componentXML = new StringBuilder();
        componentXML.append(getComponentOpenTag(component, level));
        componentXML.append(buildComponent(component.getParam1(), EComponentBuildPhase.START, level + 1));
        componentXML.append(buildComponent(component.getParam2(), EComponentBuildPhase.START, level + 1));
        componentXML.append(getComponentCloseTag(component, level));
        return componentXML.toString();
    }

    private String getValueWrapperXML(IValueWrapper component, int level) {
        // Literal values become an escaped attribute of a self-closing VALUE element, with no
        // position attributes even at level 0, because getComponentOpenTag is not used.
        return getStringWithSpaces("<VALUE " + getAttributeString("value", escapeCharacters(component.getValue())) + "/>", level, true);
    }

    private String getFunctionExpressionXML(IFunctionExpression component, int level) {
        StringBuilder componentXML = new StringBuilder();
        componentXML.append(getComponentOpenTag(component, level));
        // The function is written as the text of NAME, on the same line as its tags.
        componentXML.append(getStringWithSpaces("<NAME>", level + 1, false))
                .append(component.getFunction())
                .append("</NAME>").append(BR);
        componentXML.append(buildComponent(component.getParam(), EComponentBuildPhase.START, level + 1));
        componentXML.append(getComponentCloseTag(component, level));
        return componentXML.toString();
    }

    private String getExpressionWithOneParameterXML(IExpressionWithOneParameter component, int level) {
        StringBuilder componentXML = new StringBuilder();
        componentXML.append(getComponentOpenTag(component, level));
        componentXML.append(buildComponent(component.getParam(), EComponentBuildPhase.START, level + 1));
        componentXML.append(getComponentCloseTag(component, level));
        return componentXML.toString();
    }

    /**
     * Writes NAME, then the index expressions the dimension needs: ARRAY adds param1, and MATRIX
     * adds param1 and param2. For those dimensions the getter must also implement
     * IExpressionWithTwoNumericParameters or the cast throws ClassCastException, and a null
     * dimension throws NullPointerException at the first equals.
     */
    private String getVariableGetterXML(IVariableGetter component, int level) {
        StringBuilder componentXML = new StringBuilder();
        componentXML.append(getComponentOpenTag(component, level));
        componentXML.append(getStringWithSpaces("<NAME>", level + 1, false))
                .append(component.getVariableName())
                .append("</NAME>").append(BR);

        if (component.getVariableDimension().equals(EVariableDimension.ARRAY)
                || component.getVariableDimension().equals(EVariableDimension.MATRIX)) {
            INumericExpression param = ((IExpressionWithTwoNumericParameters) component).getParam1();
            // Null indices are skipped here; buildComponent would turn them into an empty string
            // anyway.
            if (param != null) {
                componentXML.append(buildComponent(param, EComponentBuildPhase.START, level + 1));
            }
        }

        if (component.getVariableDimension().equals(EVariableDimension.MATRIX)) {
            INumericExpression param = ((IExpressionWithTwoNumericParameters) component).getParam2();
            if (param != null) {
                componentXML.append(buildComponent(param, EComponentBuildPhase.START, level + 1));
            }
        }

        componentXML.append(getComponentCloseTag(component, level));
        return componentXML.toString();
    }

    /**
     * Same layout as the getter with the assigned expression last, so a MATRIX setter lists NAME,
     * param1, param2 and the value in that order. Null parameters need no check because
     * buildComponent turns them into empty text.
     */
    private String getVariableSetterXML(IVariableSetter component, int level) {
        StringBuilder componentXML = new StringBuilder();
        componentXML.append(getComponentOpenTag(component, level));
        componentXML.append(getStringWithSpaces("<NAME>", level + 1, false))
                .append(component.getVariableName())
                .append("</NAME>").append(BR);

        if (component.getVariableDimension().equals(EVariableDimension.ARRAY)
                || component.getVariableDimension().equals(EVariableDimension.MATRIX)) {
            componentXML.append(buildComponent(component.getParam1(), EComponentBuildPhase.START, level + 1));
        }

        if (component.getVariableDimension().equals(EVariableDimension.MATRIX)) {
            componentXML.append(buildComponent(component.getParam2(), EComponentBuildPhase.START, level + 1));
        }

        componentXML.append(buildComponent(component.getSetValueExpression(), EComponentBuildPhase.START, level + 1));

        componentXML.append(getComponentCloseTag(component, level));
        return componentXML.toString();
    }

    /**
     * Replaces &, <, ' and " with entities and leaves > unchanged, which XML allows in attribute
     * values. Example: Tom & "Jerry" becomes Tom &amp; &quot;Jerry&quot;.
     */
    private String escapeCharacters(String string) {
        if (string == null) {
            return null;
        }

        // "&" must be replaced first. Otherwise the "&" introduced by "&lt;" and the other
        // entities would be escaped again into "&amp;lt;". Null passes through unchanged.
        return string.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;").replace("\"", "&quot;");
    }
}
