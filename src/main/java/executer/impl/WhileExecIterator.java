/*
 * Runs a while block one step per call to next. Each pass spends one step evaluating the
 * condition, then runs the children in order through iterators from ExecIteratorFactory. After the
 * last child, state is reset so the next call tests the condition again. A false result makes
 * hasNext false and ends the block.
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
 * Iterador especializado en iterar componentes While.
 * 
 */
public class WhileExecIterator extends ExecIteratorBase
{
    private int index = 0;
    /**
     * Cleared to null after each pass so every pass evaluates the condition again.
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
            // A false condition creates no child; hasNext is false from here on.
            if( condition )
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
            if( ( (IOneWayStatement)getComponent() ).getComponents().size() != index )
            {
                setSubIterator( ExecIteratorFactory
                    .getExecIterator( ( (IOneWayStatement)getComponent() )
                        .getComponents().get( index ) ) );
            }
            else
            {
                // With two one-step children a pass takes three calls: condition, first child,
                // second child; this reset happens in the third and returns the highlight to the
                // condition.
                index = 0;
                setSubIterator( null );
                condition = null;
                ExecutionHelper.setCurrent( ( (IStatementWithCondition)getComponent() )
                    .getCondition() );
            }
        }
        return true;
    }
    
    @Override
    public boolean hasNext()
    {
        if( condition != null )
        {
            return condition;
        }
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
