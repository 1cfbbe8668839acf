/*
 * Narrows both getters to numeric expressions, while the inherited setters still take any
 * IExpression.
 */
package components.api;

public interface IExpressionWithTwoNumericParameters extends IExpressionWithTwoParameters {

    @Override
    INumericExpression getParam1();

    @Override
    INumericExpression getParam2();

}
