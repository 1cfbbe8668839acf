/*
 * Rebuilds a saved flowchart model, or a single component, from XML. The root must be VPT_MODEL.
 * Its VARIABLES child goes to the VariableManager singleton, and every other child element becomes
 * a component tree through createComponent. That method maps each element name to an
 * EComponentType and dispatches to a helper, which recursively parses the element's children into
 * conditions, parameters or nested statements. Top-level components are positioned from x and y
 * attributes and added to the shared GlobalGUI canvas. The parseXML overloads differ only in input
 * source and error reporting, and all of them end in the InputStream version.
 */
package importer.xmlParser;

import components.GlobalGUI;
import components.api.ComponentFactory;
import components.api.EComponentType;
import components.api.EFunctionType;
import components.api.IBasePane;
import components.api.IBooleanExpression;
import components.api.IExpression;
import components.api.IExpressionWithOneParameter;
import components.api.IExpressionWithOneVariableParameter;
import components.api.IExpressionWithTwoParameters;
import components.api.IForComponent;
import components.api.IFunctionExpression;
import components.api.INumericExpression;
import components.api.IOneWayStatement;
import components.api.IStartComponent;
import components.api.IStatementWithCondition;
import components.api.ITwoWaysStatement;
import components.api.IValueWrapper;
import components.api.IVariableGetter;
import components.api.IVariableSetter;
import components.api.IWriteComponent;
import components.base.BasePane;
import components.base.ResizableTextField;
import components.prototypes.BooleanExpressionWithTwoNumericParametersPrototype;

import helpers.ComponentHelper;
import helpers.DialogHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.layout.Pane;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import variables.impl.VariableManager;

/**
 * Holds no fields, so one instance can be reused. Every call builds its own DocumentBuilder and
 * writes only into the canvas and the variable manager.
 */
public class XMLParser {

	/**
	 * Loads a whole model, both components and variables, from XML text.
	 */
	public boolean parseXML(final String xml) {
		return this.parseXML(xml, false);
	}

	/**
	 * The string is encoded as UTF-8 before parsing. Parse errors are caught in the stream
	 * overload, which returns false without a dialog, so the dialog here appears only when the
	 * string cannot be turned into a stream.
	 */
	public boolean parseXML(final String xml, final boolean justVariables) {
		try {
			return this.parseXML(new ByteArrayInputStream(xml.getBytes("UTF-8")), justVariables);
		} catch (final Exception ex) {
			DialogHelper.showValidationErrorDialog("Nepodporovavý formát souboru.");
			return false;
		}
	}

	public boolean parseXML(final File xmlFile) {
		return this.parseXML(xmlFile, false);
	}

	/**
	 * A missing file is only logged, and other failures before parsing show the validation dialog.
	 * Both cases return false.
	 */
	public boolean parseXML(final File xmlFile, final boolean justVariables) {
		try {
			return this.parseXML(new FileInputStream(xmlFile), justVariables);
		} catch (final FileNotFoundException ex) {
			Logger.getLogger(XMLParser.class.getName()).log(Level.SEVERE, null, ex);
		} catch (final Exception ex) {
			DialogHelper.showValidationErrorDialog("Nepodporovavý formát souboru.");
		}
		return false;
	}

	public boolean parseXML(final InputStream xmlFile) {
		try {
			return this.parseXML(xmlFile, false);
		} catch (final Exception ex) {
			DialogHelper.showValidationErrorDialog("Nepodporovavý formát souboru.");
			return false;
		}
	}

