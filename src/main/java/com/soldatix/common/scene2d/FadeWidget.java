package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

/**
 * Black layer over its whole parent that fades in or out, made and shown through {@link Builder}.
 */
public class FadeWidget extends Widget {
    /**
     * Exists only while the widget is on a stage.
     */
    private Texture pixel;

    private FadeWidget(boolean blockInput) {
        setFillParent(true);
        // Only alpha changes during the fade; Builder.show sets its start value.
        getColor().set(Color.BLACK);
        if (blockInput) {
            // Takes every touch over the parent, and the key events once it has keyboard focus, and
            // marks them handled so listeners further up skip them.
            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }

                @Override
                public boolean keyDown(InputEvent event, int keycode) {
                    return true;
                }

                @Override
                public boolean keyUp(InputEvent event, int keycode) {
                    return true;
                }

                @Override
                public boolean keyTyped(InputEvent event, char character) {
                    return true;
                }
            });
        } else {
            // Lets touches fall through to actors below.
            setTouchable(Touchable.disabled);
        }
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // setStage runs on add and on removal; removal disposes the texture and a later add makes
        // a new one.
        if (stage != null && pixel == null) {
            pixel = VerticalGradientDrawable.whitePixel();
        } else if (stage == null && pixel != null) {
            pixel.dispose();
            pixel = null;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Widget.draw validates, which applies the fill-parent size before getWidth and getHeight
        // are read.
        super.draw(batch, parentAlpha);
        Color color = getColor();
        // parentAlpha multiplies in, so fading a parent fades the layer too.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(pixel, getX(), getY(), getWidth(), getHeight());
    }

    public static class Builder {
        /**
         * Defaults: fade in, zero duration, input passes through.
         */
        private boolean fadeOut;
        private float duration;
        private boolean blockInput;
        private Runnable action;

        /**
         * Fades the screen out to black; the widget then stays opaque. Without it the layer fades
         * from black to clear and removes itself.
         */
        public Builder fadeOut() {
            fadeOut = true;
            return this;
        }

        public Builder duration(float duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Swallows touches and key presses during the fade and after it.
         */
        public Builder blockInput(boolean blockInput) {
            this.blockInput = blockInput;
            return this;
        }

        /**
         * Runs once the fade ends.
         */
        public Builder action(Runnable action) {
            this.action = action;
            return this;
        }

        public void show(Group parent) {
            FadeWidget widget = new FadeWidget(blockInput);
            // A fade-out starts clear; a fade-in starts opaque.
            widget.getColor().a = fadeOut ? 0f : 1f;
            // With zero duration the alpha jumps to its end value on the first act.
            SequenceAction sequence = Actions.sequence(Actions.alpha(fadeOut ? 1f : 0f, duration));
            // The action runs after the fade and before a fade-in layer removes itself.
            if (action != null) sequence.addAction(Actions.run(action));
            // A faded-out layer stays until something else removes it.
            if (!fadeOut) sequence.addAction(Actions.removeActor());
            widget.addAction(sequence);

            parent.addActor(widget);
            // Null when the parent is not on a stage; then no focus is taken.
            Stage stage = widget.getStage();
            // Key events start at the focused actor, so they are handled here before they bubble
            // up to the parent's listeners.
            if (blockInput && stage != null) stage.setKeyboardFocus(widget);
        }
    }
}
