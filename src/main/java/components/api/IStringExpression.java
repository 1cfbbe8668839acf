/*
 * Marker type for expressions that can fill a string slot; it adds nothing.
 */
package components.api;

public interface IStringExpression extends IExpression {
}
