package com.soldatix.common.scene2d;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.utils.IntArray;

/**
 * Modal layer over its whole parent: a dim colour with the content centred at its preferred size
 * (or stretched with {@link #fill()}). Showing starts when the holder first gets a stage: the
 * holder fades in, takes keyboard focus and the content plays its appear animation.
 * {@link #dismiss()} fades it out and removes it after a fixed delay; the previous keyboard focus
 * comes back on removal.
 * <p>
 * Touches on the dim, outside the content, dismiss a cancelable modal. Back and Escape dismiss it
 * when dismissOnBack is set (the default). With consumeInput, touches on the dim and every key
 * event except the ignored keys are marked handled, so the screen underneath skips them.
 */
public class ModalHolder<T extends Actor> extends Container<T> {
    /**
     * Seconds for both the fade-in and the fade-out.
     */
    private static final float FADE_DURATION = 0.25f;
    /**
     * Removal does not wait for the content's actions, which may repeat forever; 0.5s covers the
     * longest disappear animation.
     */
    private static final float REMOVE_DELAY = 0.5f;

    /**
     * The default dim is black at half alpha.
     */
    private final Color dimTint = new Color(0f, 0f, 0f, 0.5f);
    private final IntArray ignoredKeys = new IntArray();
    private boolean cancelable;
    private boolean dismissOnBack = true;
    private boolean consumeInput;
    /**
     * Zero lets touches and Back dismiss from the first frame.
     */
    private float preventDismissTime;
    private LifecycleListener lifecycleListener;
    private ContentAnimations<T> contentAnimations;

    /**
     * Never reset, so adding the holder to a stage again skips the fade and the focus change.
     */
    private boolean shown;
    private boolean dismissing;
    /**
     * Grows by each act delta and is never reset.
     */
    private float shownTime;
    private Actor prevKeyboardFocus;
    private Texture pixel;

    public ModalHolder() {
        setFillParent(true);
        // Container defaults to childrenOnly; enabled lets the dim itself receive touches.
        setTouchable(Touchable.enabled);
        addListener(new ModalInputListener());
    }

    public ModalHolder<T> content(T content) {
        setActor(content);
        return this;
    }

    /**
     * Whether a touch on the dim outside the content dismisses the modal.
     */
    public ModalHolder<T> cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Whether Back and Escape dismiss the modal; true by default.
     */
    public ModalHolder<T> dismissOnBack(boolean dismissOnBack) {
        this.dismissOnBack = dismissOnBack;
        return this;
    }

    /**
     * Marks touches on the dim and key events handled, so they do not act under the modal.
     */
    public ModalHolder<T> consumeInput(boolean consumeInput) {
        this.consumeInput = consumeInput;
        return this;
    }

    /**
     * Key codes that consumeInput lets through.
     */
    public ModalHolder<T> ignoreKeys(int... keycodes) {
        // Appends, so keys from several calls add up.
        ignoredKeys.addAll(keycodes);
        return this;
    }

    /**
     * Packed RGBA8888 color: the low byte is the dim's alpha.
     */
    public ModalHolder<T> dimTint(int rgba8888) {
        // 0x00000080 gives black at 128/255, about half alpha.
        Color.rgba8888ToColor(dimTint, rgba8888);
        return this;
    }

    public ModalHolder<T> dimTint(Color color) {
        dimTint.set(color);
        return this;
    }

    /**
     * For the given seconds after showing, neither touches nor Back dismiss the modal;
     * {@link #dismiss()} still does.
     */
    public ModalHolder<T> preventDismissInput(float seconds) {
        preventDismissTime = seconds;
        return this;
    }

    /**
     * Stretches the content over the whole holder.
     */
    @Override
    public ModalHolder<T> fill() {
        super.fill();
        return this;
    }

    public ModalHolder<T> lifecycleListener(LifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
        return this;
    }

    public ModalHolder<T> contentAnimations(ContentAnimations<T> contentAnimations) {
        this.contentAnimations = contentAnimations;
        return this;
    }

