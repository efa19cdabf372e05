/*
 * Runs a gopher toy through a loop of three phases, each a scene2d action that calls back on
 * completion. In HIDE the toy is placed just beyond a random edge, slides to that edge facing
 * inward and waits. In TO_CENTER it runs to a random point near the middle of the field, and in
 * TO_SHELTER it runs back out past an edge. nextPhase moves HIDE to TO_CENTER to TO_SHELTER and
 * back to HIDE, and IdleController inserts pauses after the centre run (except when it goes
 * straight to shelter) and after every shelter run. A close touch, unless the toy is already
 * heading to shelter, cancels the pending actions and starts a faster shelter run toward the side
 * the gopher faces. Meanwhile AnimationSpeedController scales the animation speed by the measured
 * movement speed.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.soldatix.petool.common.toys.GopherToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.BehaviorUtil;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class GopherBehavior extends BaseBehavior {

    private static final float CLOSE_TOUCH_R = 400;

    /**
     * Base travel speed in units per second. It sets move durations (distance / SPD) and is the
     * reference speed for animation scaling.
     */
    private static final float SPD = 450;

    private static final float W = 190;
    /**
     * W and H size the catch rectangle, and H × 2 gives both the off-screen padding for hide
     * points and the value passed to setInitialPos.
     */
    private static final float H = 280;

    private final GameContext ctx;

    private final Polygon shape = new Polygon();

    private final IdleController idleController;
    private final HidePhaseController hidePhaseController;
    private final CenterPhaseController centerPhaseController;
    private final ShelterPhaseController shelterPhaseController;
    private final AnimationSpeedController animationSpeedController;

    /**
     * Null until the first nextPhase. Each controller's start sets it, so during an idle pause it
     * still names the phase that just ended, and nextPhase advances from that.
     */
    private Phase phase;

    public GopherBehavior(GameContext ctx, GopherToy toy, ToyOwner owner) {
        super(toy, owner, ToyType.GOPHER);
        this.ctx = ctx;

        idleController = new IdleController();
        hidePhaseController = new HidePhaseController();
        centerPhaseController = new CenterPhaseController();
        shelterPhaseController = new ShelterPhaseController();
        animationSpeedController = new AnimationSpeedController();
    }

    @Override
    protected void init() {
        initSoundAction(ctx, 1.5f, 3f, 0.5f, ToySounds.GOPHER);
        configureRectShape(shape, W, H);
        setInitialPos(H * 2);

        nextPhase();
    }

    @Override
    protected void onResize(boolean isInitial) {
        correctPosOnResize();
    }

    @Override
    protected void updateInternal(float delta) {
        super.updateInternal(delta);
        animationSpeedController.update(delta);
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return checkPointInShape(shape, x, y);
    }

    @Override
    protected void onTouch(float x, float y) {
        float d = Vector2.dst(x, y, toy.getX(), toy.getY());
        if (d < CLOSE_TOUCH_R) {
            // A gopher already heading to shelter ignores touches, so its flight is not restarted.
            if (phase == Phase.TO_SHELTER) return;

            // An idle pause can be pending after any phase, so it is always cancelled, followed by
            // the running move of the current phase. TO_SHELTER cannot reach the switch.
            idleController.reset();
            switch (phase) {
                case HIDE:
                    hidePhaseController.reset();
                    break;
                case TO_CENTER:
                    centerPhaseController.reset();
                    break;
            }
            // A touch-triggered shelter run heads toward the side the gopher faces, at 1.5 times
            // the speed.
            shelterPhaseController.start(true);
        }
    }

    private void idleFinished() {
        nextPhase();
    }

    private void hidePhaseFinished() {
        nextPhase();
    }

    private void toCenterPhaseFinished() {
        // In 25% of cases the gopher goes straight on to shelter. Otherwise it idles for 1.5 to
        // 2.5 s, and idleFinished then calls nextPhase with phase still TO_CENTER, which also
        // leads to shelter.
        if (MathUtils.randomBoolean(0.25f)) {
            nextPhase();
        } else {
            idleController.start(MathUtils.random(1.5f, 2.5f));
        }
    }

    private void toShelterPhaseFinished() {
        // A short pause after sheltering; nextPhase then starts HIDE again.
        idleController.start(MathUtils.random(0.5f, 1.25f));
    }

    private void nextPhase() {
        if (phase == null) {
            hidePhaseController.start();
        } else {
            switch (phase) {
                case HIDE:
                    centerPhaseController.start();
                    break;
                case TO_CENTER:
                    shelterPhaseController.start(false);
                    break;
                case TO_SHELTER:
                    hidePhaseController.start();
                    break;
            }
        }
    }

    /** Return a point that is located out of a play-zone. Can be used as a place where a gopher can hide. */
    private Vector2 getHidePoint(boolean byGopherRotation) {
        // With H = 280 the hide point sits 560 units beyond an edge.
        final float pad = H * 2f;
        final float lowPos = -pad;
        final float topPos = bgHeight + pad;
        final float rightPos = bgWidth + pad;
        // Both coordinates start inside the middle 80% of the field. Exactly one is then replaced
        // with an off-screen value, so the point lies beyond exactly one edge.
        float x = MathUtils.random(bgWidth * 0.1f, bgWidth * 0.9f);
        float y = MathUtils.random(bgHeight * 0.1f, bgHeight * 0.9f);

        boolean vertical;

        if (byGopherRotation) {
            AngleInterpolator.normalizeAngle(toy);
            float angle = toy.getRotation();

            // Hide on the side the gopher is facing.
            if (angle > 270 + 45 || angle < 45) {
                x = rightPos;
            } else if (angle < 90 + 45) {
                y = topPos;
            } else if (angle < 180 + 45) {
                x = lowPos;
            } else {
                y = lowPos;
            }

        } else {
            vertical = MathUtils.randomBoolean();
            if (vertical) {
                y = MathUtils.randomBoolean() ? lowPos : topPos;
            } else {
                x = MathUtils.randomBoolean() ? lowPos : rightPos;
            }
        }
        return new Vector2(x, y);
    }

    private enum Phase {
        HIDE, TO_CENTER, TO_SHELTER
    }

    private class IdleController implements Runnable {
        private Action idleAction;

        public void start(float delay) {
            toy.animateIdle();

            // When the delay ends, run calls idleFinished.
            idleAction = Actions.sequence(Actions.delay(delay), Actions.run(this));

            toy.addAction(idleAction);
        }

        public void reset() {
            toy.removeAction(idleAction);
        }

        @Override
        public void run() {
            idleFinished();
        }
    }

    private class AnimationSpeedController {
        private boolean isActive;
        private final Vector2 prevPos = new Vector2();

        /**
         * Records the start position so that the first speed sample measures movement from there,
         * and not a jump from an older position.
         */
        public void init() {
            isActive = true;
            prevPos.set(toy.getX(), toy.getY());
        }

        public void update(float delta) {
            if (isActive) {
                float distance = prevPos.dst(toy.getX(), toy.getY());
                prevPos.set(toy.getX(), toy.getY());
                // Speed is estimated each frame from the distance covered, and its ratio to SPD,
                // clamped to 0..1, maps to a time scale of 0.6..1.0. For example, 4.5 units in
                // 0.016 s is 281 units/s, giving a ratio of 0.625 and a scale of 0.85.
                float speed = distance / delta;
                float factor = speed / SPD;
                factor = MathUtils.clamp(factor, 0f, 1f);
                float minScale = 0.6f;
                factor = factor * 0.4f + minScale;
                toy.setAnimTimeScale(factor);
            }
        }

        /**
         * Stops the sampling and restores normal animation speed.
         */
        public void reset() {
            isActive = false;
            toy.setAnimTimeScale(1f);
        }
    }

    private class HidePhaseController implements Runnable {
        private Action action;

        /**
         * Runs on reaching the edge: it stops speed scaling and switches to the idle animation for
         * the 1 to 3 s wait before hidePhaseFinished.
         */
        private final Runnable idleAnimation = new Runnable() {
            @Override
            public void run() {
                animationSpeedController.reset();
                toy.animateIdle();
            }
        };

        public void start() {
            phase = Phase.HIDE;

            // This moves the toy to the off-screen point and sets its facing. It has to come
            // before animationSpeedController.init, so the recorded position is the new one and
            // the teleport is not measured as speed.
            Vector2 targetPoint = prepareAndGetLookPoint();
            AngleInterpolator.normalizeAngle(toy);

            toy.animateMove();
            animationSpeedController.init();
            action = Actions.sequence(
                    Actions.moveTo(targetPoint.x, targetPoint.y, 1.5f, Interpolation.pow2Out),
                    Actions.run(idleAnimation),
                    Actions.delay(MathUtils.random(1f, 3f), Actions.run(this))
            );
            toy.addAction(action);
        }

        private Vector2 prepareAndGetLookPoint() {
            Vector2 hidePoint = getHidePoint(false);
            Vector2 targetPoint = new Vector2();
            float rotation;
            // getHidePoint(false) puts exactly one coordinate off-screen, so one branch matches,
            // and the final else covers the bottom. For example, (bgWidth + 560, 300) gives the
            // target (bgWidth, 300) with the gopher facing 180, into the field.
            if (hidePoint.x > bgWidth) {
                targetPoint.y = hidePoint.y;
                targetPoint.x = bgWidth;
                rotation = 180;
            } else if (hidePoint.x < 0) {
                targetPoint.y = hidePoint.y;
                targetPoint.x = 0;
                rotation = 0;
            } else if (hidePoint.y > bgHeight) {
                targetPoint.x = hidePoint.x;
                targetPoint.y = bgHeight;
                rotation = 270;
            } else {
                targetPoint.x = hidePoint.x;
                targetPoint.y = 0;
                rotation = 90;
            }
            toy.setPosition(hidePoint.x, hidePoint.y);
            toy.setRotation(rotation);
            return targetPoint;
        }

        public void reset() {
            animationSpeedController.reset();
            toy.removeAction(action);
        }

        @Override
        public void run() {
            hidePhaseFinished();
        }
    }

    private class CenterPhaseController implements Runnable {
        private Action action;

        public void start() {
            phase = Phase.TO_CENTER;

            toy.animateMove();
            animationSpeedController.init();

            Vector2 targetPoint = new Vector2();
            float pad = 0.35f;
            // The target lies within the middle 30% of each axis. The duration keeps the pace at
            // SPD, so a 900-unit run takes 2 s, with pow2 easing at both ends and the turn running
            // in parallel.
            targetPoint.x = bgWidth * MathUtils.random(pad, 0.65f);
            targetPoint.y = bgHeight * MathUtils.random(pad, 0.65f);

            float distance = Vector2.dst(toy.getX(), toy.getY(), targetPoint.x, targetPoint.y);
            float duration = distance / SPD;

            action = Actions.sequence(
                    Actions.parallel(
                            BehaviorUtil.rotate(toy, targetPoint.x, targetPoint.y, 0.8f),
                            Actions.moveTo(targetPoint.x, targetPoint.y, duration, Interpolation.pow2)
                    ),
                    Actions.run(this)
            );
            toy.addAction(action);
        }

        public void reset() {
            animationSpeedController.reset();
            toy.removeAction(action);
        }

        @Override
        public void run() {
            // Speed scaling is reset before the callback, so the pause that follows plays at
            // normal speed.
            animationSpeedController.reset();
            toCenterPhaseFinished();
        }
    }

    private class ShelterPhaseController implements Runnable {
        private Action action;

        public void start(boolean precipitously) {
            phase = Phase.TO_SHELTER;
            toy.animateMove();
            animationSpeedController.init();

            // precipitously chooses the edge by facing instead of at random and uses 1.5 times the
            // speed. A 900-unit run then takes 1.33 s instead of 2 s.
            Vector2 targetPoint = getHidePoint(precipitously);

            float distance = Vector2.dst(toy.getX(), toy.getY(), targetPoint.x, targetPoint.y);
            float speedFactor = precipitously ? 1.5f : 1f;
            float duration = distance / (SPD * speedFactor);

            action = Actions.sequence(
                    Actions.parallel(
                            BehaviorUtil.rotate(toy, targetPoint.x, targetPoint.y, 0.8f * speedFactor),
                            Actions.moveTo(targetPoint.x, targetPoint.y, duration, Interpolation.pow2)
                    ),
                    Actions.run(this)
            );
            toy.addAction(action);
        }

        public void reset() {
            animationSpeedController.reset();
            toy.removeAction(action);
        }

        @Override
        public void run() {
            // After the reset, toShelterPhaseFinished starts the short idle that leads back to
            // HIDE.
            animationSpeedController.reset();
            toShelterPhaseFinished();
        }
    }

}
