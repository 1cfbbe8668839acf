/*
 * Single-value access: init sets the starting value and setValue replaces it later.
 */
package variables.api;

public interface ISimpleVariable<T> extends IVariableBase {
	
	public T getValue();
	
	public void setValue(T val);
	
	public void init(T val);

}
