/*
 * The shape of a variable's value: one value, a single index, or rows and columns.
 */
package variables.api;

public enum EVariableDimension {
	SIMPLE,
	ARRAY,
	MATRIX
}
