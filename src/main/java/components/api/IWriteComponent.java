/*
 * Plain statement holding one expression parameter, which is read and replaced through getParam
 * and setParam.
 */
package components.api;

public interface IWriteComponent extends IPlainStatement {

    IExpression getParam();

    void setParam(final IExpression param);
}
