/*
 * Provides an expression pane that picks a variable from a combo box, optionally followed by one
 * or two integer index expressions for array or matrix variables. Each constructor passes its
 * defaults down to the five-argument form, which builds the combo box, brackets and index panes
 * only when hasShape is set. After a drop, afterDropped infers the type expected by the nearest
 * enclosing expression or statement, and updateVariablesAndShape refills the combo box from
 * VariableManager for that type and the pane's dimension. getType and setVariableName resolve
 * names through VariableManager, and the parameter accessors route into the index panes.
 */
package components.prototypes;

import components.GlobalGUI;
import components.api.IBooleanExpression;
import components.api.IExpression;
import components.api.IExpressionWithTwoNumericParameters;
import components.api.INumericExpression;
import components.api.IStatement;
import components.api.IStringExpression;
import components.api.IVariableComponent;
import components.base.ExpressionPane;
import components.base.ExpressionShapeFactory;
import components.base.LabelComboBox;
import components.base.ResizableTextField;

import executer.api.EState;

import helpers.ComponentHelper;
import helpers.ExpressionHelper;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Parent;

import variables.api.EVariableDimension;
import variables.api.EVariableType;
import variables.api.IVariableBase;
import variables.impl.VariableManager;

public class VariablePrototype extends ExpressionPane<ResizableTextField> implements IVariableComponent, IExpressionWithTwoNumericParameters {

	private EVariableType variableType;
	private EVariableDimension variableDimension;
	private final LabelComboBox<IVariableBase> comboBox;
	private final INumericExpression param1, param2;

	/**
	 * Draggable, with no combo box or index panes.
	 */
	public VariablePrototype() {
		this(true);
	}

	public VariablePrototype(boolean isDraggable) {
		this(isDraggable, false);
	}
	
	/**
	 * Allows drops, uses a SIMPLE dimension and shows indexes.
	 */
	public VariablePrototype(boolean isDraggable, boolean hasShape) {
		this(isDraggable, hasShape, true, EVariableDimension.SIMPLE);
	}

	public VariablePrototype(boolean isDraggable, boolean hasShape, boolean allowDrop) {
		this(isDraggable, hasShape, allowDrop, EVariableDimension.SIMPLE);
	}

	public VariablePrototype(boolean isDraggable, boolean hasShape, boolean allowDrop,
			EVariableDimension variableDimension) {
		this(isDraggable, hasShape, allowDrop, variableDimension, true);
	}

	public VariablePrototype(boolean isDraggable, boolean hasShape, boolean allowDrop, EVariableDimension variableDimension,
			boolean showIndexes) {
		super(new ResizableTextField(), isDraggable, true);
		addAllowedClasses(VariablePrototype.class);
		setIsDropAllowed(allowDrop);
		this.variableDimension = variableDimension;
		// Without a shape the combo box and both index panes stay null, so methods that read the
		// combo box or an index need hasShape set.
		if (hasShape) {
			// add to VariableManager
			if ((GlobalGUI.getEditorState().equals(EState.INIT) || GlobalGUI.getEditorState().equals(EState.STOPPED))) {
				// Registration with VariableManager happens only while the editor state is INIT or
				// STOPPED.
				VariableManager.getInstance().registerVariableComponent(this);
			}
			ObservableList<IVariableBase> options = FXCollections.observableArrayList();

			// The list starts empty; fillItems or updateVariablesAndShape fills it.
			comboBox = new LabelComboBox<IVariableBase>(options, "Proměnná");
			comboBox.setLayoutX(10);

			getChildren().add(comboBox);

			// Children are added left to right as "[", first index, ",", second index, "]"; any
			// dimension other than SIMPLE, ARRAY or MATRIX gets the brackets with nothing between
			// them.
			if (showIndexes && (!this.variableDimension.equals(EVariableDimension.SIMPLE))) {
				ComponentHelper.addLabel(this, "[", 0, false);
			}

			if (showIndexes && (this.variableDimension.equals(EVariableDimension.ARRAY) || this.variableDimension.equals(EVariableDimension.MATRIX))) {
				// ARRAY and MATRIX both take a first index pane; only MATRIX adds the second.
				param1 = new NumericExpressionPrototype(false);
				((NumericExpressionPrototype) param1).setAcceptDouble(false); // nemoze davat double lebo je to index v poli
				getChildren().add((NumericExpressionPrototype) param1);
			} else {
				param1 = null;
			}

			if (showIndexes && (this.variableDimension.equals(EVariableDimension.MATRIX))) {
				param2 = new NumericExpressionPrototype(false);
				((NumericExpressionPrototype) param2).setAcceptDouble(false); // nemoze davat double lebo je to index v poli
				ComponentHelper.addLabel(this, ",", 0, false);
				getChildren().add((NumericExpressionPrototype) param2);
			} else {
				param2 = null;
			}

			if (showIndexes && (!this.variableDimension.equals(EVariableDimension.SIMPLE))) {
				ComponentHelper.addLabel(this, "]", 0, false);
			}

		} else {
			comboBox = null;
			param1 = null;
			param2 = null;
		}
		// Sizing and positioning run after all children are added so the layout covers them.
		ComponentHelper.setPrefSizeAndMoveComponents(this);
	}