    /**
     * Starts the exit; later calls do nothing. The holder stops taking input at once and removes
     * itself half a second later.
     */
    public void dismiss() {
        if (dismissing) return;
        dismissing = true;

        // The listener runs before input is disabled and the animations start.
        if (lifecycleListener != null) lifecycleListener.onDismissing(this);
        // From here the dim lets touches through to the screen below during the fade-out.
        setTouchable(Touchable.disabled);
        if (contentAnimations != null && getActor() != null) {
            contentAnimations.performDisappearAnimation(getActor());
        }
        // Replaces a fade-in that may still run.
        clearActions();
        // Fades for 0.25s, waits 0.25s more, and removes the holder 0.5s after dismiss().
        addAction(Actions.sequence(
                Actions.fadeOut(FADE_DURATION),
                Actions.delay(REMOVE_DELAY - FADE_DURATION),
                Actions.removeActor()));
    }

    @Override
    protected void setStage(Stage stage) {
        // Read before super clears it, because focus is restored on the old stage.
        Stage oldStage = getStage();
        super.setStage(stage);

        if (stage != null) {
            // Each attach to a stage makes the texture that removal disposes.
            if (pixel == null) pixel = VerticalGradientDrawable.whitePixel();
            // Shows only on the first attach.
            if (!shown) show(stage);
        } else if (oldStage != null) {
            if (pixel != null) {
                pixel.dispose();
                pixel = null;
            }
            // Removal already dropped this holder's focus; the earlier focus returns unless
            // another actor took it meanwhile.
            if (oldStage.getKeyboardFocus() == null
                    && prevKeyboardFocus != null && prevKeyboardFocus.getStage() == oldStage) {
                oldStage.setKeyboardFocus(prevKeyboardFocus);
            }
            prevKeyboardFocus = null;
        }
    }

    private void show(Stage stage) {
        // Set first; setStage calls show only while this is false.
        shown = true;

        if (lifecycleListener != null) lifecycleListener.onShowing(this);
        // Starts clear so the first frame does not draw the full dim.
        getColor().a = 0f;
        addAction(Actions.fadeIn(FADE_DURATION));
        // Remembered before taking focus so that removal can give it back.
        prevKeyboardFocus = stage.getKeyboardFocus();
        stage.setKeyboardFocus(this);
        if (contentAnimations != null && getActor() != null) {
            contentAnimations.performAppearAnimation(getActor());
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        shownTime += delta;
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        // Dim alpha scales with the fade: a 0.5 dim at holder alpha 0.4 draws at 0.2.
        batch.setColor(dimTint.r, dimTint.g, dimTint.b, dimTint.a * getColor().a * parentAlpha);
        batch.draw(pixel, x, y, getWidth(), getHeight());
    }

    private boolean isDismissInputPrevented() {
        // Strict comparison, so a zero window never blocks.
        return shownTime < preventDismissTime;
    }

    private boolean consumesKey(int keycode) {
        return consumeInput && !ignoredKeys.contains(keycode);
    }

    private class ModalInputListener extends InputListener {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Content events bubble up here too; only touches on the dim itself dismiss.
            if (dismissing) return false;
            Actor content = getActor();
            // A touch on the content never dismisses; it is marked handled only under
            // consumeInput.
            if (content != null && event.getTarget().isDescendantOf(content)) return consumeInput;
            if (cancelable && !isDismissInputPrevented()) {
                dismiss();
                // A dismissing touch is always handled, even without consumeInput.
                return true;
            }
            return consumeInput;
        }

        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            // While dismissing, keys are left unhandled even though this holder may still have
            // focus.
            if (dismissing) return false;
            if (dismissOnBack && (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)) {
                // Back inside the prevent window is still handled, so it does not reach the screen
                // below.
                if (!isDismissInputPrevented()) dismiss();
                return true;
            }
            return consumesKey(keycode);
        }

        @Override
        public boolean keyUp(InputEvent event, int keycode) {
            // Releases of Back and Escape get no special case; only consumeInput handles them.
            return !dismissing && consumesKey(keycode);
        }

        @Override
        public boolean keyTyped(InputEvent event, char character) {
            // ignoreKeys does not apply here, because a typed character carries no keycode.
            return !dismissing && consumeInput;
        }
    }

    /**
     * Called when showing starts and when dismissing starts, once each.
     */
    public interface LifecycleListener {
        void onShowing(ModalHolder holder);

        void onDismissing(ModalHolder holder);
    }

    /**
     * Moves the content in and out; the holder fades itself at the same time.
     */
    public interface ContentAnimations<T extends Actor> {
        void performAppearAnimation(T content);

        void performDisappearAnimation(T content);
    }
}
