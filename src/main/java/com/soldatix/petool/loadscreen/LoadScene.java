/*
 * Draws the loading screen as a Spine skeleton centred on a 1600x1080 extended viewport, with its
 * "bar_fill" bone scaled horizontally to show progress. The screen is cleared each frame with the
 * colour of an invisible actor. The constructor plays "appear", queues a looping "idle" on track
 * 0, and loops "grass_swing" on track 1. finishAnimation switches track 0 to "disappear", fades
 * the clear colour, and notifies the listener when the animation fires its "disappeared" event.
 */
package com.soldatix.petool.loadscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.App;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class LoadScene {

    private final PolygonSpriteBatch batch;
    private final Stage stage;

    private final TextureAtlas atlas;

    private final SkeletonActor skelScene;
    private final ClearColorActor clearColorActor;
    private final Bone boneFill;

    public LoadScene() {
        batch = new PolygonSpriteBatch();
        stage = new Stage(new ExtendViewport(1600, 1080), batch);
        atlas = new TextureAtlas(Gdx.files.internal("screen_load/screen_load.atlas"));

        // The suffix chosen from the appearance settings selects which skeleton JSON is read,
        // while every variant uses the same atlas.
        String skelSuffix = App.inst().getParams().appearance.resolveMascotSkelSuffix();
        SkeletonData skeletonData = new SkeletonJson(atlas).readSkeletonData(
                Gdx.files.internal("screen_load/load_scene" + skelSuffix + ".json"));
        skelScene = new SkeletonActor(skeletonData, 0.2f);

        Container<SkeletonActor> containerSkelScene = new Container<>(skelScene);
        containerSkelScene.setFillParent(true);
        containerSkelScene.center();
        stage.addActor(containerSkelScene);

        // Actor's default draw renders nothing; the actor is added to the stage only so that
        // stage.act advances its colour action.
        clearColorActor = new ClearColorActor();
        stage.addActor(clearColorActor);

        boneFill = skelScene.getSkeleton().findBone("bar_fill");

        skelScene.getAnimState().setAnimation(0, "appear", false);
        // A delay of 0 starts "idle" as soon as "appear" finishes.
        skelScene.getAnimState().addAnimation(0, "idle", true, 0);
        // A separate track keeps the grass swinging when track 0 is replaced by "disappear".
        skelScene.getAnimState().setAnimation(1, "grass_swing", true);
    }

    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    public void render(float delta) {
        // Acting first means the clear colour read below already includes this frame's step of the
        // colour action.
        stage.act(delta);

        Color c = clearColorActor.getColor();
        Gdx.gl20.glClearColor(c.r, c.g, c.b, c.a);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.draw();
    }

    public void dispose() {
        atlas.dispose();
        batch.dispose();
        stage.dispose();
    }

    public void setProgress(float progress) {
        // Expects progress from 0 to 1; 0.5 sets the fill bone's x scale to 0.5.
        boneFill.setScaleX(progress);
    }

    public void finishAnimation(final CompletionListener listener) {
        skelScene.getAnimState().setAnimation(0, "disappear", false);
        skelScene.getAnimState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                // Matching by name lets other animation events pass without triggering completion.
                if (event.getData().getName().equals("disappeared")) {
                    listener.onAnimationComplete();
                    // The listener runs before the skeleton is removed; the colour actor stays, so
                    // later frames are still cleared with the final colour.
                    skelScene.remove();
                }
            }
        });

        // pow3In eases by t cubed, so at half of the one-second fade the colour is only 12.5% of
        // the way to COLOR_END.
        clearColorActor.startTransition(1);
    }

    public interface CompletionListener {
        void onAnimationComplete();
    }

    private static class ClearColorActor extends Actor {
        private final static Color COLOR_START = new Color(0x1f140eff);
        private final static Color COLOR_END = new Color(0x478ec4ff);

        public ClearColorActor() {
            setColor(COLOR_START);
        }

        public void startTransition(float duration) {
            addAction(Actions.color(COLOR_END, duration, Interpolation.pow3In));
        }
    }
}