	public void fillItems() {
		// Appends every variable of this dimension regardless of type, without clearing, so a
		// second call repeats the entries.
		if (comboBox != null) {
			comboBox.getItems().addAll(VariableManager.getInstance().getVariables(variableDimension));
		}
	}

	@Override
	public void afterDropped() {
		Parent parent = this.getParent();
		// On the bare canvas no type is expected, so STRING is used, which offers boolean, int,
		// double and string variables.
		if (parent == GlobalGUI.getCanvas()) {
			this.setVariableType(EVariableType.STRING);
			updateVariablesAndShape();
			return;
		}
		// Walks up to the nearest expression or statement; reaching the top of the scene graph
		// leaves the type and items unchanged.
		while (!(parent instanceof IExpression || parent instanceof IStatement)) {
			if (parent == null) {
				// no enclosing expression or statement found
				return;
			}
			parent = parent.getParent();
		}

		// Enclosing variable components are skipped, so the type comes from the first ancestor
		// that is not one.
		while (parent instanceof IVariableComponent) {
			parent = parent.getParent();
		}
		// A statement expects INT.
		if (parent instanceof IStatement) {
			EVariableType parentType = EVariableType.INT;
			this.setVariableType(parentType);
		}

		// These checks are not exclusive: when the ancestor implements several interfaces, the
		// last matching one sets the type, with STRING winning over numeric and boolean.
		if (parent instanceof IBooleanExpression) {
			this.setVariableType(EVariableType.BOOLEAN);
		}
		if (parent instanceof INumericExpression) {
			EVariableType parentType = ((INumericExpression) parent).getType();
			this.setVariableType(parentType);
		}
		if (parent instanceof IStringExpression) {
			this.setVariableType(EVariableType.STRING);
		}

		updateVariablesAndShape();
	}

