/*
 * Turns the component tree into text through the IBuilder chosen for the export type, collecting
 * the output in a StringBuilder that each export call recreates. A full export emits the builder's
 * header, then the variables from VariableManager, then the start component and everything nested
 * in it. For XML it also emits every other pane on the canvas, and it ends with the footer. The
 * single-component export emits only that subtree, starting at level 1. Nested statements recurse
 * with each child one level deeper, and the builder is called with START, MIDDLE and END phases
 * around each branch.
 */
package exporter;

import components.GlobalGUI;
import components.api.ComponentFactory;
import components.api.EComponentType;
import components.api.IBasePane;
import components.api.IExpression;
import components.api.IOneWayStatement;
import components.api.IPlainStatement;
import components.api.ITwoWaysStatement;

import exporter.builders.BuilderFactory;
import exporter.builders.IBuilder;

import javafx.scene.Node;

import variables.impl.VariableManager;

public class Exporter {

    private EExportRegime exportRegime;
    private EExportType exportType;
    private IBuilder builder;
    private StringBuilder sb;

    public Exporter(EExportType exportType)  {
        this(exportType, EExportRegime.IN_MEMORY);
    }

    public Exporter(EExportType exportType, EExportRegime exportRegime)  {
        this.exportRegime = exportRegime;
        this.exportType = exportType;
        // The builder is fixed for the lifetime of the instance, so one Exporter produces only one
        // output format.
        this.builder = BuilderFactory.getBuilder(exportType);
    }

    public String export() {
        init();
        append(builder.startBuilding());
        append(builder.buildVariables(VariableManager.getInstance().getVariables()));
        // The canvas loop below skips only this exact object, so the start pane is left out of
        // that loop only if the factory returns the instance placed on the canvas.
        IBasePane startComponent = ComponentFactory.createComponent(EComponentType.START);
        appendComponent(startComponent, 0);
        // XML export also includes every other component on the canvas besides the start component
        if (exportType.equals(EExportType.XML)) {
            for (Node child : GlobalGUI.getCanvas().getChildren()) {
                if (child instanceof IBasePane && child != startComponent) {
                    appendComponent((IBasePane) child, 0);
                }
            }
        }
        append(builder.finishBuilding());

        if (isInMemoryRegime()) {
            return sb.toString();
        } else if (isToFileRegime()) {
            // Export to file is not implemented
            return null;
        }

        return null;
    }

    public String export(IBasePane component) {
        init();
        appendComponent(component, 1);
        return sb.toString();
    }

    private void init() {
        // A fresh buffer for each export keeps output from earlier calls out of the result.
        sb = new StringBuilder();
    }

    private void append(String text) {
        if (isInMemoryRegime()) {
            sb.append(text);
        } else if (isToFileRegime()) {
            // Export to file is not implemented
        }
    }

    private boolean isInMemoryRegime() {
        return exportRegime.equals(EExportRegime.IN_MEMORY);
    }

    private boolean isToFileRegime() {
        return exportRegime.equals(EExportRegime.TO_FILE);
    }

    // Recursively appends the component and its nested components
    private void appendComponent(IBasePane component, int level) {
        // These three checks are independent ifs, so a component that implements more than one of
        // these interfaces is emitted once for each matching kind.
        if (component instanceof IPlainStatement || component instanceof IExpression) {
            append(builder.buildComponent(component, EComponentBuildPhase.START, level));
        }
        if (component instanceof IOneWayStatement) {
            append(builder.buildComponent(component, EComponentBuildPhase.START, level));
            for (IBasePane child : ((IOneWayStatement) component).getComponents()) {
                appendComponent(child, (level + 1));
            }
            append(builder.buildComponent(component, EComponentBuildPhase.END, level));
        }
        // Example at level 0: START at 0, top children at 1, MIDDLE at 0, bottom children at 1,
        // END at 0.
        if (component instanceof ITwoWaysStatement) {
            append(builder.buildComponent(component, EComponentBuildPhase.START, level));
            for (IBasePane child : ((ITwoWaysStatement) component).getTopComponents()) {
                appendComponent(child, (level + 1));
            }
            append(builder.buildComponent(component, EComponentBuildPhase.MIDDLE, level));
            for (IBasePane child : ((ITwoWaysStatement) component).getBottomComponents()) {
                appendComponent(child, (level + 1));
            }
            append(builder.buildComponent(component, EComponentBuildPhase.END, level));
        }
    }
}
