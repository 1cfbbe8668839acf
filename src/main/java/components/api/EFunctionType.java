/*
 * Lists the functions an IFunctionExpression can be set to apply.
 */
package components.api;

public enum EFunctionType {
    ABS,
    CEILING,
    FLOOR,
    SQRT,
    SIN,
    COS,
    TAN,
    ASIN,
    ACOS,
    ATAN, 
    LN,
    LOG10,
    EXP,
    ROUND
}
