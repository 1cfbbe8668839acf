/*
 * Maps an export type to a builder, creating a new instance on each call for Java and XML.
 */
package exporter.builders;

import exporter.EExportType;

public class BuilderFactory {

    public static IBuilder getBuilder(EExportType exportType) {
        switch (exportType) {
            case CS: return null;
            case JAVA: return new JavaBuilder();
            case XML: return new XMLBuilder();
            default: return null;
        }
    }
}
