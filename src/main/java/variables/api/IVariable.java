/*
 * Joins all three access styles, so one object can serve any dimension.
 */
package variables.api;

public interface IVariable<T> extends ISimpleVariable<T>, IArrayVariable<T>, IMatrixVariable<T>{


}
