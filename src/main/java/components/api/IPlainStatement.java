/*
 * Marker subtype of IStatement that declares no methods of its own.
 */
package components.api;

public interface IPlainStatement extends IStatement {
    
}
