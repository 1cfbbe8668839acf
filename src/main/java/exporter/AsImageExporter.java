/*
 * Saves the canvas contents as a PNG cropped to the area its children occupy, plus a margin. It
 * records the canvas scale and sets the zoom slider to 1, so the snapshot is taken at unscaled
 * size. It then snapshots the computed viewport, writes the image with ImageIO and sets the slider
 * back to the recorded scale. A null file does nothing.
 */
package exporter;

import components.GlobalGUI;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.WritableImage;

import javax.imageio.ImageIO;

public class AsImageExporter {

    public static void export(File file){
        if (file != null) {
            // Read before the slider changes, because the slider is later restored from this
            // scale.
            double oldScaleFactor = GlobalGUI.getCanvas().getScaleX();
            GlobalGUI.getZoomSlider().setValue(1f);

            double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
            double maxX = 0, maxY = 0;
            double padding = 5;

            // Find the bounding box of all nodes in the canvas for cropping the viewport
            for (Node child : GlobalGUI.getCanvas().getChildren()) {
                if (child.getLayoutX() < minX)
                    minX = child.getLayoutX();
                if (child.getLayoutY() < minY)
                    minY = child.getLayoutY();
                if ((child.getBoundsInParent().getMaxX()) > maxX)
                    maxX = (child.getBoundsInParent().getMaxX());
                if ((child.getBoundsInParent().getMaxY()) > maxY)
                    maxY = (child.getBoundsInParent().getMaxY());
            }

            // Example: children spanning x from 20 to 120 give x = 15 and w = 110, which leaves a
            // 5-unit margin on each side.
            double x = minX - padding;
            double y = minY - padding;
            double w = (maxX - minX) + 2 * padding;
            double h = (maxY - minY) + 2 * padding;

            SnapshotParameters params = new SnapshotParameters();
            Rectangle2D viewport = new Rectangle2D(x, y, w, h);
            params.setViewport(viewport);

            WritableImage image = GlobalGUI.getCanvas().snapshot(params, null);
            BufferedImage bImage = SwingFXUtils.fromFXImage(image, null);
            try {
                ImageIO.write(bImage, "png", file);
            } catch (IOException ex) {
                // A write failure is only logged, so the caller gets no signal that the file was
                // not written.
                Logger.getLogger(AsImageExporter.class.getName()).log(Level.SEVERE, null, ex);
            }

            // The IOException is caught, so the zoom is restored even when writing fails.
            GlobalGUI.getZoomSlider().setValue(oldScaleFactor);
        }
    }
}
