/*
 * Narrows the single parameter so that getParam returns a variable component rather than any
 * expression.
 */
package components.api;

public interface IExpressionWithOneVariableParameter extends IExpressionWithOneParameter {

    @Override
    IVariableComponent getParam();

}
