/*
 * Fills palette boxes with PaletteComponent entries: a given list of types goes into a caller's
 * box, and saved components from the database go into the box registered by setSavedPalette.
 */
package evtavel.palette;

import components.api.EComponentType;

import database.DBHelper;
import database.entity.ComponentEntity;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.VBox;

/**
 * Helper for palette
 */
public class PaletteHelper {
    /**
     * Must be set by setSavedPalette before fillSavedPalette runs.
     */
    private static VBox savedPalette;

    /**
     * Appends one entry per type in array order without clearing the box.
     */
    public static void fillNormalPalette(VBox palette, EComponentType[] componentTypes) {
        for (EComponentType statement : componentTypes) {
            addToPalette(palette, new PaletteComponent(statement));
        }
    }

    public static void setSavedPalette(VBox savedPalette) {
        PaletteHelper.savedPalette = savedPalette;
    }

    public static void fillSavedPalette() {
        // Clearing first lets a repeat call rebuild the list rather than add duplicates.
        savedPalette.getChildren().clear();
        List<ComponentEntity> components = DBHelper.getComponents();
        for (ComponentEntity component : components) {
            addToPalette(savedPalette, new PaletteComponent(component));
        }
    }

    private static void addToPalette(VBox palette, Node component) {
        palette.getChildren().add(component);
    }
}
