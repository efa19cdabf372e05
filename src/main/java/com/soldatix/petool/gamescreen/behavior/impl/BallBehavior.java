/*
 * Drives a ball toy through a repeating cycle: a one-second charge, a launch at full speed in a
 * random diagonal direction, slowing down with wall bounces, then a one-to-two-second rest before
 * the next charge. Phase changes are scheduled as scene2d actions on the toy. Per-frame movement,
 * braking and wall reflection run in updateInternal. A nested controller mimics hops by pulsing
 * the ball's scale, with hop length and height tied to current speed, and plays a hit sound on
 * each landing as well as on each wall contact.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.soldatix.petool.common.toys.BallToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.VelocityController;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class BallBehavior extends BaseBehavior {
    private static final float RADIUS = 160f;
    /**
     * Distance from each screen edge at which the ball position is clamped and reflected; far
     * smaller than the 160px catch radius in RADIUS.
     */
    private static final float COLLISION_RADIUS = 60f;

    private static final float MAX_VEL = 2500; //px per second
    /**
     * Braking used while speed is at least 80% of MAX_VEL; processAccel blends toward MIN_ACCEL,
     * the stronger braking, as the ball slows.
     */
    private static final float MAX_ACCEL = -200;
    private static final float MIN_ACCEL = -600;

    private final GameContext ctx;
    private final BallToy ball;

    private final ChargePhaseController chargeController;
    private final IdleController idleController;
    private final VelocityController velocityController;
    private final BounceController bounceController;

    /**
     * Heading of the ball. It is normalised at the start of each movement step and then scaled to
     * that frame's displacement, so only its angle carries over between frames.
     */
    private final Vector2 direction = new Vector2();
    /**
     * Starts as IDLE, but init switches straight to CHARGING.
     */
    private Phase phase = Phase.IDLE;
    private final Vector2 tmp = new Vector2();

    public BallBehavior(GameContext ctx, BallToy toy, ToyOwner owner) {
        super(toy, owner, ToyType.BALL);

        this.ctx = ctx;
        this.ball = toy;
        chargeController = new ChargePhaseController();
        idleController = new IdleController();

        velocityController = new VelocityController();
        velocityController.setMaxVel(MAX_VEL);

        bounceController = new BounceController();
    }

    @Override
    protected void init() {
        setInitialPos(208f);
        chargeController.start();
    }

    public void chargeFinished() {
        // Each component has a magnitude of 0.15–0.85 and a random sign, so the launch is always
        // at least about 10 degrees off either axis; for example, (0.2, 0.8) heads at about 76
        // degrees.
        direction.set(MathUtils.random(0.15f, 0.85f), MathUtils.random(0.15f, 0.85f));
        if (MathUtils.randomBoolean()) {
            direction.x = -direction.x;
        }
        if (MathUtils.randomBoolean()) {
            direction.y = -direction.y;
        }
        velocityController.setVel(velocityController.getMaxVel());
        velocityController.setAccel(MAX_ACCEL);
        phase = Phase.MOVING;
        // Must come after the velocity is set, because the first hop's length and height are read
        // from the current velocity.
        bounceController.activate();
    }

    private void idleFinished() {
        chargeController.start();
    }

    @Override
    protected void updateInternal(float delta) {
        super.updateInternal(delta);

        // Runs in every phase, so a hop still in progress when the ball stops can finish and reset
        // the scale.
        bounceController.update(delta);

        if (phase == Phase.MOVING) {
            if (velocityController.isMin()) {
                // Moving to IDLE means this branch fires only once; the idle timer later restarts
                // charging.
                idleController.start(MathUtils.random(1f, 2f));
                return;
            }

            // The braking is chosen before the velocity update, so the new value already applies
            // to this frame's step.
            processAccel();
            velocityController.update(delta);
            float vel = velocityController.getVel();
            direction.nor().scl(vel * delta);
            tmp.set(toy.getX(), toy.getY());
            tmp.add(direction);
            toy.setPosition(tmp.x, tmp.y);

            processCollisions();
        }
    }

    private void processAccel() {
        float vel = velocityController.getVel();
        float velNorm = vel / velocityController.getMaxVel();
        if (velNorm < 0.8f) {
            // Example: at velNorm 0.4, 1 - 0.4/0.8 = 0.5 and pow3Out(0.5) = 0.875, giving
            // lerp(-200, -600, 0.875) = -550. At velNorm 0.8 it stays -200; near zero it
            // approaches -600.
            float accel = MathUtils.lerp(MAX_ACCEL, MIN_ACCEL, Interpolation.pow3Out.apply((1f - velNorm / 0.8f)));
            velocityController.setAccel(accel);
        }
    }

    private void processCollisions() {
        boolean collided = false;
        float normalAngle = 0;

        // X and Y are checked separately. In a corner both fire and the Y wall's normal wins. Each
        // normal angle points back into the play area: 0 for the left wall, 180 for the right, 90
        // for the bottom, 270 for the top.
        if (toy.getX() < COLLISION_RADIUS) {
            toy.setX(COLLISION_RADIUS);
            normalAngle = 0;
            collided = true;
        } else if (toy.getX() > bgWidth - COLLISION_RADIUS) {
            toy.setX(bgWidth - COLLISION_RADIUS);
            normalAngle = 180;
            collided = true;
        }

        if (toy.getY() < COLLISION_RADIUS) {
            toy.setY(COLLISION_RADIUS);
            normalAngle = 90;
            collided = true;
        } else if (toy.getY() > bgHeight - COLLISION_RADIUS) {
            toy.setY(bgHeight - COLLISION_RADIUS);
            normalAngle = 270;
            collided = true;
        }

        if (collided) {
            playHitSound();
            ball.animateSquash(normalAngle);

            // Reverses the heading, then rotates it by twice the angle difference that getDiff
            // reports against the wall normal, turning the reversed heading into the bounce
            // direction. Its magnitude does not matter, since the next step normalises it.
            direction.scl(-1);
            float angle = direction.angle();
            float diff = AngleInterpolator.getDiff(angle, normalAngle);
            direction.rotate(diff * 2);
        }
    }

    @Override
    protected void onResize(boolean firstResize) {
    }

    @Override
    protected boolean isCaught(float x, float y) {
        // Uses the larger RADIUS rather than COLLISION_RADIUS, so a catch can land well outside
        // the bounce margin.
        return Vector2.dst(x, y, toy.getX(), toy.getY()) < RADIUS;
    }

    private void playHitSound() {
        float vel = velocityController.getVel();
        float velNorm = vel / velocityController.getMaxVel();
        // Ranges from 0.2 when still to 0.45 at MAX_VEL.
        float volume = velNorm * 0.25f + 0.2f; //heuristic equation

        ctx.getSounds().playSound(ToySounds.BALL_HIT.random(), volume, toy.getX(), toy.getY());
    }

    private enum Phase {
        CHARGING, MOVING, IDLE
    }

    /**
     * Sets CHARGING, then queues a one-second delay on the toy whose run hook calls
     * chargeFinished.
     */
    private class ChargePhaseController implements Runnable {
        public void start() {
            phase = Phase.CHARGING;
            ball.animateCharging();

            DelayAction chargeAction = Actions.delay(1f, Actions.run(this));
            toy.addAction(chargeAction);
        }

        @Override
        public void run() {
            chargeFinished();
        }
    }

    /**
     * Sets IDLE and queues a delay on the toy whose run hook calls idleFinished, which starts the
     * charge again.
     */
    private class IdleController implements Runnable {
        public void start(float delay) {
            phase = Phase.IDLE;
            SequenceAction idleAction = Actions.sequence(
                    Actions.delay(delay),
                    Actions.run(this));
            toy.addAction(idleAction);
        }

        @Override
        public void run() {
            idleFinished();
        }
    }

    /**
     * Fakes vertical hops by growing and shrinking the ball's scale. Each hop is sized from the
     * speed when it starts, and hops chain until the ball is no longer MOVING or too slow.
     */
    private class BounceController {
        private boolean isActive;
        private float jumpDuration;
        private float jumpTotalDuration;
        private float scaleGain;

        public void activate() {
            isActive = true;
            nextJump();
        }

        public void update(float delta) {
            if (!isActive) return;

            jumpDuration += delta;
            // Any time past the end of the hop is dropped, because nextJump resets jumpDuration to
            // zero.
            if (jumpDuration > jumpTotalDuration) {
                ball.setBallScale(1f);
                if (phase == Phase.MOVING) {
                    playHitSound();
                    nextJump();
                } else {
                    isActive = false;
                }
                return;
            }

            // The scale factor rises from 0 to 1 over the first half of the hop, easing out, and
            // falls back to 0 over the second half, easing in.
            float p = jumpDuration / jumpTotalDuration;
            if (p < 0.5f) {
                p = Interpolation.pow2Out.apply(p * 2);
            } else {
                p = 1 - Interpolation.pow2In.apply((p - 0.5f) * 2);
            }
            ball.setBallScale(1f + p * scaleGain);
        }

        private void nextJump() {
            float p = velocityController.getVel() / MAX_VEL;
            if (p < 0.1f) { //no need to perform any animation
                isActive = false;
                return;
            }
            // At full speed (p = 1) a hop lasts 0.9s and peaks at scale 1.475; at p = 0.5 it lasts
            // 0.475s and peaks at 1.225.
            jumpTotalDuration = 0.05f + p * 0.85f;
            scaleGain = -0.025f + p * 0.5f;
            jumpDuration = 0;
        }
    }
}
