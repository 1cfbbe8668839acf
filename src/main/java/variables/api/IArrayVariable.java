/*
 * Indexed access to a one-dimensional variable, whose length and starting fill are set by init.
 */
package variables.api;

public interface IArrayVariable<T> extends IVariableBase {
	
	public T getValue(int index);
	
	public void setValue(T val, int index);
	
	public void init(T val, int length);
	
	public int getNumOfColumns();


}
