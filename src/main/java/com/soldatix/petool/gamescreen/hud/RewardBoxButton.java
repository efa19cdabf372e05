/*
 * Shows a reward box as a Spine skeleton button that plays a looping idle animation, press and
 * release feedback, an accent with an optional numeric counter, and a disappear animation after
 * which it removes itself. Idle and disappear, accent, and touch feedback run on three separate
 * tracks, so they play together without replacing each other. The counter text is drawn in draw on
 * top of the skeleton at the counter bone, using a layout prepared in visualizeAccent.
 */
package com.soldatix.petool.gamescreen.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.gamescreen.GameContext;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;

public class RewardBoxButton extends SkeletonActor {

    /**
     * Track indices: general carries idle and disappear, accent the reward highlight, touch the
     * press and release feedback.
     */
    public static final int TRACK_GENERAL = 0;
    public static final int TRACK_ACCENT = 1;
    public static final int TRACK_TOUCH = 2;

    private final GameContext ctx;
    private final BitmapFont font;
    private final GlyphLayout counterGlyphLayout;
    /**
     * Bone whose world position anchors the counter text in draw.
     */
    private final Bone counterBone;

    /**
     * Whether draw renders the counter text; set only by visualizeAccent.
     */
    private boolean counterVisible;

    public RewardBoxButton(GameContext ctx) {
        super(ctx.getAssets().get("skeletons/reward_box_button.json", SkeletonData.class));

        this.ctx = ctx;
        this.font = ctx.getAssets().get("fonts/lobster64.fnt");
        this.counterGlyphLayout = new GlyphLayout();
        this.counterBone = getSkeleton().findBone("counter");

        getAnimState().setAnimation(TRACK_GENERAL, "animation", true);

        addListener(new InputListener() {
            // Records whether a touch began on the button, so moving out and back in while held
            // replays release and press.
            boolean pressed;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pressed = true;
                animatePress();
                // Returning true claims the touch so this listener also receives touchUp.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pressed = false;
                animateRelease();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (pressed) {
                    animatePress();
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (pressed) {
                    animateRelease();
                }
            }

            private void animatePress() {
                getAnimState().setAnimation(TRACK_TOUCH, "press", false);
            }

            private void animateRelease() {
                getAnimState().setAnimation(TRACK_TOUCH, "release", false);
            }
        });
    }

    public void visualizeAccent(int counterValue) {
        getAnimState().setAnimation(TRACK_ACCENT, "accent", false);

        // Counts below 2 hide the counter: for 1 only the accent plays, for 3 the text "3" is
        // shown on the counter bone.
        if (counterValue < 2) {
            getSkeleton().setAttachment("counter", null);
            counterVisible = false;
        } else {
            getSkeleton().setAttachment("counter", "counter");
            // The text is measured once here so each draw only reuses the layout.
            counterGlyphLayout.setText(font, counterValue + "");
            counterVisible = true;
        }

        this.addAction(ActionsExt.post(Actions.run(new Runnable() {
            @Override
            public void run() {
                // The sound is positioned at the actor's x and y read when the wrapped action
                // runs.
                ctx.getSounds().playSound("reward_earned0", 1f, getX(), getY());
            }
        })));
    }

    public void removeButton() {
        // Touch is disabled first so no press or release animation can start while the box
        // disappears.
        setTouchable(Touchable.disabled);
        getAnimState().setAnimation(TRACK_GENERAL, "disappear", false);
        // The actor is removed from its parent only when the skeleton fires the event named
        // "disappeared"; the listener sits on the whole animation state, so events from every
        // track are checked by name.
        getAnimState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                if (event.getData().getName().equals("disappeared")) {
                    remove();
                }
            }
        });

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (counterVisible) {
            // The bone's world position already holds the actor position (draw places the
            // skeleton there); the text is then centered on the bone, which is why half the
            // width is subtracted and half the height added, since text is drawn down from its
            // top.
            float x = counterBone.getWorldX();
            float y = counterBone.getWorldY();
            batch.setColor(Color.WHITE);
            font.draw(
                    batch,
                    counterGlyphLayout,
                    x - counterGlyphLayout.width * 0.5f,
                    y + counterGlyphLayout.height * 0.5f);
        }
    }
}
