package executer.api;

import components.api.IBasePane;

/**
 * <p>
 * Iterador encargado de ejecutar una instrucción del programa
 * 
 */
public interface IExecIterator
{
    /**
     * Ejecuta la acción del componente correspondiente
     * 
     * @return true si queda alguna acción por ejecutar del componente. false, si toda la acción ha
     *         sido completada.
     */
    public boolean next();
    /**
     * Nos dice si tenemos alguna acción pendiente por ejecutar del componente
     * 
     * @return true si queda alguna acción por ejecutar del componente. false, si toda la acción ha
     *         sido completada.
     */
    public boolean hasNext();
    
    /**
     * Guarda una referencia al componente que va a iterar
     * 
     * @param component el componente a iterar
     */
    public void setComponent( IBasePane component );
    /**
     * Nos da el componente al que se está recorriendo
     * 
     * @return el componente iterado
     */
    public IBasePane getComponent();
    /**
     * Añade una referencia a otro iterador que itera sobre algún componente anidado para fusionar
     * sus iteraciones
     * 
     * @param ite el iterador que iterará un componente contenido por el nuestro propio
     */
    public void setSubIterator( IExecIterator ite );
    /**
     * Obtiene una referencia a otro iterador que itera sobre algún componente anidado
     * 
     * @return el iterador
     */
    public IExecIterator getSubIterator();
}
