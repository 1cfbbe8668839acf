/*
 * Contract for a format-specific text generator that Exporter calls for a header, the variable
 * list, each component phase and a footer. It also supplies shared helpers for indentation and
 * phase tests.
 */
package exporter.builders;

import components.api.IBasePane;

import exporter.EComponentBuildPhase;

import java.util.List;

import variables.api.IVariableBase;

public interface IBuilder {

    /**
     * Platform line separator that implementing builders can use to end lines.
     */
    String BR = System.getProperty("line.separator");

    String startBuilding();

    String finishBuilding();

    String buildVariables(List<IVariableBase> variables);

    String buildComponent(IBasePane component, EComponentBuildPhase phase, int level);

    default String getSpaces(int numOfSpaces) {
        StringBuilder sb = new StringBuilder();
        // The loop runs numOfSpaces + 1 times, so getSpaces(2) returns three spaces and
        // getSpaces(0) returns one.
        for (int i = 0; i <= numOfSpaces; i++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    default boolean isStartPhase(EComponentBuildPhase componentBuildPhase) {
        return EComponentBuildPhase.START.equals(componentBuildPhase);
    }

    default boolean isEndPhase(EComponentBuildPhase componentBuildPhase) {
        return EComponentBuildPhase.END.equals(componentBuildPhase);
    }

    default boolean isMiddlePhase(EComponentBuildPhase componentBuildPhase) {
        return EComponentBuildPhase.MIDDLE.equals(componentBuildPhase);
    }
}
