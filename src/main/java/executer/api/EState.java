package executer.api;

/**
 * Enumera el estado actual de la ejecución en todo momento
 */
public enum EState
{
    /**
     * La ejecución no ha comenezado todavía
     */
    INIT,
    /**
     * La ejecución se ha parado
     */
    STOPPED,
    /**
     * La ejecución se ha dejado en un estado especial de debug
     */
    DEBUGGING,
    /**
     * La ejecución ha seguida, sin detenerse por breackpoints
     */
    RUNNING,
    /**
     * La paleta de componentes se está creando
     */
    PALETTE_CREATING;
}
