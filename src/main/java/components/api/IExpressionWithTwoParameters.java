/*
 * Expression with two ordered expression slots, each with its own getter and setter.
 */
package components.api;

public interface IExpressionWithTwoParameters extends IExpression {

    IExpression getParam1();

    void setParam1(IExpression param);

    IExpression getParam2();

    void setParam2(IExpression param);

}
