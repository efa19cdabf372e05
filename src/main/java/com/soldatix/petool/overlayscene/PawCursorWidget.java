/*
 * Draws a paw-shaped Spine cursor over the stage that follows the pointer and tilts with
 * horizontal pointer speed. It plays press and release animations on left or right clicks and
 * spawns a one-shot touch effect on each left click. The atlas, cursor and input processor exist
 * only while the widget is on a stage: attaching runs initialize() and detaching runs dispose().
 * Each frame, draw() feeds the pointer position into the VelocityTracker, whose averaged x
 * velocity sets the cursor rotation.
 */
package com.soldatix.petool.overlayscene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.soldatix.common.MathUtils2;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.App;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

class PawCursorWidget extends WidgetGroup {
    private static final String TAG_TOUCH_EFFECTS_GROUP = "touch_effects";
    /**
     * Shared scratch vectors used by screenToLocal; the next call overwrites its result, so use it
     * immediately.
     */
    private static final Vector3 tmpVec3 = new Vector3();
    private static final Vector2 tmpVec2 = new Vector2();

    private final WidgetGroup touchEffectsGroup;
    private final VelocityTracker velocityTracker;
    private boolean initialized;
    private InputHandler inputHandler;
    private TextureAtlas atlas;
    private Cursor cursor;

    public PawCursorWidget() {
        // Disabled so that scene2d hit detection skips this overlay and its children.
        setTouchable(Touchable.disabled);
        setFillParent(true);
        velocityTracker = new VelocityTracker();

        // Touch effects get their own full-size group, added before the cursor, so the cursor
        // draws on top of them.
        touchEffectsGroup = new WidgetGroup();
        touchEffectsGroup.setFillParent(true);
        touchEffectsGroup.setName(TAG_TOUCH_EFFECTS_GROUP);
        addActor(touchEffectsGroup);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // cursor is null before initialize() and after dispose(), so nothing is tracked then.
        if (cursor != null) {
            final Vector2 local = screenToLocal(Gdx.input.getX(), Gdx.input.getY());

            // getCurrentEventTime is in nanoseconds, which getVelocityX converts to seconds.
            velocityTracker.update(local.x, local.y, Gdx.input.getCurrentEventTime());

            // Velocities from -10,000 to 10,000 px/s are paired with angles from 60 to -60
            // degrees, using pow2 easing. Moving right therefore tilts the paw toward negative
            // angles, and moving left toward positive ones.
            float deg = MathUtils2.lerpCut(
                    velocityTracker.getVelocityX(), -10_000, 10_000, 60f, -60f, Interpolation.pow2);
            cursor.setRotation(deg);

            // Subtracting the origin puts the skeleton's origin point, not its corner, under the
            // pointer.
            cursor.setPosition(local.x - cursor.getOriginX(), local.y - cursor.getOriginY());
        }

        super.draw(batch, parentAlpha);
    }

    @Override
    protected void setStage(Stage stage) {
        // super.setStage runs first so that getStage(), which screenToLocal needs, is already set.
        // The flag keeps initialize and dispose paired when the stage is set repeatedly.
        super.setStage(stage);

        if (!initialized && stage != null) {
            initialized = true;
            initialize();
        }
        if (initialized && stage == null) {
            initialized = false;
            dispose();
        }
    }

    private void initialize() {
        inputHandler = new InputHandler();
        App.inst().getInput().addProcessor(inputHandler, Integer.MIN_VALUE);

        final Vector2 localCoord = screenToLocal(Gdx.input.getX(), Gdx.input.getY());
        // Seeds the tracker with the current pointer so the first update measures movement from
        // here rather than from (0,0).
        velocityTracker.start(localCoord.x, localCoord.y, Gdx.input.getCurrentEventTime());

        // One atlas serves the cursor and every touch effect; it is disposed in dispose().
        atlas = new TextureAtlas(Gdx.files.internal("../../desktop/resources/overlay_cursor/overlay_cursor.atlas"));

        cursor = new Cursor(atlas);
        addActor(cursor);
    }

    private void dispose() {
        App.inst().getInput().removeProcessor(inputHandler);
        if (atlas != null) {
            atlas.dispose();
            atlas = null;
        }

        // With cursor set to null, draw() skips tracking until the widget is attached again.
        removeActor(cursor);
        cursor = null;
    }

    private void createTouchEffect(int screenX, int screenY) {
        final Vector2 localCoord = screenToLocal(screenX, screenY);

        TouchEffect touchEffect = new TouchEffect(atlas);
        touchEffect.setPosition(localCoord.x, localCoord.y);
        touchEffectsGroup.addActor(touchEffect);
    }

    private Vector2 screenToLocal(int screenX, int screenY) {
        final Camera camera = getStage().getCamera();
        Vector3 unproject = camera.unproject(tmpVec3.set(screenX, screenY, 0));
        return stageToLocalCoordinates(tmpVec2.set(unproject.x, unproject.y));
    }

