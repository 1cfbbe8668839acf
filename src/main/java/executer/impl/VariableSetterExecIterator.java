/*
 * Performs one assignment in a single call to next. It looks up the target variable by name in
 * VariableManager, obtains the value, and stores it in a simple, array or matrix variable. The
 * called flag makes hasNext false after that call, so any later next returns false.
 */
package executer.impl;

import components.api.IBooleanExpression;
import components.api.INumericExpression;
import components.api.IReadComponent;
import components.api.IVariableSetter;

import helpers.DialogHelper;
import helpers.ExpressionHelper;

import variables.api.IArrayVariable;
import variables.api.IMatrixVariable;
import variables.api.ISimpleVariable;
import variables.api.IVariableBase;
import variables.impl.VariableManager;

/**
 * <p>
 * Iterador especialzado en iterar componentes variable-setter
 * 
 */
public class VariableSetterExecIterator extends ExecIteratorBase
{
    private boolean called = false;
    
    @Override
    public boolean next()
    {
        if( !hasNext() )
        {
            return false;
        }
        called = true;
        IVariableSetter setter = (IVariableSetter)getComponent();
        IVariableBase var = VariableManager.getInstance().getVariableByName(
            setter.getVariableName() );
        Object value = null;
        
        // Si tenemos un read en el value expression
        if( setter.getSetValueExpression() instanceof IReadComponent )
        {
            // A read expression takes its value from the dialog, whatever the variable's type.
            value = DialogHelper.showReadDialog( setter, var );
        }
        else
        {
            // The variable's type picks which ExpressionHelper evaluation is used; a type outside
            // the four cases leaves value null.
            switch( var.getVariableType() )
            {
                case BOOLEAN:
                    value = ExpressionHelper
                        .getBooleanValue( (IBooleanExpression)setter
                            .getSetValueExpression() );
                    break;
                case INT:
                    value = ExpressionHelper
                        .getIntValue( (INumericExpression)setter
                            .getSetValueExpression() );
                    break;
                case DOUBLE:
                    value = ExpressionHelper
                        .getDoubleValue( (INumericExpression)setter
                            .getSetValueExpression() );
                    break;
                case STRING:
                    value = ExpressionHelper
                        .getStringValue( setter.getSetValueExpression() );
                    break;
                default:
                    break;
            }
        }
        // The value is computed before the index expressions, so a read dialog appears before
        // param1 and param2 are evaluated.
        switch( var.getVariableDimension() )
        {
            case SIMPLE:
                ( (ISimpleVariable)var ).setValue( value );
                break;
            // An array uses param1 as its single integer index; a matrix adds param2 as the
            // second.
            case ARRAY:
                ( (IArrayVariable)var ).setValue(
                    value,
                    ExpressionHelper.getIntValue( setter.getParam1() ) );
                break;
            case MATRIX:
                ( (IMatrixVariable)var ).setValue(
                    value,
                    ExpressionHelper.getIntValue( setter.getParam1() ),
                    ExpressionHelper.getIntValue( setter.getParam2() ) );
                break;
            default:
                break;
        }
        
        return true;
    }
    
    @Override
    public boolean hasNext()
    {
        return !called;
    }
}
