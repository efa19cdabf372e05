/*
 * Renders the faint pause menu image as a button that brightens from alpha 0.25 to 1 and grows
 * from 1x to 1.2x over one second while held. On release it returns in 0.33 s. If the finger
 * slides off while held, the button animates back, and it resumes the press animation when the
 * finger slides back on. Each new animation replaces any that is still running.
 */
package com.soldatix.petool.gamescreen.hud;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.scene2d.FixedSizeImage;

class PauseButton extends Container<Image> {

    public final static float PRESS_DURATION = 1.00f;
    public final static float RELEASE_DURATION = 0.33f;

    private static final float SCALE_MIN = 1.0f;
    private static final float SCALE_MAX = 1.2f;
    private static final float ALPHA_MIN = 0.25f;
    private static final float ALPHA_MAX = 1.00f;

    public PauseButton(TextureAtlas atlas) {
        // Transform is needed for the scale actions to affect drawing.
        setTransform(true);

        setActor(new FixedSizeImage(atlas.findRegion("menu_button")));

        getColor().a = ALPHA_MIN;
        setScale(SCALE_MIN);
        setTouchable(Touchable.enabled);
        addListener(new InputListener() {

            // Set only between this button's touchDown and touchUp, so enter and exit animate only
            // during a touch that started here.
            boolean pressed;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pressed = true;
                animatePress();
                // Returning true claims the touch, which is what delivers the later touchUp and
                // the enter and exit calls for it.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pressed = false;
                animateRelease();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (pressed) animatePress();
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (pressed) animateRelease();
            }
        });
    }

    @Override
    protected void sizeChanged () {
        super.sizeChanged();
        // Recentered on every resize, so the 1.2x growth expands evenly around the middle.
        setOrigin(Align.center);
    }

    private void animatePress() {
        // Clearing first makes the new animation start from the current alpha and scale. For
        // example, releasing after half a second shrinks back from about halfway, not from 1.2x.
        clearActions();
        addAction(Actions.alpha(ALPHA_MAX, PRESS_DURATION, Interpolation.sineOut));
        addAction(Actions.scaleTo(SCALE_MAX, SCALE_MAX, PRESS_DURATION, Interpolation.sineOut));
    }

    private void animateRelease() {
        clearActions();
        addAction(Actions.alpha(ALPHA_MIN, RELEASE_DURATION, Interpolation.sineOut));
        addAction(Actions.scaleTo(SCALE_MIN, SCALE_MIN, RELEASE_DURATION, Interpolation.sineOut));
    }
}
