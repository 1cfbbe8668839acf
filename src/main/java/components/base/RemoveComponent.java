package components.base;

import images.ImageFactory;

import javafx.animation.TranslateTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

/**
 * A single trash icon that slides down into view during a drag and back up afterwards.
 */
public class RemoveComponent extends Pane {

    private static RemoveComponent instance;
    private static final int Y_DIFF = 15;
    private static final int ANIMATION_DURATION_MILIS = 200;
    private final ImageView imageView = ImageFactory.getImageView(ImageFactory.TRASH);
    private boolean show = false;


    public static RemoveComponent getInstance() {
        if (instance == null) {
            instance = new RemoveComponent();
        }
        return instance;
    }

    private RemoveComponent() {
        this.getChildren().add(imageView);
        setPrefSize(imageView.getImage().getWidth(), imageView.getImage().getHeight());
        this.setOpacity(0.5);
        // While parked, the pane sits above its area with only Y_DIFF (15) pixels showing. For an
        // icon 64 tall, layoutY is -49.
        this.setLayoutY(-this.getPrefHeight() + Y_DIFF);
        this.setVisible(false);
    }

    /**
     * If param is true then are two cases:
     *  1) trash component was visible - nothing happens
     *  2) trash component wasn't visible- trash component becomes visible
     *
     * If param is false then are two cases:
     *  1) trash component was visible - trash component becomes invisible
     *  2) trash component wasn't visible- nothing happens
     */
    public void animateShow(boolean show) {
        this.animateShow(show, false);
    }

    /**
     * If param is true then are two cases:
     *  1) trash component was visible - related with param hideAfterAnimation
     *  2) trash component wasn't visible - trash component becomes visible
     *
     * If param is false then are two cases:
     *  1) trash component was visible - trash component becomes invisible
     *  2) trash component wasn't visible- nothing happens
     */
    public void animateShow(boolean show, boolean hideAfterAnimation) {
        // If the state is unchanged, nothing is animated. hideAfterAnimation still hides the pane
        // immediately.
        if (this.show == show) {
            if (hideAfterAnimation) {
                this.setVisible(false);
            }
            return;
        } else {
            this.show = show;
        }
        // Each run starts from a fixed offset so that it moves by exactly prefHeight - Y_DIFF.
        if (show) {
            this.setTranslateY(0);
        } else {
            this.setTranslateY(this.getPrefHeight() - Y_DIFF);
        }
        // animation
        TranslateTransition tt = new TranslateTransition(Duration.millis(ANIMATION_DURATION_MILIS), this);
        // Showing moves down to translateY = prefHeight - 15, so the icon is fully visible. Hiding
        // moves back to 0.
        double moveY = show ? this.getPrefHeight() - Y_DIFF : -this.getPrefHeight() + Y_DIFF;
        tt.setByY(moveY);
        tt.play();
        if (hideAfterAnimation) {
            // The handler is set after play; it runs once the 200 ms transition ends.
            tt.setOnFinished(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    // A drag that showed the pane again before this ended keeps it visible.
                    if (!RemoveComponent.this.show)
                        RemoveComponent.this.setVisible(false);
                }
            });
        }
    }
}
