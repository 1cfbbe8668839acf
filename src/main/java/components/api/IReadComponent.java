/*
 * Marker subtype of IVariableComponent that adds no methods of its own.
 */
package components.api;

public interface IReadComponent extends IVariableComponent {
}
