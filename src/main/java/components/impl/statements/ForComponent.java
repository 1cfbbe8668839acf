/*
 * Builds a for-loop header in the top shape that reads FOR ( variable = init ; variable op limit ;
 * ++variable or --variable ), with defaults 0, "<" and 10. Three int variable getters share one
 * selection: the condition's getter and the afterthought's getter are bound both ways to the init
 * getter, so choosing a variable in any of them shows it in all three. Picking an operator in the
 * combo box sets the condition's comparison type and swaps the afterthought between pre-increment
 * and pre-decrement. setVariableName defers its selection to the JavaFX application thread.
 */
package components.impl.statements;

import components.GUIConstants;
import components.api.ComponentFactory;
import components.api.EComponentType;
import components.api.IBooleanExpression;
import components.api.IExpressionWithOneVariableParameter;
import components.api.IForComponent;
import components.api.INumericExpression;
import components.api.IVariableGetter;
import components.base.ExpressionPane;
import components.base.LabelComboBox;
import components.impl.expressions.variable.VariableGetterComponent;
import components.prototypes.BooleanExpressionWithTwoNumericParametersPrototype;
import components.prototypes.NumericExpressionPrototype;
import components.prototypes.NumericExpressionWithVariableParameter;
import components.prototypes.OneWayStatementPrototype;

import helpers.ComponentHelper;
import helpers.ExpressionHelper;

import java.util.Arrays;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;

import variables.api.EVariableDimension;
import variables.api.EVariableType;
import variables.api.IVariableBase;
import variables.impl.VariableManager;

public class ForComponent extends OneWayStatementPrototype implements IForComponent {

