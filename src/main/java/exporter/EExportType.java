/*
 * Target formats an export can produce.
 */
package exporter;

public enum EExportType {

    XML,
    JAVA,
    CS
}
