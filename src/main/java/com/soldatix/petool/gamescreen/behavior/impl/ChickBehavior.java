/*
 * Drives a chick toy through a repeating cycle of rest, jump and inflate. The rest is timed with a
 * scene2d delay action that calls idleFinished. The jump and the inflate each last until the
 * chick's animation reports completion through the event listener, which advances to the next
 * phase. The shared phase field is written by each controller and read only by
 * JumpController.update. Movement therefore happens only during jumps, where the chick travels
 * along its facing with a wandering velocity and steers away from the background edges.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;
import com.soldatix.petool.common.toys.ChickToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class ChickBehavior extends BaseBehavior {
    private static final float RADIUS = 140f;

    private final GameContext ctx;
    private final ChickToy chick;

    private final IdleController idleController = new IdleController();
    private final JumpController jumpController = new JumpController();
    private final InflateController inflateController = new InflateController();

    private Phase phase = Phase.IDLE;

    public ChickBehavior(GameContext ctx, final ChickToy toy, ToyOwner owner) {
        super(toy, owner, ToyType.CHICK);
        this.ctx = ctx;
        this.chick = toy;

        // Animation events drive the phase transitions, and sounds play at the skeleton actor's
        // position.
        toy.setEventListener(new ChickToy.EventListener() {
            @Override
            public void onInflateSound() {
                ctx.getSounds().playSound(ToySounds.CHICK_INFLATE.random(), 1, toy.getSkeletonActor().getX(), toy.getSkeletonActor().getY());
            }

            @Override
            public void onScreamSound() {
                ctx.getSounds().playSound(ToySounds.CHICK_SCREAM.random(), 1, toy.getSkeletonActor().getX(), toy.getSkeletonActor().getY());
            }

            @Override
            public void onJumpAnimFinished() {
                jumpFinished();
            }

            @Override
            public void onInflateAnimFinished() {
                inflateFinished();
            }
        });
    }

    @Override
    protected void init() {
        setInitialPos(182f);
        // The first rest lasts up to 0.5 seconds and is silent.
        idleController.start(MathUtils.random(0.5f), true);
    }

    private void idleFinished() {
        jumpController.start();
    }

    public void jumpFinished() {
        inflateController.start();
    }

    /**
     * Later rests last 1.3 to 2.3 seconds and may play an idle sound.
     */
    private void inflateFinished() {
        final float duration = MathUtils.random(1.3f, 2.3f);
        idleController.start(duration);
    }

    @Override
    protected void updateInternal(float delta) {
        super.updateInternal(delta);
        // Returns at once unless the chick is in the jump phase.
        jumpController.update(delta);
    }

    @Override
    protected boolean isCaught(float x, float y) {
        // The catch test is a 140-unit radius around the toy's position.
        return Vector2.dst(x, y, toy.getX(), toy.getY()) < RADIUS;
    }

    @Override
    protected void onResize(boolean firstResize) {
    }

    private enum Phase {IDLE, JUMP, INFLATE}

    /**
     * Implements Runnable so the delay action's run step calls idleFinished when the rest ends.
     */
    private class IdleController implements Runnable {
        public void start(float duration) {
            start(duration, false);
        }

        public void start(float duration, boolean noSound) {
            phase = Phase.IDLE;
            chick.animateIdle();
            SequenceAction idleAction = Actions.sequence(Actions.delay(duration), Actions.run(this));
            toy.addAction(idleAction);

            // With chance 0.85, an idle sound plays at a random point 20% to 50% into the rest,
            // for example 0.4 to 1.0 s into a 2 s rest.
            if (!noSound) {
                if (MathUtils.randomBoolean(0.85f)) {
                    DelayAction soundAction = Actions.delay(MathUtils.random(0.2f * duration, duration * 0.5f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            playSound(ctx, ToySounds.CHICK_IDLE, 0.85f);
                        }
                    }));
                    toy.addAction(soundAction);
                }
            }
        }

        @Override
        public void run() {
            idleFinished();
        }
    }

    private class JumpController implements TimeUpListener {

        /**
         * Turn rate in degrees per second. It is kept across jumps and changes only through border
         * steering or when the rotation timer fires.
         */
        private float rotationSpd;
        private final Vector2 direction = new Vector2();
        private final Timer rotationTimer = new Timer();
        private final Vector2 tmp = new Vector2();

        /**
         * Created once, so its speed and target carry over from one jump to the next.
         */
        private final JumpVelocityController velocityController = new JumpVelocityController();

        public void start() {
            phase = Phase.JUMP;

            // The heading starts from the chick's current facing, so each jump continues in the
            // direction the previous one ended.
            direction.set(1, 0).rotate(toy.getRotation());

            chick.animateJump();
        }

        public void update(float delta) {
            if (phase != Phase.JUMP) return;

            velocityController.update(delta);
            rotationTimer.update(delta);

            final float vel = velocityController.getVel();

            processBorderProximity();

            // For example, 1300 units/s at delta 0.016 moves the chick about 20.8 units this
            // frame.
            direction.nor().scl(vel * delta);
            tmp.set(toy.getX(), toy.getY()).add(direction);
            toy.setPosition(tmp.x, tmp.y);

            final float rotSpd = this.rotationSpd * delta;
            direction.rotate(rotSpd);
            // Rotate model
            toy.setRotation(direction.angle());
        }

        /**
         * Adjust movement to avoid map edges.
         */
        private void processBorderProximity() {
            // The edge zone is 380 units deep here, so each ratio is depth over 380; x = 190 gives
            // 0.5.
            final float borderVisibleBoundOffset = 380f;
            final float borderIgnoreBoundOffset = 20f;
            final boolean leftBorder = toy.getX() < borderVisibleBoundOffset;
            final boolean rightBorder = toy.getX() > bgWidth - borderVisibleBoundOffset;
            final boolean bottomBorder = toy.getY() < borderVisibleBoundOffset;
            final boolean topBorder = toy.getY() > bgHeight - borderVisibleBoundOffset;

            // Adjust movement direction on border proximity
            if (leftBorder || rightBorder || bottomBorder || topBorder) {
                float staticTarget = -1f;
                final float dstFromLeft = MathUtils.clamp((borderVisibleBoundOffset - borderIgnoreBoundOffset - toy.getX() + borderIgnoreBoundOffset) / borderVisibleBoundOffset, 0f, 1f);
                final float dstFrom_Right = MathUtils.clamp((toy.getX() - (bgWidth - (borderVisibleBoundOffset - borderIgnoreBoundOffset)) + borderIgnoreBoundOffset) / borderVisibleBoundOffset, 0f, 1f);
                final float dstFromBottom = MathUtils.clamp((borderVisibleBoundOffset - borderIgnoreBoundOffset - toy.getY() + borderIgnoreBoundOffset) / borderVisibleBoundOffset, 0f, 1f);
                final float dstFrom_Top = MathUtils.clamp((toy.getY() - (bgHeight - (borderVisibleBoundOffset - borderIgnoreBoundOffset)) + borderIgnoreBoundOffset) / borderVisibleBoundOffset, 0f, 1f);
                if (leftBorder && bottomBorder) {
                    staticTarget = 45f;
                } else if (leftBorder && topBorder) {
                    staticTarget = 315f;
                } else if (rightBorder && bottomBorder) {
                    staticTarget = 135f;
                } else if (rightBorder && topBorder) {
                    staticTarget = 225f;
                } else {
                    if (leftBorder) {
                        staticTarget = 0f;
                    } else if (rightBorder) {
                        staticTarget = 180f;
                    } else if (bottomBorder) {
                        staticTarget = 90f;
                    } else if (topBorder) {
                        staticTarget = 270f;
                    }
                }

                if (staticTarget >= 0) {
                    final float maxDst = Math.max(dstFromLeft, Math.max(dstFrom_Right, Math.max(dstFromBottom, dstFrom_Top)));
                    // The turn rate ranges from 180 to 600 degrees per second by squared depth;
                    // maxDst 0.5 gives 180 + 420 * 0.25 = 285.
                    final float spd = MathUtils.lerp(180f, 600f, Interpolation.pow2In.apply(maxDst));
                    AngleInterpolator.normalizeAngle(toy);
                    final float diff = AngleInterpolator.getDiff(toy.getRotation(), staticTarget);
                    rotationSpd = spd * Math.signum(diff);
                    // The 0.1 s timer hands control back to nextRotation soon after the chick
                    // leaves the zone.
                    rotationTimer.start(0.1f, this);
                }

            }
        }

        @Override
        public void onTimeUp() {
            nextRotation();
        }

        /**
         * Picks a random turn of 90 to 360 degrees per second in either direction, held for 1.5 to
         * 2 seconds.
         */
        private void nextRotation() {
            float duration = MathUtils.random(1.5f, 2f);
            rotationSpd = MathUtils.randomSign() * MathUtils.random(90f, 360f);
            rotationTimer.start(duration, this);
        }
    }

    /**
     * Starts the inflate animation; its completion event calls inflateFinished.
     */
    private class InflateController {
        public void start() {
            phase = Phase.INFLATE;
            chick.animateInflate();
        }
    }

    /**
     * Speed wanders between 1300 and 1600. It accelerates toward a random target and, on passing
     * it, snaps to the target and picks a new one.
     */
    private class JumpVelocityController {
        private static final float MIN_VEL = 1300f;
        private static final float MAX_VEL = 1600f;
        private static final float MIN_ACCEL = 100f;
        private static final float MAX_ACCEL = 150f;

        private float vel = MIN_VEL;
        private float targetVel;
        private float accel;

        public JumpVelocityController() {
            start();
        }

        /**
         * At 1300, a target of 1450 with accel 120 is reached in 1.25 s. A following target of
         * 1350 then gets a negative accel.
         */
        private void start() {
            targetVel = MathUtils.random(MIN_VEL, MAX_VEL);
            accel = MathUtils.random(MIN_ACCEL, MAX_ACCEL);
            //Flip the acceleration to reach the target velocity
            if (targetVel < vel) accel *= -1;
        }

        public void update(float delta) {
            vel += accel * delta;
            // Overshoot in either direction ends the leg. Accel is never zero, since its magnitude
            // is drawn from 100 to 150.
            if (accel > 0f && vel > targetVel || accel < 0f && vel < targetVel) {
                vel = targetVel;
                start();
            }
        }

        public float getVel() {
            return vel;
        }
    }
}
