/*
 * Writes the string value of a write component's parameter to the console in one call to next,
 * after which hasNext is false.
 */
package executer.impl;

import components.GlobalGUI;
import components.api.EComponentType;
import components.api.IWriteComponent;

import helpers.ExpressionHelper;

public class WriteExecIterator extends ExecIteratorBase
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
        
        IWriteComponent writeComp = (IWriteComponent)getComponent();
        String str = ExpressionHelper.getStringValue( writeComp.getParam() );
        // The second argument is false for WRITE and true for any other type; the factory sends
        // only WRITE and WRITELN here.
        if( writeComp.getComponentType().equals(
            EComponentType.WRITE ) )
        {
            GlobalGUI.appendToConsole( str, false );
        }
        else
        {
            GlobalGUI.appendToConsole( str, true );
        }
        return true;
    }
    
    @Override
    public boolean hasNext()
    {
        return !called;
    }
    
}
