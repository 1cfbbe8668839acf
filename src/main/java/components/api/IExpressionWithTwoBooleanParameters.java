/*
 * Narrows both getters to boolean expressions, while the inherited setters still accept any
 * IExpression.
 */
package components.api;

public interface IExpressionWithTwoBooleanParameters extends IExpressionWithTwoParameters {

    @Override
    IBooleanExpression getParam1();

    @Override
    IBooleanExpression getParam2();

}
