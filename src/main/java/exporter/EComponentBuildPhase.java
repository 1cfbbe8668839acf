/*
 * Phases in which a builder is asked to emit part of a component.
 */
package exporter;

public enum EComponentBuildPhase {
    START,
    MIDDLE,
    END
}
