/*
 * Plain statement that assigns to a named variable and reports the variable's dimension and type.
 * It holds the value expression plus two numeric parameters, param1 and param2, each with its own
 * getter and setter.
 */
package components.api;

import variables.api.EVariableDimension;
import variables.api.EVariableType;

public interface IVariableSetter extends IPlainStatement {

    EVariableDimension getVariableDimension();

    EVariableType getVariableType();

    String getVariableName();
    void setVariableName(final String variableName);
    
    IExpression getSetValueExpression();
    void setSetValueExpression(final IExpression expression);

    INumericExpression getParam1();
    void setParam1(final INumericExpression param1);
    
    INumericExpression getParam2();
    void setParam2(final INumericExpression param2);
}
