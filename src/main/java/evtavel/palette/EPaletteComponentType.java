package evtavel.palette;

/**
 * Enum for palette component type
 */
public enum EPaletteComponentType {
    /**
     * NORMAL is built from a component type, SAVED from a stored component entity.
     */
    NORMAL, SAVED
}