    //********** fields **********/
    private final VariableGetterComponent initVariableGetter;
    private final NumericExpressionPrototype initNumericField;
    private final BooleanExpressionWithTwoNumericParametersPrototype condition;
    private final VariableGetterComponent conditionVariableGetter;
    private LabelComboBox<String> conditionLabelCB;
    private NumericExpressionWithVariableParameter incDecComponent;
    private VariableGetterComponent incDecVariableGetter;
    //********** constructor **********/
    public ForComponent() {
        ComponentHelper.addLabel(getTopShape(), "FOR", GUIConstants.LABEL_MARGIN_LEFT, true);
        ComponentHelper.addLabel(getTopShape(), "(", 0, false);
        //init variable
        initVariableGetter = createVariableGetter(null);
        getTopShape().getChildren().add(initVariableGetter);
        ComponentHelper.addLabel(getTopShape(), "=", 0, false);
        //init field
        initNumericField = new NumericExpressionPrototype(false, false);
        // The start value accepts integers only, which matches the INT-only loop variable.
        initNumericField.setAcceptDouble(false);
        initNumericField.getDefautParam().setText("0");
        getTopShape().getChildren().add(initNumericField);
        ComponentHelper.addLabel(getTopShape(), ";", 0, false);
        //creates condition --default <
        condition = new BooleanExpressionWithTwoNumericParametersPrototype("<", false);
        //create new variable getter
        conditionVariableGetter = createVariableGetter(initVariableGetter);
        ((ExpressionPane)condition.getParameter1()).addToParam(conditionVariableGetter);
        // Must run after the condition exists, because it replaces the condition's fixed label
        // with the operator combo box.
        createCondLabelCB();
        // The default limit is 10, so a new block reads variable < 10.
        condition.getParameter2().getDefautParam().setText("10");
        getTopShape().getChildren().add(condition);
        ComponentHelper.addLabel(getTopShape(), ";", 0, false);
        //update inc/decComponent
        updateIncDecComponent(true);
        ComponentHelper.addLabel(getTopShape(), ")", 0, false);
        //reset selected variable before setting prefered size
        initVariableGetter.getComboBox().getComboBox().setValue(null);
        ComponentHelper.setPrefSizeAndMoveComponents(getTopShape());
    }
    //********** private methods **********/
    private VariableGetterComponent createVariableGetter(VariableGetterComponent bindTo) {
        // Every getter is restricted to simple INT variables.
        VariableGetterComponent getter = new VariableGetterComponent(false, true, false, EVariableDimension.SIMPLE);
        getter.setComponentType(EComponentType.SIMPLE_VARIABLE_GETTER);
        getter.setVariableType(EVariableType.INT);
        getter.updateVariablesAndShape();
        //share selected variable with the given getter
        if(bindTo != null)
            getter.getComboBox().getComboBox().valueProperty().bindBidirectional(bindTo.getComboBox().getComboBox().valueProperty());
        return getter;
    }
    /**
     * Each call creates a new pre-increment or pre-decrement component but reuses the single
     * afterthought variable getter, which keeps its binding. The new component is either appended
     * or swapped in at the old one's position, so the ")" label stays last.
     */
    private void updateIncDecComponent(boolean isIncrement) {
        EComponentType type = isIncrement ? EComponentType.INCREMENT_PRE : EComponentType.DECREMENT_PRE;
        Node lastIncDecComponent = incDecComponent;
        incDecComponent = (NumericExpressionWithVariableParameter) ComponentFactory.createComponent(type);
        // The afterthought is fixed in the header and cannot be dragged out.
        incDecComponent.disableDrag();
        //create incDecVariableGetter first time
        if(incDecVariableGetter == null) {
            incDecVariableGetter = createVariableGetter(initVariableGetter);
        }
        incDecComponent.getParameter().addToParam(incDecVariableGetter);
        //add to parent
        if(lastIncDecComponent == null) {
            getTopShape().getChildren().add(incDecComponent);
        }
        else {
            ComponentHelper.replaceChild(getTopShape(), lastIncDecComponent, incDecComponent);
        }
    }
    private void createCondLabelCB() {
        // The order of the options matters, because the listener maps them by index 0 to 3.
        String [] options = { "<", "<=", ">", ">="};
        conditionLabelCB = new LabelComboBox<>(Arrays.asList(options), options[0], false);
        conditionLabelCB.setValue(options[0]);
        conditionLabelCB.getComboBox().valueProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // The listener uses the selected index, not the string. A value outside the list
                // gives index -1, which leaves the type unchanged and, since -1 is less than 2,
                // selects an increment.
                int selectedIndex = conditionLabelCB.getSelectionModel().getSelectedIndex();
                switch (selectedIndex) {
                    case 0:
                        condition.setComponentType(EComponentType.LOWER_THAN);
                        break;
                    case 1:
                        condition.setComponentType(EComponentType.LOWER_OR_EQUAL);
                        break;
                    case 2:
                        condition.setComponentType(EComponentType.GREATER_THAN);
                        break;
                    case 3:
                        condition.setComponentType(EComponentType.GREATER_OR_EQUAL);
                        break;
                }
                // Indices 0 and 1 (< and <=) choose an increment, and indices 2 and 3 choose a
                // decrement. For example, ">=" gives index 3, so the type becomes GREATER_OR_EQUAL
                // with a pre-decrement. A new afterthought object is built on every change.
                updateIncDecComponent(selectedIndex < 2 ? true : false);
            }
        });
        // The combo box takes the operator label's place inside the condition.
        ComponentHelper.replaceChild(condition, condition.getLabel(), conditionLabelCB);
        condition.setComponentType(EComponentType.LOWER_THAN);
    }
    //********** public methods **********/
    @Override
    public String getVariableName() {
        IVariableBase variable = (IVariableBase) initVariableGetter.getComboBox().getValue();
        // Returns an empty string when no variable is selected, as after construction.
        return variable == null ? "" : variable.getVariableName();
    }
    @Override
    public INumericExpression getInicialization() {
        return (INumericExpression) ExpressionHelper.getParam(initNumericField);
    }
    @Override
    public IBooleanExpression getCondition() {
        return condition;
    }
    @Override
    public String getConditionString() {
        // Returns the operator text, such as "<=".
        return conditionLabelCB.getValue();
    }
    @Override
    public void setConditionString(String conditionString) {
        // The combo box listener sets the comparison type and the afterthought.
        conditionLabelCB.setValue(conditionString);
    }
    @Override
    public IExpressionWithOneVariableParameter getAfterthought() {
        // The returned object is replaced whenever the operator changes, so callers should not
        // hold on to it.
        return incDecComponent;
    }
    @Override
    public void setVariableName(String variableName) {
        // A null or blank name is ignored, and the current selection stays.
        if(variableName == null || variableName.trim().isEmpty()) {
            return;
        }
        // The selection is applied later on the JavaFX thread, so a getVariableName call made
        // right after this one still sees the old value.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // Setting the init getter also updates the condition getter and the afterthought
                // getter through their bindings.
                initVariableGetter.getComboBox().setValue(VariableManager.getInstance().getVariableByName(variableName));
            }
        });
    }
    @Override
    public void setInicialization(INumericExpression init) {
        initNumericField.addToParam(init);
    }
    @Override
    public void setCondition(INumericExpression condition) {
        // Only the right-hand operand, the limit, is filled; the left side stays the bound
        // variable getter.
        this.condition.getParameter2().addToParam(condition);
    }
    @Override
    public IVariableGetter getInicializationGetter() {
        return initVariableGetter;
    }
}
