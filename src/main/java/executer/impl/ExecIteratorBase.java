package executer.impl;

import components.api.IBasePane;

import executer.api.IExecIterator;

import helpers.ExecutionHelper;

/**
 * <p>
 * Iterador base que ya nos viene especialziado con una referencia al componente
 * y una referencia a un iterador anidado. Las diferentes implementaciones de
 * iterador deberán heredar de él.
 * 
 */
public abstract class ExecIteratorBase implements IExecIterator 
{
    private IBasePane component;
    /**
     * Null while no nested component is being run.
     */
    private IExecIterator subIterator;

    @Override
    public IBasePane getComponent()
    {
        return component;
    }

    @Override
    public void setComponent( IBasePane component )
    {
        this.component = component;
        // Every iterator makes its component current when it is created. Subclasses may then point
        // current at a more specific part.
        ExecutionHelper.setCurrent( component );
    }

    @Override
    public IExecIterator getSubIterator()
    {
        return subIterator;
    }

    @Override
    public void setSubIterator( IExecIterator ite )
    {
        subIterator = ite;
    }
}
