/*
 * Marker subtype of IVariableComponent that declares no methods of its own.
 */
package components.api;

public interface IVariableGetter extends IVariableComponent {
}
