/*
 * Contract for a registry of variables that are created, listed with optional dimension and type
 * filters, looked up by name and removed by name.
 */
package variables.api;

import java.util.List;

public interface IVariableManager {
	
	/**
	 * The two-argument form always makes a SIMPLE variable by delegating to the three-argument
	 * method.
	 */
	public default IVariableBase createVariable(String variableName, EVariableType variableType) {
		return createVariable(variableName, variableType, EVariableDimension.SIMPLE);
	}
	
	public IVariableBase createVariable(String variableName, EVariableType variableType, EVariableDimension variableDimension);
	
	public List<IVariableBase> getVariables();
	
	public List<IVariableBase> getVariables(EVariableDimension variableDimension);
	
	public List<IVariableBase> getVariables(EVariableType variableType, EVariableDimension variableDimension);
	
	public IVariableBase getVariableByName(String variableName);
	
	public void removeVariable(String variableName);

}
