/*
 * The kinds of value a variable can hold, chosen separately from its dimension.
 */
package variables.api;

public enum EVariableType {
	INT,
	DOUBLE,
	BOOLEAN,
	STRING
}
