/*
 * For-loop block contract with a loop variable name, its initialization expression and getter, and
 * a boolean condition with a separate condition string. It also has an afterthought whose
 * parameter is a variable, and its body list comes from IOneWayStatement.
 */
package components.api;

public interface IForComponent extends IOneWayStatement {

    String getVariableName();
    void setVariableName(final String variableName);
    
    IVariableGetter getInicializationGetter();
    
    INumericExpression getInicialization();
    void setInicialization(final INumericExpression inicialization);
    
    IBooleanExpression  getCondition();
    void setCondition(final INumericExpression condition);
    
    String getConditionString();
    void setConditionString(final String conditionString);
    
    IExpressionWithOneVariableParameter getAfterthought();

}
