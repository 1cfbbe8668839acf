/*
 * Metadata and text form that every variable exposes, whatever its dimension, for listing and
 * display.
 */
package variables.api;

public interface IVariableBase {
	
	public String getVariableName();
	
	public EVariableType getVariableType();
	
	public String getVariableTypeString();
	
	public EVariableDimension getVariableDimension();
	
	public String getValueString();

}
