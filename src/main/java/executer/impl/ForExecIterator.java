/*
 * Runs a counted for block one step per call to next. The first step assigns the initialization's
 * integer value to the named loop variable. After that, each pass spends one step on the
 * condition, one per child step through a factory-built child iterator, and one on evaluating the
 * afterthought. The flags init and incDec pick which phase the next call runs, and
 * ExecutionHelper's current component follows each phase.
 */
package executer.impl;

import components.api.IBasePane;
import components.api.IForComponent;
import components.api.INumericExpression;
import components.api.IOneWayStatement;

import executer.api.ExecIteratorFactory;

import helpers.ExecutionHelper;
import helpers.ExpressionHelper;

import variables.api.ISimpleVariable;
import variables.impl.VariableManager;

/**
 * <p>
 * Iterador especializado en bloques for
 * 
 */
public class ForExecIterator extends ExecIteratorBase
{
    
    private int index = 0;
    private Boolean condition = null;
    private boolean init = false;
    /**
     * Starts true so no afterthought runs before the first test; it is set false when the body
     * ends, so the next call evaluates the afterthought.
     */
    private boolean incDec = true;
    
    @Override
    public boolean next()
    {
        if( !hasNext() )
        {
            return false;
        }
        
        IForComponent comp = (IForComponent)getComponent();
        if( !init )
        {
            init = true;
            ISimpleVariable var = (ISimpleVariable)VariableManager.getInstance()
                .getVariableByName( comp.getVariableName() );
            var.setValue( ExpressionHelper.getIntValue( comp
                .getInicialization() ) );
            ExecutionHelper.setCurrent( comp.getCondition() );//Cambiamos el current
            return true;
        }
        if( !incDec )
        {
            incDec = true;
            // The returned value is discarded; only the evaluation of the afterthought happens
            // here.
            ExpressionHelper.getIntValue( (INumericExpression)comp.getAfterthought() );
            ExecutionHelper.setCurrent( comp.getCondition() );//Cambiamos el current
            return true;
        }

        // Evaluated once per pass and cached until the body completes; with two one-step children
        // a pass takes four calls: condition, first child, second child, afterthought.
        if( condition == null )
        {
            condition = ExpressionHelper.getBooleanValue( ( (IForComponent)getComponent() )
                .getCondition() );
        }
        
        if( getSubIterator() == null )
        {
            if( condition )
            {
                setSubIterator( ExecIteratorFactory
                    .getExecIterator( ( (IOneWayStatement)getComponent() )
                        .getComponents().get( index ) ) );
            }
            // The condition step ends here; when it is false no child is created and hasNext is
            // already false.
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
                // Resetting condition to null forces a fresh test after the afterthought step.
                index = 0;
                incDec = false;
                setSubIterator( null );
                condition = null;
                ExecutionHelper.setCurrent( comp.getAfterthought() );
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
        ExecutionHelper.setCurrent( ( (IForComponent)component )
            .getInicializationGetter() );
    }
    
}