	@Override
	public void updateVariablesAndShape() {
		if (comboBox == null) {
			return;
		}

		// The current choice is kept so it can be reselected after the list is rebuilt.
		IVariableBase selectedItem = comboBox.getValue();
		comboBox.getItems().clear();

		// Only draggable panes of BOOLEAN type take the boolean shape; every other case uses the
		// plain expression shape.
		if (isDraggable() && variableType != null && variableType.equals(EVariableType.BOOLEAN)) {
			setShapeType(ExpressionShapeFactory.BOOLEAN_EXPRESSION_SHAPE);
		} else {
			setShapeType(ExpressionShapeFactory.EXPRESSION_SHAPE);
		}

		if (variableType != null) {
			switch (variableType) {
				case BOOLEAN:
					comboBox.getItems().addAll(VariableManager.getInstance().getVariables(EVariableType.BOOLEAN, variableDimension));
					break;
				// A DOUBLE context also offers INT variables.
				case DOUBLE:
					comboBox.getItems().addAll(VariableManager.getInstance().getVariables(EVariableType.DOUBLE, variableDimension));
					comboBox.getItems().addAll(VariableManager.getInstance().getVariables(EVariableType.INT, variableDimension));
					break;
				case INT:
					comboBox.getItems().addAll(VariableManager.getInstance().getVariables(EVariableType.INT, variableDimension));
					break;
				// A STRING context offers all four types; the last call reads variableType, which
				// is STRING in this branch.
				case STRING:

					comboBox.getItems().addAll(VariableManager.getInstance().getVariables(EVariableType.BOOLEAN, variableDimension));
					comboBox.getItems().addAll(VariableManager.getInstance().getVariables(EVariableType.INT, variableDimension));
					comboBox.getItems().addAll(VariableManager.getInstance().getVariables(EVariableType.DOUBLE, variableDimension));
					comboBox.getItems().addAll(VariableManager.getInstance().getVariables(this.variableType, variableDimension));
					break;
				default:
					break;
			}
		} else {
			// With no type set yet, every variable of this dimension is offered.
			comboBox.getItems().addAll(VariableManager.getInstance().getVariables(variableDimension));
		}
		afterResize();
		// The old choice survives only if it is still offered; otherwise the first item is
		// selected, or none when the list is empty.
		if (selectedItem != null && comboBox.getItems().contains(selectedItem)) {
			comboBox.setValue(selectedItem);
		} else {
			comboBox.getSelectionModel().selectFirst();
		}
	}

	@Override
	public EVariableType getType() {
		// Returns the declared type of the selected variable, looked up by name, not the expected
		// type stored by setVariableType; no selection and an empty name both give null.
		if (this.getVariableName() == null || this.getVariableName().isEmpty()) {
			// null ak je nevyplnená v premennej
			return null;
		}
		return VariableManager.getInstance().getVariableByName(this.getVariableName()).getVariableType();
	}

	@Override
	public EVariableDimension getVariableDimension() {
		return variableDimension;
	}

	public void setVariableDimension(EVariableDimension variableDimension) {
		this.variableDimension = variableDimension;
	}

	public void setVariableType(EVariableType variableType) {
		this.variableType = variableType;
	}

	public INumericExpression getIndex1() {
		return param1;
	}

	public INumericExpression getIndex2() {
		return param2;
	}

	public LabelComboBox<IVariableBase> getComboBox() {
		return comboBox;
	}

	@Override
	public String getVariableName() {
		// Needs the combo box, so it only works on panes built with a shape; it returns null when
		// nothing is selected and an empty string when the selected variable has a null name.
		IVariableBase variable = comboBox.getValue();

		// aj keď som hneď pri vložení nastavil začiatočnú premennú, variable je null pred updateVariablesAndShape();
		if (variable == null) {
			return null;
		}
		return variable.getVariableName() != null ? variable.getVariableName() : "";
	}
	
	@Override
	public INumericExpression getParam1() {
		// Reads through the first index pane; for SIMPLE variables, or panes without a shape,
		// param1 is null.
		return (INumericExpression) ExpressionHelper.getParam((ExpressionPane) param1);
	}

	@Override
	public INumericExpression getParam2() {
		return (INumericExpression) ExpressionHelper.getParam((ExpressionPane) param2);
	}

	@Override
	public void setParam1(IExpression param1) {
		// Places the given expression inside the first index pane, so the pane must have been
		// built with that index.
		this.param1.addToParam(param1);
	}

	@Override
	public void setParam2(IExpression param2) {
		// Only MATRIX panes with indexes shown have a second index pane.
		this.param2.addToParam(param2);
	}

	@Override
	public void setVariableName(final String variableName) {
		// deferred to the FX application thread
		Platform.runLater(new Runnable() {

			@Override
			public void run() {
				// This lookup and selection run later on the FX application thread, so
				// getVariableName may still return the old name right after setVariableName, and
				// the name is resolved against the variables present when the task runs.
				comboBox.setValue(VariableManager.getInstance().getVariableByName(variableName));
			}
		});
	}
}
