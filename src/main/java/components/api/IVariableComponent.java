/*
 * Variable reference typed as numeric, string and boolean expression at once, so it fits any of
 * those slots. It carries a name and a dimension.
 */
package components.api;

import variables.api.EVariableDimension;

public interface IVariableComponent extends INumericExpression, IStringExpression, IBooleanExpression {

    EVariableDimension getVariableDimension();
    void updateVariablesAndShape();

    String getVariableName();
    void setVariableName(final String variableName);
}
