/*
 * Runs an if-else block one step per call to next. The first call evaluates the condition once.
 * Then the children of the top list, when it is true, or of the bottom list, when it is false, run
 * in order, each through its own iterator from ExecIteratorFactory. The chosen branch never
 * changes after that first evaluation, and hasNext compares index with the size of that branch.
 */
package executer.impl;

import components.api.IBasePane;
import components.api.IStatementWithCondition;
import components.api.ITwoWaysStatement;

import executer.api.ExecIteratorFactory;

import helpers.ExecutionHelper;
import helpers.ExpressionHelper;

/**
 * <p>
 * Iterador especializado en iterar componentes IfElse.
 * 
 */
public class IfElseExecIterator extends ExecIteratorBase
{
    private int index = 0;
    /**
     * Null until the first call; once set, it fixes which branch is run and is never evaluated
     * again.
     */
    private Boolean condition = null;
    
    @Override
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
            // An empty chosen branch gets no child, and hasNext is already false.
            if( !hasNext() )
            {
                return true;
            }
            if( condition )
            {
                setSubIterator( ExecIteratorFactory
                    .getExecIterator( ( (ITwoWaysStatement)getComponent() )
                        .getTopComponents().get( index ) ) );
            }
            else
            {
                setSubIterator( ExecIteratorFactory
                    .getExecIterator( ( (ITwoWaysStatement)getComponent() )
                        .getBottomComponents().get( index ) ) );
            }
            
            // Creating the first child uses up this step; its first action runs on the next call.
            return true;
        }
        
        if( getSubIterator().hasNext() )
        {
            getSubIterator().next();
        }
        
        if( !getSubIterator().hasNext() )
        {
            index++;
            // For a true condition and three top children, index reaches 3 after the third
            // finishes, hasNext turns false and no further child is made.
            if( hasNext() )
            {
                if( condition )
                {
                    setSubIterator( ExecIteratorFactory
                        .getExecIterator( ( (ITwoWaysStatement)getComponent() )
                            .getTopComponents().get( index ) ) );
                }
                else
                {
                    setSubIterator( ExecIteratorFactory
                        .getExecIterator( ( (ITwoWaysStatement)getComponent() )
                            .getBottomComponents().get( index ) ) );
                }
            }
        }
        // The step that finishes the last child still returns true; only later calls return false.
        return true;
    }
    
    @Override
    public boolean hasNext()
    {
        if( condition != null )
        {
            if( condition )
            {
                return index != ( (ITwoWaysStatement)getComponent() ).getTopComponents()
                    .size();
            }
            else
            {
                return index != ( (ITwoWaysStatement)getComponent() ).getBottomComponents()
                    .size();
            }
        }
        
        // Before evaluation the block always has a step left, the condition itself.
        return true;
    }
    
    @Override
    public void setComponent( IBasePane component )
    {
        super.setComponent( component );
        ExecutionHelper
            .setCurrent( ( (IStatementWithCondition)component ).getCondition() );
    }
}
