/*
 * Row and column access to a two-dimensional variable; init sets its size and fills every cell
 * with one value.
 */
package variables.api;

public interface IMatrixVariable<T> extends IVariableBase {
	
	public T getValue(int row, int col);
	
	public void setValue(T val, int row, int col);
	
	public void init(T val, int row, int col);
	
	public int getNumOfColumns();
	
	public int getNumOfRows();

}
