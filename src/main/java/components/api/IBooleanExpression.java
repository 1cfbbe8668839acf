/*
 * Marker type for expressions that can fill a boolean slot; it adds no methods.
 */
package components.api;

public interface IBooleanExpression extends IExpression {
}