    /**
     * Both callbacks return false so clicks still reach the other input processors.
     */
    private class InputHandler extends InputAdapter {
        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            // Left and right buttons animate the paw; only the left button also spawns a touch
            // effect.
            if (button == Input.Buttons.LEFT || button == Input.Buttons.RIGHT) {
                cursor.animatePress();
            }

            if (button == Input.Buttons.LEFT) {
                createTouchEffect(screenX, screenY);
            }
            return false;
        }

        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            if (button == Input.Buttons.LEFT || button == Input.Buttons.RIGHT) {
                cursor.animateRelease();
            }
            return false;
        }
    }

    private static class Cursor extends SkeletonActor {
        public Cursor(TextureAtlas atlas) {
            super(loadSkeleton(atlas));
            getAnimState().setAnimation(0, "idle", true);
        }

        private static SkeletonData loadSkeleton(TextureAtlas atlas) {
            SkeletonJson json = new SkeletonJson(atlas);
            return json.readSkeletonData(Gdx.files.internal("../../desktop/resources/overlay_cursor/cursor_paw.json"));
        }

        public void animatePress() {
            getAnimState().setAnimation(0, "press", false);
        }

        public void animateRelease() {
            getAnimState().setAnimation(0, "release", false);
            // Queuing idle with delay 0 makes the Spine runtime start it when release ends, which
            // returns the paw to its loop.
            getAnimState().addAnimation(0, "idle", true, 0f);
        }
    }

    private static class TouchEffect extends SkeletonActor {
        public TouchEffect(TextureAtlas atlas) {
            super(loadSkeleton(atlas));
            getAnimState().setAnimation(0, "animation", false);
            // The effect removes itself from touchEffectsGroup once its non-looping animation
            // completes, so finished effects do not pile up.
            getAnimState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    remove();
                }
            });
        }

        private static SkeletonData loadSkeleton(TextureAtlas atlas) {
            SkeletonJson json = new SkeletonJson(atlas);
            return json.readSkeletonData(Gdx.files.internal("../../desktop/resources/overlay_cursor/touch_effect.json"));
        }
    }

    /**
     * Keeps the last 10 per-frame movements and time gaps in ring buffers and averages them to
     * smooth the velocity.
     */
    private static class VelocityTracker {
        int sampleSize = 10;
        float lastX, lastY;
        float deltaX, deltaY;
        long lastTime;
        int numSamples;
        float[] meanX = new float[sampleSize];
        float[] meanY = new float[sampleSize];
        long[] meanTime = new long[sampleSize];

        public void start (float x, float y, long timeStamp) {
            lastX = x;
            lastY = y;
            deltaX = 0;
            deltaY = 0;
            numSamples = 0;
            for (int i = 0; i < sampleSize; i++) {
                meanX[i] = 0;
                meanY[i] = 0;
                meanTime[i] = 0;
            }
            lastTime = timeStamp;
        }

        public void update (float x, float y, long timeStamp) {
            long currTime = timeStamp;
            deltaX = x - lastX;
            deltaY = y - lastY;
            lastX = x;
            lastY = y;
            long deltaTime = currTime - lastTime;
            lastTime = currTime;
            // Ring index: the 13th update (numSamples 12) overwrites slot 2.
            int index = numSamples % sampleSize;
            meanX[index] = deltaX;
            meanY[index] = deltaY;
            meanTime[index] = deltaTime;
            numSamples++;
        }

        /** @return velocity in pixels per second for x. */
        public float getVelocityX () {
            float meanX = getAverage(this.meanX, numSamples);
            // Times are in nanoseconds, so dividing by 1e9 gives seconds. For example, an average
            // delta of 20 px over 16,666,666 ns is 20 / 0.0167 ≈ 1200 px/s.
            float meanTime = getAverage(this.meanTime, numSamples) / 1000000000.0f;
            // If no time passed on average, this reports zero instead of dividing by zero.
            if (meanTime == 0) return 0;
            return meanX / meanTime;
        }

        /** @return velocity in pixels per second for y. */
        public float getVelocityY () {
            float meanY = getAverage(this.meanY, numSamples);
            float meanTime = getAverage(this.meanTime, numSamples) / 1000000000.0f;
            if (meanTime == 0) return 0;
            return meanY / meanTime;
        }

        private float getAverage (float[] values, int numSamples) {
            // Until the buffer fills, only the slots written so far are averaged; after that all
            // 10 are used, in whatever order they were written.
            numSamples = Math.min(sampleSize, numSamples);
            float sum = 0;
            for (int i = 0; i < numSamples; i++) {
                sum += values[i];
            }
            return sum / numSamples;
        }

        private long getAverage (long[] values, int numSamples) {
            numSamples = Math.min(sampleSize, numSamples);
            long sum = 0;
            for (int i = 0; i < numSamples; i++) {
                sum += values[i];
            }
            if (numSamples == 0) return 0;
            // Integer division truncates the nanosecond average.
            return sum / numSamples;
        }

        private float getSum (float[] values, int numSamples) {
            numSamples = Math.min(sampleSize, numSamples);
            float sum = 0;
            for (int i = 0; i < numSamples; i++) {
                sum += values[i];
            }
            if (numSamples == 0) return 0;
            return sum;
        }
    }
}
