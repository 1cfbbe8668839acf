/*
 * Expression holding a single expression parameter, which is read and replaced through getParam
 * and setParam.
 */
package components.api;

public interface IExpressionWithOneParameter extends IExpression {

    IExpression getParam();

    void setParam(IExpression param);
    
}