	/**
	 * Returns true once every top-level element has been handled. With justVariables set, only
	 * VARIABLES blocks are read and components are skipped. A root other than VPT_MODEL returns
	 * false before anything is created. Work is not rolled back: if an element fails partway, the
	 * variables and components created before it stay in place, the stack trace is printed, and
	 * false is returned.
	 */
	public boolean parseXML(final InputStream xmlFile, final boolean justVariables) {
		try {
			/**
			 * create xml document
			 */
			final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// no external entities
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setExpandEntityReferences(false);
			final DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			final Document doc = dBuilder.parse(xmlFile);
			// normalize merges adjacent text nodes, so the NAME elements read later hold their
			// text in a single first child node.
			doc.getDocumentElement().normalize();
			final Element rootElement = doc.getDocumentElement();
			if (!"VPT_MODEL".equals(rootElement.getNodeName())) {
				return false;
			}
			final NodeList nodeList = rootElement.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				final Node node = nodeList.item(i);
				// Child lists also contain whitespace text between elements. Only element nodes
				// are treated as content, here and in the helpers below.
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					if ("VARIABLES".equals(node.getNodeName())) {
						this.createVariables(node);
					} else if (!justVariables) {
						final IBasePane component = this.createComponent(node, null);
						// Each top-level component element needs numeric x and y attributes. A
						// missing or non-numeric one stops the import with false and leaves the
						// earlier components on the canvas.
						final double x = Double.parseDouble(this.getAttributeValue(node, "x"));
						final double y = Double.parseDouble(this.getAttributeValue(node, "y"));
						component.setLayoutPosition(x, y);
						// START is positioned, but this method does not add it to the canvas.
						if (!component.getComponentType().equals(EComponentType.START)) {
							GlobalGUI.getCanvas().getChildren().add((BasePane) component);
							// Expression components are sized only after they have been added to
							// the canvas.
							if (component instanceof IExpression) {
								ComponentHelper.setPrefSizeAndMoveComponents((BasePane) component);
							}
						}
					}
				}
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Parses one component whose root element name is its EComponentType. Unlike parseXML, it
	 * neither reads variables nor adds the result to the canvas, so the caller places the returned
	 * node. Any failure is logged and gives null.
	 */
	public javafx.scene.Node parseXMLComponent(String xml) {
		try {
			final String xmlStart = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			// The declaration is prepended when it appears nowhere in the text, so fragments
			// without one parse the same as full documents.
			if (!xml.contains(xmlStart)) {
				xml = xmlStart + xml;
			}
			/**
			 * create xml document
			 */
			final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// no external entities
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setExpandEntityReferences(false);
			final DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			final Document doc = dBuilder.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			doc.getDocumentElement().normalize();
			final Element rootElement = doc.getDocumentElement();
			final javafx.scene.Node component = (javafx.scene.Node) this.createComponent(rootElement, null);
			if (component instanceof IExpression) {
				ComponentHelper.setPrefSizeAndMoveComponents((Pane) component);
			}
			// A FOR component is sized through its top shape rather than through the component
			// itself.
			if (component instanceof IForComponent) {
				ComponentHelper.setPrefSizeAndMoveComponents(((IForComponent) component).getTopShape());
			}
			return component;
		} catch (final Exception ex) {
			Logger.getLogger(XMLParser.class.getName()).log(Level.SEVERE, null, ex);
		}
		return null;
	}

	/**
	 * DOM's getNamedItem returns null for an absent attribute, so a missing attribute surfaces as
	 * a NullPointerException. Every attribute read through here is therefore treated as required.
	 */
	private String getAttributeValue(final Node node, final String atributeName) {
		return node.getAttributes().getNamedItem(atributeName).getNodeValue();
	}

	/**
	 * Each element child of VARIABLES, whatever its name, must carry name, type and value
	 * attributes. These are passed as raw strings to the VariableManager singleton in document
	 * order.
	 */
	private void createVariables(final Node node) {
		final NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			final Node child = nodeList.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				final String variableName = this.getAttributeValue(child, "name");
				final String variableType = this.getAttributeValue(child, "type");
				final String variableValue = this.getAttributeValue(child, "value");
				VariableManager.getInstance().createVariable(variableName, variableType, variableValue);
			}
		}
	}

	/**
	 * The element name must match an EComponentType constant exactly, or valueOf throws
	 * IllegalArgumentException. The factory creates an empty component of that type, and the
	 * chosen helper fills it from the element's children, with the new component passed as their
	 * parent.
	 */
	private IBasePane createComponent(final Node node, final IBasePane parent) {
		final EComponentType componentType = EComponentType.valueOf(node.getNodeName());
		final IBasePane component = ComponentFactory.createComponent(componentType);
		switch (componentType) {
			// component with algorithm
			case START:
				this.startComponent((IStartComponent) component, node);
				break;
			case IF:
				this.statementWithCondition((IStatementWithCondition) component, node);
				break;
			case IF_ELSE:
				this.statementWithCondition((IStatementWithCondition) component, node);
				break;
			case FOR:
				this.forComponent((IForComponent) component, node);
				break;
			case DO_WHILE:
				this.statementWithCondition((IStatementWithCondition) component, node);
				break;
			case WHILE:
				this.statementWithCondition((IStatementWithCondition) component, node);
				break;

			// component with one child
			case WRITE:
				this.writeComponent((IWriteComponent) component, node);
				break;
			case WRITELN:
				this.writeComponent((IWriteComponent) component, node);
				break;
			case AND:
				this.expressionWithTwoParameters((IExpressionWithTwoParameters) component, node);
				break;
			case OR:
				this.expressionWithTwoParameters((IExpressionWithTwoParameters) component, node);
				break;
			case NOT:
				this.expressionWithOneParameter((IExpressionWithOneParameter) component, node);
				break;
			case GREATER_THAN:
				this.expressionWithTwoParameters((IExpressionWithTwoParameters) component, node);
				break;
			case GREATER_OR_EQUAL:
				this.expressionWithTwoParameters((IExpressionWithTwoParameters) component, node);
				break;
			case LOWER_THAN:
				this.expressionWithTwoParameters((IExpressionWithTwoParameters) component, node);
				break;
			case LOWER_OR_EQUAL:
				this.expressionWithTwoParameters((IExpressionWithTwoParameters) component, node);
				break;
			case EQUAL:
				this.expressionWithTwoParameters((IExpressionWithTwoParameters) component, node);
				break;
			// TRUE and FALSE fall through to READ, and none of the three reads any child element.
			case TRUE:
			case FALSE:

			// components without children
			case READ:
				break;

			case CONCAT:
				this.expressionWithTwoParameters((IExpressionWithTwoParameters) component, node);
				break;
			case STR_LENGTH:
				this.expressionWithOneParameter((IExpressionWithOneParameter) component, node);
				break;
			case PLUS:
				this.expressionWithTwoParameters((IExpressionWithTwoParameters) component, node);
				break;
			case MINUS:
				this.expressionWithTwoParameters((IExpressionWithTwoParameters) component, node);
				break;
			case MULTIPLY:
				this.expressionWithTwoParameters((IExpressionWithTwoParameters) component, node);
				break;
			case DIVIDE:
				this.expressionWithTwoParameters((IExpressionWithTwoParameters) component, node);
				break;
			case MODULO:
				this.expressionWithTwoParameters((IExpressionWithTwoParameters) component, node);
				break;
			case EXPONENT:
				this.expressionWithTwoParameters((IExpressionWithTwoParameters) component, node);
				break;
			case FUNCTION:
				this.functionExpression((IFunctionExpression) component, node);
				break;
			case RANDOM:
				this.expressionWithTwoParameters((IExpressionWithTwoParameters) component, node);
				break;
			case RANDOM_INT:
				this.expressionWithTwoParameters((IExpressionWithTwoParameters) component, node);
				break;

			// component with reference to variable
			case ARRAY_LENGTH:
				// Variable-related expressions reuse the one-parameter reader, so their single
				// element child becomes the parameter.
				this.expressionWithOneParameter((IExpressionWithOneVariableParameter) component, node);
				break;
			case MATRIX_ROWS:
				this.expressionWithOneParameter((IExpressionWithOneVariableParameter) component, node);
				break;
			case MATRIX_COLS:
				this.expressionWithOneParameter((IExpressionWithOneVariableParameter) component, node);
				break;
			case INCREMENT_PRE:
				this.expressionWithOneParameter((IExpressionWithOneVariableParameter) component, node);
				break;
			case INCREMENT_POST:
				this.expressionWithOneParameter((IExpressionWithOneVariableParameter) component, node);
				break;
			case DECREMENT_PRE:
				this.expressionWithOneParameter((IExpressionWithOneVariableParameter) component, node);
				break;
			case DECREMENT_POST:
				this.expressionWithOneParameter((IExpressionWithOneVariableParameter) component, node);
				break;
			case SIMPLE_VARIABLE_GETTER:
				this.variableGetter((IVariableGetter) component, node);
				break;
			case SIMPLE_VARIABLE_SETTER:
				this.variableSetter((IVariableSetter) component, node);
				break;
			case ARRAY_VARIABLE_GETTER:
				this.variableGetter((IVariableGetter) component, node);
				break;
			case ARRAY_VARIABLE_SETTER:
				this.variableSetter((IVariableSetter) component, node);
				break;
			case MATRIX_VARIABLE_GETTER:
				this.variableGetter((IVariableGetter) component, node);
				break;
			case MATRIX_VARIABLE_SETTER:
				this.variableSetter((IVariableSetter) component, node);
				break;
			case VALUE:
				this.valueWrapper((IValueWrapper) component, node, parent);
				break;
			// Any component type without a case here stops the whole import with this exception.
			default:
				throw new RuntimeException("Unsupported component type: " + component.getComponentType());
		}

		return component;
	}

	/**
	 * Shared by IF, IF_ELSE, WHILE and DO_WHILE. The first element inside CONDITION becomes the
	 * condition, and each COMPONENTS element is parsed into a list of statements. One-way
	 * statements append every list. Two-way statements send the first COMPONENTS block to the top
	 * branch and every later block to the bottom, so an IF_ELSE saved as CONDITION, COMPONENTS,
	 * COMPONENTS gets its first list on top and its second below.
	 */
	private void statementWithCondition(final IStatementWithCondition component, final Node node) {
		int countOfComponents = 0;
		final NodeList nodeList = node.getChildNodes();

		for (int i = 0; i < nodeList.getLength(); i++) {
			final Node child = nodeList.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if ("CONDITION".equals(child.getNodeName())) {
					final Node grandChild = this.getFirstChild(child);
					// An empty CONDITION element leaves the condition as the factory created it
					// instead of failing.
					if (grandChild != null) {
						component.setCondition((IBooleanExpression) this.createComponent(grandChild, component));
					}
				}
				if ("COMPONENTS".equals(child.getNodeName())) {
					countOfComponents++;
					final List<IBasePane> childComponents = this.getComponents(child, component);
					if (component instanceof IOneWayStatement) {
						for (final IBasePane childComponent : childComponents) {
							((IOneWayStatement) component).addComponent(childComponent);
						}
					}
					if (component instanceof ITwoWaysStatement) {
						for (final IBasePane childComponent : childComponents) {
							if (countOfComponents == 1) {
								((ITwoWaysStatement) component).addTopComponent(childComponent);
							} else {
								((ITwoWaysStatement) component).addBottomComponent(childComponent);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * INICIALIZATION gives the loop variable's name in its varName attribute and the start value
	 * as its first element child. COMPONENTS elements supply the body, and all of their statements
	 * go into one list.
	 */
	private void forComponent(final IForComponent component, final Node node) {
		final NodeList nodeList = node.getChildNodes();

		for (int i = 0; i < nodeList.getLength(); i++) {
			final Node child = nodeList.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if ("INICIALIZATION".equals(child.getNodeName())) {
					component.setVariableName(this.getAttributeValue(child, "varName"));
					final Node grandChild = this.getFirstChild(child);
					if (grandChild != null) {
						component.setInicialization((INumericExpression) this.createComponent(grandChild, component));
					}
				}
				if ("CONDITION".equals(child.getNodeName())) {
					final Node grandChild = this.getFirstChild(child);
					if (grandChild != null) {
						// The saved condition is a two-operand comparison. Its second operand becomes
						// the loop limit and its operator the loop's comparison; the first operand is
						// always the loop variable.
						final BooleanExpressionWithTwoNumericParametersPrototype comparison = (BooleanExpressionWithTwoNumericParametersPrototype) this.createComponent(grandChild, component);
						// The comparison itself is not attached to the loop. Only its second
						// operand and its label text are kept, and its first operand is dropped.
						component.setCondition(comparison.getParam2());
						component.setConditionString(comparison.getLabel().getText());
					}
				}
				if ("COMPONENTS".equals(child.getNodeName())) {
					final List<IBasePane> childComponents = this.getComponents(child, component);
					for (final IBasePane childComponent : childComponents) {
						component.addComponent(childComponent);
					}
				}
			}
		}
	}

	/**
	 * WRITE and WRITELN expect an element child holding the expression to print, and extra
	 * children are ignored. With no child, createComponent receives null and the import fails.
	 */
	private void writeComponent(final IWriteComponent component, final Node node) {
		component.setParam((IExpression) this.createComponent(this.getFirstChild(node), component));
	}

	/**
	 * Element children are assigned by position: the first goes to param1 and each later one to
	 * param2. A third child would therefore replace the second.
	 */
	private void expressionWithTwoParameters(final IExpressionWithTwoParameters component, final Node node) {
		int param = 0;
		final NodeList nodeList = node.getChildNodes();

		for (int i = 0; i < nodeList.getLength(); i++) {
			final Node child = nodeList.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				param++;
				final IBasePane childComponent = this.createComponent(child, component);
				if (param == 1) {
					component.setParam1((IExpression) childComponent);
				} else {
					component.setParam2((IExpression) childComponent);
				}
			}
		}
	}

	/**
	 * The parameter is optional. An element with no element child keeps whatever parameter the
	 * factory gave the component.
	 */
	private void expressionWithOneParameter(final IExpressionWithOneParameter component, final Node node) {
		final Node child = this.getFirstChild(node);
		if (child != null) {
			final IBasePane childComponent = this.createComponent(child, component);
			component.setParam((IExpression) childComponent);
		}
	}

	/**
	 * NAME carries the variable name as text. Each other element child is an index expression: the
	 * first goes to param1 and any later one to param2. Any index child needs the component to
	 * also be an IExpressionWithTwoParameters, or the cast throws.
	 */
	private void variableGetter(final IVariableGetter component, final Node node) {
		int param = 0;
		final NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			final Node child = nodeList.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if ("NAME".equals(child.getNodeName())) {
					component.setVariableName(child.getChildNodes().item(0).getNodeValue());
				} else {
					param++;
					final IBasePane childComponent = this.createComponent(child, component);
					if (param == 1) {
						((IExpressionWithTwoParameters) component).setParam1((IExpression) childComponent);
					} else {
						((IExpressionWithTwoParameters) component).setParam2((IExpression) childComponent);
					}
				}
			}
		}
	}

	/**
	 * A non-NAME element that is the last element child becomes the value to assign. Earlier
	 * non-NAME children are indices set into param1, then param2. For NAME, index, value the count
	 * is 3: the index is child 2 and becomes param1, and the value is child 3 and becomes the
	 * set-value expression.
	 */
	private void variableSetter(final IVariableSetter component, final Node node) {
		int param = 0;
		int currentChild = 0;
		// Counted first so that the loop can recognise the final element while walking the list.
		final int childCount = this.getChildNodeCount(node);

		final NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			final Node child = nodeList.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				currentChild++;
				if ("NAME".equals(child.getNodeName())) {
					component.setVariableName(child.getChildNodes().item(0).getNodeValue());
				} else {
					param++;
					final IBasePane childComponent = this.createComponent(child, component);
					if (currentChild != childCount) {
						if (param == 1) {
							component.setParam1((INumericExpression) childComponent);
						} else {
							component.setParam2((INumericExpression) childComponent);
						}
					} else {
						component.setSetValueExpression((IExpression) childComponent);
					}
				}
			}
		}
	}

	/**
	 * The value attribute is copied as text into a new field. No conversion to a variable type
	 * happens here.
	 */
	private void valueWrapper(final IValueWrapper component, final Node node, final IBasePane parent) {
		final ResizableTextField rtf = new ResizableTextField();
		rtf.setValue(this.getAttributeValue(node, "value"));
		component.setValueField(rtf);
	}

	/**
	 * Every element child of START becomes one top-level statement of the algorithm, in document
	 * order.
	 */
	private void startComponent(final IStartComponent component, final Node node) {
		final NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			final Node child = nodeList.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				final IBasePane childComponent = this.createComponent(child, component);
				component.addComponent(childComponent);
			}
		}
	}

	/**
	 * Skips text and comment nodes and returns null when the node has no element child.
	 */
	private Node getFirstChild(final Node node) {
		final NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			final Node child = nodeList.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Counts element children only, using the same filter as the parsing loops, so its result
	 * matches their counters.
	 */
	private int getChildNodeCount(final Node node) {
		int count = 0;
		final NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			final Node child = nodeList.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Each parsed child gets the enclosing statement as parent, not the COMPONENTS element, and
	 * the list keeps document order.
	 */
	private List<IBasePane> getComponents(final Node node, final IBasePane parent) {
		final List<IBasePane> components = new ArrayList<IBasePane>();
		final NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			final Node child = nodeList.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				components.add(this.createComponent(child, parent));
			}
		}
		return components;
	}

	/**
	 * NAME holds an EFunctionType constant name, matched exactly by valueOf. Every other element
	 * child is parsed and set as the argument, so if several appear the last one wins.
	 */
	private void functionExpression(final IFunctionExpression component, final Node node) {
		final NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			final Node child = nodeList.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if ("NAME".equals(child.getNodeName())) {
					component.setFunction(EFunctionType.valueOf(child.getChildNodes().item(0).getNodeValue()));
				} else {
					final IBasePane childComponent = this.createComponent(child, component);
					component.setParam((IExpression) childComponent);
				}
			}
		}
	}
}
