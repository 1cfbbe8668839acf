/*
 * Runs the program's start component by stepping through its children in order, one child iterator
 * at a time from ExecIteratorFactory. Unlike the block iterators, the call that finishes the last
 * child returns false rather than true.
 */
package executer.impl;

import components.api.IBasePane;
import components.api.IStartComponent;

import executer.api.ExecIteratorFactory;

/**
 * <p>
 * Iterador especializado en iterar componentes Start
 * 
 */
public class StartExecIterator extends ExecIteratorBase
{
    
    private int index = 0;
    
    public boolean next()
    {
        if( !hasNext() )
        {
            return false;
        }
        
        if( getSubIterator() == null )
        {
            setSubIterator( ExecIteratorFactory
                .getExecIterator( ( (IStartComponent)getComponent() )
                    .getComponents().get( index ) ) );
            // The first call only builds the first child's iterator; with no children, hasNext is
            // already false and next returns false at once.
            return true;
        }
        
        if( getSubIterator().hasNext() )
        {
            getSubIterator().next();
        }
        
        if( !getSubIterator().hasNext() )
        {
            index++;
            if( hasNext() )
            {
                setSubIterator( ExecIteratorFactory
                    .getExecIterator( ( (IStartComponent)getComponent() )
                        .getComponents().get( index ) ) );
            }
        }
        
        if( !getSubIterator().hasNext() && !hasNext() )
        {
            return false;
        }
        
        return true;
    }
    
    @Override
    public boolean hasNext()
    {
        return index != ( (IStartComponent)getComponent() ).getComponents()
            .size();
    }
}
