/*
 * Checks variable names against the Java identifier rules and the variable table, and walks the
 * component tree from START looking for unfilled parts. validateComponent recurses through
 * statement bodies and passes each expression to validateExpression, which recurses through its
 * operands. The first gap found throws a ValidationException, which unwinds the whole walk to
 * validateComponents, where it becomes a dialog and a false result. The tree itself is not
 * changed.
 */
package helpers;

import components.api.ComponentFactory;
import components.api.EComponentType;
import components.api.IBasePane;
import components.api.IExpression;
import components.api.IExpressionWithOneParameter;
import components.api.IExpressionWithOneVariableParameter;
import components.api.IExpressionWithTwoParameters;
import components.api.IForComponent;
import components.api.IOneWayStatement;
import components.api.IReadComponent;
import components.api.IStatementWithCondition;
import components.api.ITwoWaysStatement;
import components.api.IValueWrapper;
import components.api.IVariableComponent;
import components.api.IVariableSetter;
import components.api.IWriteComponent;
import components.base.NumericField;

import javax.lang.model.SourceVersion;

import validation.ValidationException;

import variables.api.EVariableDimension;
import variables.impl.VariableManager;

/**
 * Checks a new variable's name, and the program under START for empty parts before it runs or is
 * exported.
 */
public class ValidationHelper {

    /**
     * The trimmed name must be a Java name that is no keyword and no existing variable's name.
     */
    public static boolean validateVariableName(String variableName) {
        // " count " is checked as count, while "2x" fails isName.
        String name = variableName.trim();
        return SourceVersion.isName(name) && VariableManager.getInstance().getVariableByName(name) == null;
    }

    /**
     * Shows the first empty part in the validation dialog and returns false, or returns true.
     */
    public static boolean validateComponents() {
        try {
            // The walk starts at the component ComponentFactory returns for START; statements
            // below it are reached through the child lists that validateComponent follows.
            validateComponent(ComponentFactory.createComponent(EComponentType.START));
            return true;
        } catch (ValidationException ex) {
            DialogHelper.showValidationErrorDialog(ex.getMessage());
            return false;
        }
    }

    private static void validateComponent(IBasePane component) {
        // The checks are separate ifs rather than a chain, so a component that implements several
        // of these interfaces gets every matching check, in this order.
        if (component instanceof IStatementWithCondition) {
            IExpression condition = ((IStatementWithCondition) component).getCondition();
            // A missing condition gets its own message naming the component type, ahead of the
            // generic expression check.
            if (condition == null) {
                throw new ValidationException("Příkaz " + component.getComponentType() + " nemá vyplněnou podmínku.");
            }
            validateExpression(condition);
        }
        if (component instanceof IForComponent) {
            IForComponent forComponent = (IForComponent) component;
            validateVariableSelected(forComponent.getVariableName());
            // A for loop needs a chosen variable, an initialization and a condition.
            validateExpression(forComponent.getInicialization());
            validateExpression(forComponent.getCondition());
        }
        if (component instanceof IVariableSetter) {
            IVariableSetter setter = (IVariableSetter) component;
            validateVariableSelected(setter.getVariableName());
            // Index slots are checked only as far as the setter's dimension needs them.
            validateIndexes(setter.getVariableDimension(), setter.getParam1(), setter.getParam2());
            validateExpression(setter.getSetValueExpression());
        }
        if (component instanceof IWriteComponent) {
            validateExpression(((IWriteComponent) component).getParam());
        }
        if (component instanceof IOneWayStatement) {
            for (IBasePane child : ((IOneWayStatement) component).getComponents()) {
                validateComponent(child);
            }
        }
        // The top list is checked before the bottom list, so an empty part in the top list is the
        // one reported.
        if (component instanceof ITwoWaysStatement) {
            for (IBasePane child : ((ITwoWaysStatement) component).getTopComponents()) {
                validateComponent(child);
            }
            for (IBasePane child : ((ITwoWaysStatement) component).getBottomComponents()) {
                validateComponent(child);
            }
        }
    }

    private static void validateExpression(IExpression expression) {
        if (expression == null) {
            throw new ValidationException("Výraz není vyplněn.");
        }
        // The order of this chain matters: values, reads and variable getters are matched before
        // the generic one- and two-parameter shapes, which a getter also has.
        if (expression instanceof IValueWrapper) {
            // Only a numeric field must be non-empty. An empty text value passes, and so does a
            // lone '-', which later evaluates to 0.
            if (((IValueWrapper) expression).getValueField() instanceof NumericField && ((IValueWrapper) expression).getValue().isEmpty()) {
                throw new ValidationException("Číselná hodnota není vyplněna.");
            }
        } else if (expression instanceof IReadComponent) {
            // A read component is accepted as it is, with no operands to check.
            return;
        } else if (expression instanceof IVariableComponent) {
            IVariableComponent getter = (IVariableComponent) expression;
            validateVariableSelected(getter.getVariableName());
            // The getter's index operands are taken from its two-parameter view.
            validateIndexes(getter.getVariableDimension(), ((IExpressionWithTwoParameters) getter).getParam1(), ((IExpressionWithTwoParameters) getter).getParam2());
        } else if (expression instanceof IExpressionWithOneVariableParameter) {
            validateVariableSelected(((IExpressionWithOneVariableParameter) expression).getParam().getVariableName());
        } else if (expression instanceof IExpressionWithOneParameter) {
            validateExpression(((IExpressionWithOneParameter) expression).getParam());
        } else if (expression instanceof IExpressionWithTwoParameters) {
            validateExpression(((IExpressionWithTwoParameters) expression).getParam1());
            validateExpression(((IExpressionWithTwoParameters) expression).getParam2());
        }
    }

    private static void validateIndexes(EVariableDimension dimension, IExpression index1, IExpression index2) {
        // SIMPLE needs no index, ARRAY needs the first, and MATRIX needs both.
        if (!dimension.equals(EVariableDimension.SIMPLE)) {
            validateExpression(index1);
        }
        if (dimension.equals(EVariableDimension.MATRIX)) {
            validateExpression(index2);
        }
    }

    private static void validateVariableSelected(String variableName) {
        // Null and empty both count as no variable chosen.
        if (variableName == null || variableName.isEmpty()) {
            throw new ValidationException("Není vybrána proměnná.");
        }
    }
}
