/*
 * Statement carrying one boolean condition expression that can be read and replaced.
 */
package components.api;

public interface IStatementWithCondition extends IStatement {

    IBooleanExpression getCondition();

    void setCondition(final IBooleanExpression condition);
}
