/*
 * One-parameter expression that applies an EFunctionType, with its parameter narrowed to a numeric
 * expression.
 */
package components.api;

public interface IFunctionExpression extends IExpressionWithOneParameter {

    EFunctionType getFunction();

    void setFunction(EFunctionType function);
    
    @Override
    INumericExpression getParam();
}
