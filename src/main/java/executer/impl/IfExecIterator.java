/*
 * Runs an if block without else one step per call to next. It evaluates the condition once, on the
 * first call, and only when it is true runs each child in order through an iterator from
 * ExecIteratorFactory. hasNext turns false as soon as the condition is false, or once index equals
 * the child count.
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
 * Iterador especializado en iterar componentes If.
 * 
 */
public class IfExecIterator extends ExecIteratorBase
{
    
    private int index = 0;
    /**
     * Null until the first call, then kept for the rest of the block, so the condition is
     * evaluated at most once.
     */
    private Boolean condition = null;
    
    public boolean next()
    {
        if( !hasNext() )
        {
            return false;
        }
        
        if( condition == null )
        {
            condition = ExpressionHelper.getBooleanValue( ( (IStatementWithCondition)getComponent() )
                .getCondition() );
        }
        
        if( getSubIterator() == null )
        {
            // When false or with an empty body, no child is created and hasNext turns false at
            // once. The call still returns true, so evaluating the condition costs one step.
            if( hasNext() )
            {
                setSubIterator( ExecIteratorFactory
                    .getExecIterator( ( (IOneWayStatement)getComponent() )
                        .getComponents().get( index ) ) );
            }
            
            return true;
        }
        
        if( getSubIterator().hasNext() )
        {
            getSubIterator().next();
        }
        
        if( !getSubIterator().hasNext() )
        {
            index++;
            // With two children, index goes 0 to 1 to 2; at 2 hasNext is false and no child is
            // created, though this call still returns true.
            if( hasNext() )
            {
                setSubIterator( ExecIteratorFactory
                    .getExecIterator( ( (IOneWayStatement)getComponent() )
                        .getComponents().get( index ) ) );
            }
        }
        return true;
    }
    
    @Override
    public boolean hasNext()
    {
        if( condition != null )
        {
            if( condition )
            {
                return index != ( (IOneWayStatement)getComponent() ).getComponents()
                    .size();
            }
            return false;
        }
        
        return true;
    }
    
    @Override
    public void setComponent( IBasePane component )
    {
        super.setComponent( component );
        // The highlight starts on the condition, the first thing next evaluates.
        ExecutionHelper
            .setCurrent( ( (IStatementWithCondition)component ).getCondition() );
    }
}
