/*
 * Base for expression blocks: each reports an EVariableType and accepts a component into its
 * parameter slot.
 */
package components.api;

import variables.api.EVariableType;

public interface IExpression extends IBasePane {
    
    EVariableType getType();
    
    void addToParam(final IBasePane component);
}
