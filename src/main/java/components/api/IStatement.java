/*
 * Marker for statement blocks, as distinct from expressions; it declares no methods.
 */
package components.api;

public interface IStatement extends IBasePane {
}
