/*
 * Whether export output is gathered in memory or written to a file.
 */
package exporter;

public enum EExportRegime {

    IN_MEMORY,
    TO_FILE
}
