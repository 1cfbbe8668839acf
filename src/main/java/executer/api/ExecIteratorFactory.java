package executer.api;

import components.api.IBasePane;

import executer.impl.DoWhileExecIterator;
import executer.impl.ForExecIterator;
import executer.impl.IfElseExecIterator;
import executer.impl.IfExecIterator;
import executer.impl.StartExecIterator;
import executer.impl.VariableSetterExecIterator;
import executer.impl.WhileExecIterator;
import executer.impl.WriteExecIterator;

/**
 * <p>
 * Fábrica estática que construye el iterador especializado en la ejecución del componente que
 * se recibe por parámetros.
 * 
 */
public class ExecIteratorFactory
{
    
    /**
     * Crea y configura el iterador del componente pasado por parámetros
     * 
     * @param component el componente a iterar
     * @return el iterador correspondiente al componente que se pase por parámetros
     */
    public static IExecIterator getExecIterator( IBasePane component )
    {
        // Stays null for any component type not listed below, so callers receive null instead of
        // an iterator for those types.
        IExecIterator iterator = null;
        switch( component.getComponentType() )
        {
            case START:
                iterator = new StartExecIterator();
                break;
            case IF_ELSE:
                iterator = new IfElseExecIterator();
                break;
            case IF:
                iterator = new IfExecIterator();
                break;
            case WHILE:
                iterator = new WhileExecIterator();
                break;
            case DO_WHILE:
                iterator = new DoWhileExecIterator();
                break;
            case FOR:
                iterator = new ForExecIterator();
                break;
            case WRITE:
            // Both types share one iterator, which reads the component type itself to choose how
            // to append to the console.
            case WRITELN:
                iterator = new WriteExecIterator();
                break;
            case SIMPLE_VARIABLE_SETTER:
            case ARRAY_VARIABLE_SETTER:
            case MATRIX_VARIABLE_SETTER:
                iterator = new VariableSetterExecIterator();
                break;
        }
        // Setting the component also makes it current in ExecutionHelper, so creating an iterator
        // moves the current component at once.
        if( iterator != null )
        {
            iterator.setComponent( component );
        }
        return iterator;
    }
}
