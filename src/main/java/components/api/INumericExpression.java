/*
 * Marker type for expressions that can fill a numeric slot; it declares no methods.
 */
package components.api;

public interface INumericExpression extends IExpression {
}
