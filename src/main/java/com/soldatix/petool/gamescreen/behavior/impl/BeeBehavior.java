/*
 * Drives a bee toy that alternates between flying to another part of the screen and pausing,
 * either resting (idle) or jittering in place (hover). nextPhase picks the next phase each time a
 * phase's action chain completes. A flight is followed by idle (60%) or hover (40%) for 1.5–2.5
 * seconds, and either of those by another flight. Each phase is a scene2d action sequence ending
 * in a Runnable that calls nextPhase, so the phase field and the queued actions together hold the
 * state. A looping sound plays from the start of a flight until idle stops it, and animation speed
 * tracks the measured flight speed.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.BeeToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.BehaviorUtil;
import com.soldatix.petool.gamescreen.behavior.ToyLoopSound;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class BeeBehavior extends BaseBehavior {
    private static final float RADIUS = 140f;
    private static final float SCALE_DUR = 0.5f;
    /**
     * Average flight speed in px per second. It sets flight duration and is also the speed at
     * which the animation reaches its fastest time scale.
     */
    private static final float SPD = 300;
    private static final float IDLE_SCALE = 0.75f;
    private static final float MIN_ANIM_TIME_SCALE = 0.8f;

    private final GameContext ctx;
    private final IdleController idleController;
    private final HoverController hoverController;
    private final FlyPhaseController flyController;
    private final AnimationSpeedController animationSpeedController;
    private final ToyLoopSound loopSound;

    private Phase phase;

    public BeeBehavior(GameContext ctx, BeeToy toy, ToyOwner owner) {
        super(toy, owner, ToyType.BEE);

        this.ctx = ctx;
        idleController = new IdleController();
        hoverController = new HoverController();
        flyController = new FlyPhaseController();
        animationSpeedController = new AnimationSpeedController();
        loopSound = new ToyLoopSound(ctx, toy, ToySounds.BEE);
    }

    @Override
    protected void init() {
        setInitialPos(280f);
        nextPhase();
    }

    @Override
    protected void onResize(boolean firstResize) {
        correctPosOnResize();
    }

    @Override
    protected void updateInternal(float delta) {
        super.updateInternal(delta);

        animationSpeedController.update(delta);

        loopSound.update();
    }

    @Override
    protected boolean isCaught(float x, float y) {
        // The catch radius scales with the skeleton, so a bee shrunk to IDLE_SCALE is caught
        // within 105px rather than 140px.
        float radius = RADIUS * toy.getSkeletonActor().getScaleX();
        return Vector2.dst(x, y, toy.getX(), toy.getY()) < radius;
    }

    @Override
    protected void onCatchInternal() {
        super.onCatchInternal();

        // Stops the loop sound immediately on catch; dispose releases it as well.
        loopSound.dispose();
    }

    private void nextPhase() {
        // Null only on the first call from init, which always begins with a flight.
        if (phase == null) {
            flyController.start();
            return;
        }

        switch (phase) {
            case IDLE:
            case HOVER:
                flyController.start();
                break;
            case FLY:
                if (MathUtils.randomBoolean(0.6f)) {
                    idleController.start(MathUtils.random(1.5f, 2.5f));
                } else {
                    hoverController.start(MathUtils.random(1.5f, 2.5f));
                }
                break;
        }
    }

    @Override
    public void dispose() {
        super.dispose();

        loopSound.dispose();
    }

    /**
     * Ties animation playback speed to how far the toy moved since the previous frame. The result
     * is a time scale from 0.8 when still to 1.1 at SPD or faster.
     */
    private class AnimationSpeedController {
        private boolean isActive;
        private final Vector2 prevPos = new Vector2();

        public void init() {
            isActive = true;
            // Seeds the previous position, so the first measured frame does not count a jump from
            // a stale location.
            prevPos.set(toy.getX(), toy.getY());
        }

        public void update(float delta) {
            if (isActive) {
                float dist = prevPos.dst(toy.getX(), toy.getY());
                prevPos.set(toy.getX(), toy.getY());
                // Example: 6px moved in 0.016s is 375 px/s, which clamps to 1 and gives a time
                // scale of 1.1; 2.4px in the same time is 150 px/s, giving 0.95.
                float tmp = MathUtils.clamp(dist / delta / SPD, 0, 1f);
                toy.setAnimTimeScale(tmp * 0.3f + MIN_ANIM_TIME_SCALE);
            }
        }

        public void reset() {
            isActive = false;
            toy.setAnimTimeScale(1);
        }
    }

    /**
     * Shrinks the skeleton to IDLE_SCALE over SCALE_DUR, then stops the loop sound and plays the
     * idle animation. It waits the given delay and hands off to nextPhase. This chain is queued on
     * the skeleton actor, unlike the flight and hover chains on the toy.
     */
    private class IdleController implements Runnable {
        private Action idleAction;
        private Runnable idleStart = new Runnable() {
            @Override
            public void run() {
                loopSound.stop();
                toy.animateIdle();
            }
        };

        public void start(float delay) {
            phase = Phase.IDLE;
            toy.setAnimTimeScale(MIN_ANIM_TIME_SCALE);
            idleAction = Actions.sequence(
                    Actions.scaleTo(IDLE_SCALE, IDLE_SCALE, SCALE_DUR),
                    Actions.run(idleStart),
                    Actions.delay(delay),
                    Actions.run(this));
            toy.getSkeletonActor().addAction(idleAction);
        }

        public void reset() {
            toy.setAnimTimeScale(1);
            toy.getSkeletonActor().removeAction(idleAction);
        }

        @Override
        public void run() {
            toy.setAnimTimeScale(1f);
            nextPhase();
        }
    }

    /**
     * Keeps the move animation at the slowest time scale while HoverAction jitters the toy for the
     * given duration. The loop sound from the preceding flight keeps playing here; only idle stops
     * it.
     */
    private class HoverController implements Runnable {
        private Action hoverAction;

        public void start(float duration) {
            phase = Phase.HOVER;
            toy.animateMove();
            toy.setAnimTimeScale(MIN_ANIM_TIME_SCALE);

            hoverAction = Actions.sequence(
                    new HoverAction(duration),
                    Actions.run(this));
            toy.addAction(hoverAction);
        }

        public void reset() {
            toy.setAnimTimeScale(1);
            toy.removeAction(hoverAction);
        }

        @Override
        public void run() {
            toy.setAnimTimeScale(1f);
            nextPhase();
        }
    }

    private class FlyPhaseController implements Runnable {
        public void start() {
            // Read before phase is overwritten, so the next line can tell whether the bee is still
            // shrunk from idle and needs scaling back to 1.
            boolean wasIdle = phase == Phase.IDLE;

            phase = Phase.FLY;

            loopSound.start();
            toy.animateMove();
            animationSpeedController.init();

            Vector2 nextPos = getTargetPoint();
            float dist = Vector2.dst(toy.getX(), toy.getY(), nextPos.x, nextPos.y);
            // The duration gives an average speed of SPD; for example, a 600px flight takes 2s.
            // pow2 easing makes it start and end slowly.
            float duration = dist / SPD;

            if (wasIdle) {
                toy.getSkeletonActor().addAction(Actions.scaleTo(1f, 1f, SCALE_DUR));
            }

            SequenceAction flyAction = Actions.sequence(
                    Actions.parallel(
                            BehaviorUtil.rotate(toy, nextPos.x, nextPos.y, 1.5f),
                            Actions.moveTo(nextPos.x, nextPos.y, duration, Interpolation.pow2)),
                    Actions.run(this));
            toy.addAction(flyAction);
        }

        private Vector2 getTargetPoint() {
            // With 40% chance, and only when the toy sits in an outer quarter on both axes (a
            // corner region), it heads for the central 40–60% zone.
            if (MathUtils.randomBoolean(0.4f)
                    && (toy.getX() < bgWidth * 0.25f || toy.getX() > bgWidth * 0.75f)
                    && (toy.getY() < bgHeight * 0.25f || toy.getY() > bgHeight * 0.75f)) {
                return new Vector2(bgWidth * MathUtils.random(0.4f, 0.6f),
                        bgHeight * MathUtils.random(0.4f, 0.6f));
            } else {
                Array<Vector2> pts = new Array<>();
                // Candidates are ordered low-x/low-y, low-x/high-y, high-x/low-y and
                // high-x/high-y, matching the indices removed below. Example: a toy at (0.2w,
                // 0.8h) is in the left half and the top half, so index 1 is dropped and the pick
                // is among the other three.
                pts.add(new Vector2(bgWidth * MathUtils.random(0.1f, 0.35f), bgHeight * MathUtils.random(0.1f, 0.35f)));
                pts.add(new Vector2(bgWidth * MathUtils.random(0.1f, 0.35f), bgHeight * MathUtils.random(0.65f, 0.9f)));
                pts.add(new Vector2(bgWidth * MathUtils.random(0.65f, 0.9f), bgHeight * MathUtils.random(0.1f, 0.35f)));
                pts.add(new Vector2(bgWidth * MathUtils.random(0.65f, 0.9f), bgHeight * MathUtils.random(0.65f, 0.9f)));

                if (toy.getX() < bgWidth / 2f) {
                    if (toy.getY() < bgHeight / 2f) {
                        pts.removeIndex(0); //remove the quadrant the toy is currently in
                    } else {
                        pts.removeIndex(1);
                    }
                } else {
                    if (toy.getY() < bgHeight / 2f) {
                        pts.removeIndex(2);
                    } else {
                        pts.removeIndex(3);
                    }
                }
                return pts.random();
            }
        }

        @Override
        public void run() {
            animationSpeedController.reset();
            nextPhase();
        }
    }

    private enum Phase {
        IDLE, HOVER, FLY
    }

    /**
     * Wanders the target at random within a 40px box centred on where it stood when the action
     * first ran. It finishes after the given duration so the enclosing sequence can continue.
     */
    private static class HoverAction extends Action implements Runnable {
        /**
         * Half-width of the wander box; unrelated to the outer class's catch radius.
         */
        private static final float RADIUS = 20f;

        private final Vector2 xRange = new Vector2();
        private final Vector2 yRange = new Vector2();
        private float duration;
        private float timeElapsed;

        private Action action;
        private boolean began;
        private boolean complete;

        public HoverAction(float duration) {
            this.duration = duration;
        }

        @Override
        public boolean act(float delta) {
            // Once finished, later act calls return true at once without touching the target.
            if (complete) return true;

            if (!began) {
                begin();
                began = true;
            }

            timeElapsed += delta;
            complete = timeElapsed >= duration;

            if (complete) {
                // Removes only the latest hop sequence, which ends the chain, since each new hop
                // is queued by the previous one's run hook.
                target.removeAction(action);
            }

            return complete;
        }

        private void begin() {
            xRange.set(target.getX() - RADIUS, target.getX() + RADIUS);
            yRange.set(target.getY() - RADIUS, target.getY() + RADIUS);

            nextMove();
        }

        private void nextMove() {
            // Each hop moves to a random point in the box over 0.15–0.20s. It pauses 0.1–0.15s,
            // then run queues the next hop as a separate action on the target.
            action = Actions.sequence(
                    Actions.moveTo(MathUtils.random(xRange.x, xRange.y),
                            MathUtils.random(yRange.x, yRange.y),
                            MathUtils.random(0.15f, 0.20f)),
                    Actions.delay(MathUtils.random(0.1f, 0.15f), Actions.run(this))
            );
            target.addAction(action);
        }

        @Override
        public void run() {
            nextMove();
        }
    }
}
