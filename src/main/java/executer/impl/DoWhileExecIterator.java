/*
 * Runs a do-while block one step per call to next, so the body always runs once before its
 * condition is tested. Children run in order, through one factory-built child iterator at a time.
 * The step that finishes the last child also evaluates the condition. A true result rewinds to the
 * first child, while a false one ends the block.
 */
package executer.impl;

import components.api.IBasePane;
import components.api.IOneWayStatement;
import components.api.IStatementWithCondition;

import executer.api.ExecIteratorFactory;

import helpers.ExecutionHelper;
import helpers.ExpressionHelper;

/**
 * <p>
 * Iterador especializado en iterar componentes do-while
 * 
 */
public class DoWhileExecIterator extends ExecIteratorBase
{
    private int index = 0;
    /**
     * Null until the body has finished once; afterwards true means another pass is pending, and
     * false makes hasNext, and so next, report completion.
     */
    private Boolean condition = null;
    
    @Override
    public boolean next()
    {
        if( !hasNext() )
        {
            return false;
        }
        
        //Primero hacer lo del condition
        if( condition != null )
        {
            // Reached only when the condition was true, as a false one stops at hasNext; this step
            // only moves the highlight back to the first child, so a repeated pass with two
            // one-step children takes three calls.
            condition = null;
            ExecutionHelper.setCurrent( ( (IOneWayStatement)getComponent() ).getComponents().get(
                0 ) );
            return true;
        }
        
        if( getSubIterator() == null )
        {
            setSubIterator( ExecIteratorFactory
                .getExecIterator( ( (IOneWayStatement)getComponent() )
                    .getComponents().get( index ) ) );
        }
        
        if( getSubIterator().hasNext() )
        {
            getSubIterator().next();
        }
        
        if( !getSubIterator().hasNext() )
        {
            index++;
            if( ( (IOneWayStatement)getComponent() ).getComponents().size() != index )
            {
                setSubIterator( ExecIteratorFactory
                    .getExecIterator( ( (IOneWayStatement)getComponent() )
                        .getComponents().get( index ) ) );
            }
            else
            {
                if( condition == null )
                {
                    condition = ExpressionHelper.getBooleanValue( ( (IStatementWithCondition)getComponent() )
                        .getCondition() );
                }
                if( condition )
                {
                    index = 0;
                    setSubIterator( null );
                    ExecutionHelper.setCurrent( ( (IStatementWithCondition)getComponent() )
                        .getCondition() );
                }
            }
        }
        return true;
    }
    
    @Override
    public void setComponent( IBasePane component )
    {
        super.setComponent( component );
        // Points the highlight at the first child instead of the block, so the body needs at least
        // one component.
        ExecutionHelper.setCurrent( ( (IOneWayStatement)getComponent() ).getComponents().get(
            0 ) );
    }
    
    @Override
    public boolean hasNext()
    {
        if( condition != null )//Evaluada la condición, sólo se continúa si es cierta
        {
            return condition;
        }
        return true;
    }
}
