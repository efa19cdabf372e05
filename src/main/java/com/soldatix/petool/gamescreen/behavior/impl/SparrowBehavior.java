/*
 * Drives a sparrow toy through three phases held in the shared phase field: idle, walking and
 * flying. Idle and walking are scene2d action sequences whose final run step calls nextPhase,
 * which sends an idle sparrow into flight (60%) or a walk, and sends a walking or flying one to
 * idle. Flight is not an action; updateInternal steps it each frame, moving along a heading that
 * wanders at random, steers away from borders, and slows from a touch boost back to cruise speed
 * until a duration timer ends it. The skeleton is shrunk to IDLE_SCALE on the ground and grown
 * back to full size on take-off.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;
import com.soldatix.petool.common.toys.SparrowToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.BehaviorUtil;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class SparrowBehavior extends BaseBehavior {

    /**
     * Base catch radius, scaled by the skeleton's current scale, e.g. 155 × 0.75 = 116.25 on the
     * ground and 155 when flying at full size.
     */
    private static final float R = 155f;

    private static final float CLOSE_TOUCH_R = 400f;

    private static final float SCALE_DUR = 0.5f;
    /**
     * Skeleton scale while on the ground; take-off scales back to 1 over SCALE_DUR seconds.
     */
    private static final float IDLE_SCALE = 0.75f;

    /**
     * Walking speed in units per second, also the reference speed for the walk animation rate.
     */
    private static final float MOVE_SPD = 200f;

    private final GameContext ctx;
    private final SparrowToy sparrow;

    private Phase phase;

    private final IdleController idleController;
    private final MovePhaseController moveController;
    private final FlyPhaseController flyController;
    private final MoveAnimationSpeedController moveAnimationSpeedController;

    public SparrowBehavior(GameContext ctx, SparrowToy sparrow, ToyOwner owner) {
        super(sparrow, owner, ToyType.SPARROW);
        this.ctx = ctx;
        this.sparrow = sparrow;

        idleController = new IdleController();
        moveController = new MovePhaseController();
        flyController = new FlyPhaseController();
        moveAnimationSpeedController = new MoveAnimationSpeedController();
    }

    @Override
    protected void init() {
        setInitialPos(310f);
        phase = Phase.IDLE;
        // Scale is set before the first phase so the catch radius already matches the grounded
        // size; phase IDLE makes nextPhase pick a flight or a walk.
        toy.getSkeletonActor().setScale(IDLE_SCALE);
        initSoundAction(ctx, 1f, 3f, 0.6f, ToySounds.SPARROW_SQUEAK);
        nextPhase();
    }

    @Override
    protected void onResize(boolean firstResize) {
        correctPosOnResize();
    }

    @Override
    protected void updateInternal(float delta) {
        super.updateInternal(delta);
        // Both controllers check the phase themselves, so only the active one does work.
        moveController.update(delta);
        flyController.update(delta);
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return Vector2.dst(x, y, toy.getX(), toy.getY()) < R * toy.getSkeletonActor().getScaleX();
    }

    @Override
    protected void onTouch(float x, float y) {
        if (Vector2.dst(x, y, toy.getX(), toy.getY()) < CLOSE_TOUCH_R) {
            // Each grounded case cancels its pending action first, or that action's final callback
            // would call nextPhase during the new flight; a sparrow already flying just gets a new
            // duration and boost.
            switch (phase) {
                case IDLE:
                    idleController.reset();
                    fly();
                    // Called after fly so the fresh duration timer is topped up and the speed
                    // jumps to the charge value.
                    flyController.charge();
                    break;

                case MOVING:
                    moveController.reset();
                    fly();
                    flyController.charge();
                    break;

                case FLYING:
                    fly();
                    flyController.charge();
                    break;
            }
        }
    }

    private void fly() {
        // Even odds of a short flight (3 to 5 s) or a long one (7 to 9 s).
        if (MathUtils.randomBoolean()) {
            flyController.start(
                    MathUtils.random(3f, 5f));
        } else {
            flyController.start(
                    MathUtils.random(7f, 9f));
        }
    }

    private void nextPhase() {
        // Walks and flights always go back to idle; only idle branches into motion.
        switch (phase) {
            case IDLE:
                flyOrMove();
                break;

            case MOVING:
            case FLYING:
                idleController.start(
                        MathUtils.random(1.5f, 2.5f));
                break;
        }
    }

    private void flyOrMove() {
        if (MathUtils.randomBoolean(0.6f)) {
            fly();
        } else {
            moveController.start();
        }
    }


    private enum Phase {
        IDLE, MOVING, FLYING,
    }

    private class IdleController implements Runnable {
        private SequenceAction idleAction;

        private Runnable idleAnimation = new Runnable() {
            @Override
            public void run() {
                toy.animateIdle();
            }
        };

        public void start(float time) {
            // Read before phase is overwritten: only a landing from flight needs the shrink back
            // to idle scale.
            boolean wasFlying = phase == Phase.FLYING;
            phase = Phase.IDLE;

            idleAction = Actions.sequence();

            if (wasFlying) {
                // Scale-down and the deferred idle animation run before the delay, so a landing
                // adds SCALE_DUR to the pause.
                idleAction.addAction(Actions.scaleTo(IDLE_SCALE, IDLE_SCALE, SCALE_DUR));
                idleAction.addAction(Actions.run(idleAnimation));
            } else {
                toy.animateIdle();
            }
            idleAction.addAction(Actions.delay(time));
            idleAction.addAction(Actions.run(this));

            // These actions live on the skeleton actor rather than the toy, which is why reset
            // removes them from there.
            toy.getSkeletonActor().addAction(idleAction);
        }

        public void reset() {
            toy.getSkeletonActor().removeAction(idleAction);
        }

        @Override
        public void run() {
            nextPhase();
        }
    }

    private class MovePhaseController implements Runnable {
        private Action action;

        public void start() {
            start(1f);
        }

        public void start(float speedMofificator) {
            phase = Phase.MOVING;
            toy.animateMove();
            moveAnimationSpeedController.init();

            Vector2 point = getTargetPoint();
            float distance = Vector2.dst(toy.getX(), toy.getY(), point.x, point.y);
            // Duration is chosen for a constant speed, e.g. 400 units at modifier 1 takes 400 /
            // 200 = 2 s.
            float time = distance / (MOVE_SPD * speedMofificator);

            action = Actions.sequence(
                    Actions.parallel(
                            BehaviorUtil.rotate(toy, point.x, point.y, 1.5f),
                            Actions.moveTo(point.x, point.y, time, Interpolation.linear)
                    ),
                    Actions.run(this)
            );
            toy.addAction(action);
        }

        public void update(float delta) {
            if (phase == Phase.MOVING) {
                moveAnimationSpeedController.update(delta);
            }
        }

        private Vector2 getTargetPoint() {
            // When the toy sits in a corner region (outer quarter on both axes), there is a 40%
            // chance it heads to the middle band, 40% to 60% of each dimension.
            if (MathUtils.randomBoolean(0.4f) &&
                (toy.getX() < bgWidth * 0.25f || toy.getX() > bgWidth * 0.75f) &&
                (toy.getY() < bgHeight * 0.25f || toy.getY() > bgHeight * 0.75f)) {
                return new Vector2(bgWidth * MathUtils.random(0.4f, 0.6f), bgHeight * MathUtils.random(0.4f, 0.6f));
            } else {
                Array<Vector2> targets = new Array<>();
                targets.add(new Vector2(bgWidth * MathUtils.random(0.1f, 0.35f), bgHeight * MathUtils.random(0.1f, 0.35f)));
                targets.add(new Vector2(bgWidth * MathUtils.random(0.1f, 0.35f), bgHeight * MathUtils.random(0.65f, 0.9f)));
                targets.add(new Vector2(bgWidth * MathUtils.random(0.65f, 0.9f), bgHeight * MathUtils.random(0.1f, 0.35f)));
                targets.add(new Vector2(bgWidth * MathUtils.random(0.65f, 0.9f), bgHeight * MathUtils.random(0.65f, 0.9f)));

                // Exclude the quadrant the toy is currently in.
                if (toy.getX() < bgWidth / 2f) {
                    if (toy.getY() < bgHeight / 2f) {
                        targets.removeIndex(0);
                    } else {
                        targets.removeIndex(1);
                    }
                } else {
                    if (toy.getY() < bgHeight / 2f) {
                        targets.removeIndex(2);
                    } else {
                        targets.removeIndex(3);
                    }
                }

                return targets.random();
            }
        }

        public void reset() {
            moveAnimationSpeedController.reset();
            toy.removeAction(action);
        }

        @Override
        public void run() {
            // The walk animation rate returns to normal before the idle phase begins.
            moveAnimationSpeedController.reset();
            nextPhase();
        }
    }

    /**
     * Sets the walk animation rate from the toy's measured speed: position change over the frame
     * time, mapped from 0 to MOVE_SPD onto a time scale of 1 to 1.5, e.g. 100 units/s gives 1.25.
     */
    private class MoveAnimationSpeedController {
        private static final float MIN_ANIM_TIME_SCALE = 1f;
        private static final float MAX_ANIM_TIME_SCALE = 1.5f;

        private final Vector2 prevPos = new Vector2();
        private boolean isActive;

        public void init() {
            isActive = true;
            // Seeding the previous position with the start point keeps the first update from
            // measuring a jump from a stale position.
            prevPos.set(toy.getX(), toy.getY());
        }

        public void update(float delta) {
            if (isActive) {
                float spd = prevPos.dst(toy.getX(), toy.getY()) / delta;
                prevPos.set(toy.getX(), toy.getY());
                float norm = MathUtils.clamp(spd / MOVE_SPD, 0f, 1f);
                toy.setAnimTimeScale(MIN_ANIM_TIME_SCALE + norm * (MAX_ANIM_TIME_SCALE - MIN_ANIM_TIME_SCALE));
            }
        }

        public void reset() {
            isActive = false;
            toy.setAnimTimeScale(MIN_ANIM_TIME_SCALE);
        }
    }

    /**
     * Runs flight frame by frame. durationTimer is started with no listener and polled in update;
     * rotationTimer calls back here to pick a new random turn rate whenever it expires.
     */
    private class FlyPhaseController implements TimeUpListener {
        private final FlightVelocityController velocityController = new FlightVelocityController();

        private float rotationSpd;
        private final Vector2 direction = new Vector2();
        private final Timer rotationTimer = new Timer();
        private final Vector2 tmp = new Vector2();
        private final Timer durationTimer = new Timer();

        public void start(float time) {
            boolean wasNotFlying = phase != Phase.FLYING;

            phase = Phase.FLYING;
            // The flight heading starts from the toy's current rotation, so the sparrow takes off
            // the way it faces.
            direction.set(1f, 0f).rotate(toy.getRotation());
            durationTimer.start(time, null);

            sparrow.animateFly();

            // Re-triggering a flight already in the air skips the lift-off sound and scale-up.
            if (wasNotFlying) {
                ctx.getSounds().playSound(ToySounds.SPARROW_LIFT_OFF.random(), 0.5f, toy.getX(), toy.getY());
                toy.getSkeletonActor().addAction(Actions.scaleTo(1f, 1f, SCALE_DUR));
            }

            nextRotation();
        }

        public void charge() {
            // A flight is kept going for at least 3 more seconds, e.g. 1.2 s left becomes 4.2 s,
            // while 5 s left stays 5 s.
            if (durationTimer.getTimeLeft() < 3f) {
                durationTimer.add(3f);
            }
            velocityController.charge();
        }

        public void update(float delta) {
            if (phase != Phase.FLYING) return;

            velocityController.update(delta);
            rotationTimer.update(delta);
            float vel = velocityController.getVel();

            // Border steering runs before the move, so its turn rate overrides the random wander
            // on this frame.
            processBorderProximity();

            // direction becomes this frame's displacement, vel × delta long, then is rotated and
            // used as the new heading on the next frame.
            direction.nor().scl(vel * delta);

            tmp.set(toy.getX(), toy.getY());
            tmp.add(direction);
            toy.setPosition(tmp.x, tmp.y);

            float rotationStep = rotationSpd * delta;
            direction.rotate(rotationStep);
            // Toy rotation follows the direction vector, keeping the sprite aligned with its
            // travel.
            toy.setRotation(direction.angle());

            // The ratio is 1 at cruise and 2 right after a charge.
            updateAnimSpeed(vel / FlightVelocityController.MIN_VEL);

            durationTimer.update(delta);
            if (!durationTimer.isRunning()) {
                // Animation rate is restored before landing, since flight had been scaling it.
                toy.setAnimTimeScale(1f);
                nextPhase();
            }
        }

        private void updateAnimSpeed(float velocityRatio) {
            final float animK = 0.5f;
            final float startMod = 1f - animK;
            // Maps the velocity ratio r to 0.5 + 0.5r: 1.0 at cruise, rising to 1.5 right after a
            // charge.
            toy.setAnimTimeScale(startMod + velocityRatio * animK);
        }

        // Turns the sparrow away from screen borders, faster the closer it gets.
        private void processBorderProximity() {
            // A 360-unit band along each edge counts as near; in a corner, the two flags combine
            // into a diagonal heading pointing back inward.
            final boolean isLeft = toy.getX() < 360f;
            final boolean isRight = toy.getX() > bgWidth - 360f;
            final boolean isBottom = toy.getY() < 360f;
            final boolean isTop = toy.getY() > bgHeight - 360f;
            float leftFactor = MathUtils.clamp((360f - toy.getX()) / 360f, 0f, 1f);
            float rightFactor = MathUtils.clamp((toy.getX() - (bgWidth - 360f)) / 360f, 0f, 1f);
            float bottomFactor = MathUtils.clamp((360f - toy.getY()) / 360f, 0f, 1f);
            float topFactor = MathUtils.clamp((toy.getY() - (bgHeight - 360f)) / 360f, 0f, 1f);

            float target = -1f;
            if (isLeft && isBottom) {
                target = 45;
            } else if (isLeft && isTop) {
                target = 315;
            } else if (isRight && isBottom) {
                target = 135;
            } else if (isRight && isTop) {
                target = 225;
            } else if (isLeft) {
                target = 0;
            } else if (isRight) {
                target = 180;
            } else if (isBottom) {
                target = 90;
            } else if (isTop) {
                target = 270;
            }

            if (target >= 0) {
                float factor = Math.max(leftFactor, Math.max(rightFactor, Math.max(bottomFactor, topFactor)));
                // The closest edge sets the turn rate with an easing curve, e.g. x = 180 gives
                // factor 0.5, eased to 0.25, so 120 + 280 × 0.25 = 190 degrees per second.
                rotationSpd = MathUtils.lerp(120, 400, Interpolation.pow2In.apply(factor));
                AngleInterpolator.normalizeAngle(toy);
                float toTarget = AngleInterpolator.getDiff(toy.getRotation(), target);
                // The sign comes from the shorter turning direction toward the inward heading.
                rotationSpd *= Math.signum(toTarget);

                // Restarted on each frame inside the band, so the random wander resumes only 0.1 s
                // after the sparrow leaves it.
                rotationTimer.start(0.1f, this);
            }
        }

        @Override
        public void onTimeUp() {
            nextRotation();
        }

        private void nextRotation() {
            float time = MathUtils.random(0.5f, 1f);
            // Gentle wander: 15 to 35 degrees per second in a random direction, held for 0.5 to 1
            // s.
            rotationSpd = MathUtils.randomSign() * MathUtils.random(15f, 35f);
            rotationTimer.start(time, this);
        }
    }

    private class FlightVelocityController {
        private static final float MIN_VEL = 600f;
        private static final float CHARGE_VEL = 1200f;

        private float vel = MIN_VEL;
        /**
         * Speed falls 50 units/s each second from the charged 1200 down to the 600 floor, taking
         * 12 s in all; updates run only in flight, so leftover boost carries into the next flight.
         */
        private float accel = -50f;

        public void update(float delta) {
            vel += accel * delta;
            vel = Math.max(vel, MIN_VEL);
        }

        public void charge() {
            vel = CHARGE_VEL;
        }

        public float getVel() {
            return vel;
        }
    }
}
