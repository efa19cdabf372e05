/*
 * Moves a crab toy through idle pauses, random moves that strafe sideways and then walk, and fast
 * charges across the screen. Each phase controller sets `phase` and queues a scene2d action ending
 * in `run(this)`, which calls `nextAction` to choose what follows. Two forever-repeating
 * claw-click actions added in `init` run independently of the phases and are never removed by the
 * controllers' resets. The toy reports claw clicks through a listener that plays positioned
 * sounds. A close touch cancels the current phase's action and starts a charge, and after a charge
 * the crab always idles.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.soldatix.petool.common.toys.CrabToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.BehaviorUtil;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class CrabBehavior extends BaseBehavior {

    /**
     * Catch radius around the toy's x/y.
     */
    private static final float RADIUS = 125f;
    private static final float CLOSE_TOUCH_R = 400f;
    /**
     * Walking speed in units per second for both the strafe leg and the forward leg of a move.
     */
    private static final float SPEED = 250f;
    /**
     * Charge speed in units per second; a 1200-unit charge, for example, takes 2 s.
     */
    private static final float CHARGE_SPEED = 600f;

    public static final String TAG = "CrabBehavior";

    private final GameContext ctx;

    private final CrabToy crab;
    private final IdleController idleController;
    private final MotionController motionController;
    private final ChargeController chargeController;

    private Phase phase;

    public CrabBehavior(GameContext ctx, CrabToy toy, ToyOwner owner) {
        super(toy, owner, ToyType.CRAB);
        this.ctx = ctx;
        crab = toy;

        idleController = new IdleController();
        motionController = new MotionController();
        chargeController = new ChargeController();

        // The toy reports each claw click, and the sound plays at the crab's current position with
        // a random clip from `CRAB_CLICK`.
        crab.setSoundEventListener(new CrabToy.SoundEventListener() {
            @Override
            public void onClawClick() {
                ctx.getSounds().playSound(ToySounds.CRAB_CLICK.random(), 1f, crab.getX(), crab.getY());
            }
        });
    }

    @Override
    protected void onResize(boolean initialResize) {
        correctPosOnResize();
    }

    @Override
    protected void init() {
        setInitialPos(248f + 2f);

        nextAction();

        // Left and right claws get separate forever-repeating actions built with
        // `RepeatDelayAction(1f, 3f, …)`. Because they are separate, each claw keeps its own
        // schedule while moves and charges run alongside.
        toy.addAction(Actions.repeat(RepeatAction.FOREVER, new RepeatDelayAction(1f, 3f, Actions.run(new Runnable() {
            @Override
            public void run() {
                crab.animateLeftClawClick();
            }
        }))));
        toy.addAction(Actions.repeat(RepeatAction.FOREVER, new RepeatDelayAction(1f, 3f, Actions.run(new Runnable() {
            @Override
            public void run() {
                crab.animateRightClawClick();
            }
        }))));
    }

    @Override
    protected boolean isCaught(float touchX, float touchY) {
        return Vector2.dst(touchX, touchY, toy.getX(), toy.getY()) < RADIUS;
    }

    @Override
    protected void onTouch(float touchX, float touchY) {
        if (Vector2.dst(touchX, touchY, toy.getX(), toy.getY()) < CLOSE_TOUCH_R) {
            onCloseTouch();
        }
    }

    /**
     * The pending action is removed before charging, so its `run(this)` cannot also call
     * `nextAction`. A touch during a charge restarts the charge from the current position.
     */
    private void onCloseTouch() {
        switch (phase) {
            case IDLE:
                idleController.reset();
                break;
            case MOVING:
                motionController.reset();
                break;
            case CHARGE:
                chargeController.reset();
                break;
        }
        charge();
    }

    /**
     * Transitions: a null phase or IDLE starts a move; after MOVING there is an 80% chance of
     * another move and 20% of idling; after CHARGE the crab always idles.
     */
    private void nextAction() {
        if (phase == null) {
            nextMove();
        } else switch (phase) {
            case IDLE: {
                nextMove();
                break;
            }
            case MOVING: {
                if (MathUtils.randomBoolean(0.8f)) {
                    nextMove();
                } else {
                    idle();
                }
                break;
            }
            case CHARGE: {
                idle();
                break;
            }
        }
    }

    private void idle() {
        // Idle pauses last 2 to 3.5 seconds.
        float idleDuration = MathUtils.random(2f, 3.5f);
        idleController.start(idleDuration);
    }

    private void nextMove() {
        motionController.start();
    }

    private void charge() {
        chargeController.start();
    }

    private enum Phase {
        IDLE,
        MOVING,
        CHARGE,
    }

    private class IdleController implements Runnable {
        private Action idleAction;

        public void start(float duration) {
            phase = Phase.IDLE;
            crab.animateIdle();

            idleAction = Actions.sequence(Actions.delay(duration), Actions.run(this));
            toy.addAction(idleAction);
        }

        @Override
        public void run() {
            nextAction();
        }

        public void reset() {
            toy.removeAction(idleAction);
        }
    }

    private class MotionController implements Runnable {
        private Action action;
        private final Vector2 tmp = new Vector2();
        private final Vector2 tmp2 = new Vector2();

        private final Runnable moveForward = new Runnable() {
            @Override
            public void run() {
                crab.animateMoveForward();
            }
        };
        private final Runnable moveBackward = new Runnable() {
            @Override
            public void run() {
                crab.animateMoveBackward();
            }
        };
        private final Runnable moveLeft = new Runnable() {
            @Override
            public void run() {
                crab.animateMoveStrafeLeft();
            }
        };
        private final Runnable moveRight = new Runnable() {
            @Override
            public void run() {
                crab.animateMoveStrafeRight();
            }
        };

        public void start() {
            phase = Phase.MOVING;

            Vector2 targetPoint = evalTargetPoint();
            action = formAction(targetPoint);
            toy.addAction(action);
        }

        /**
         * Builds one move in two parts that run together: a random turn of up to ±80° over 0.5 s,
         * and alongside it a sequence that strafes perpendicular to the new heading, then walks
         * straight to the target and calls `run(this)`. The geometry uses the heading the turn
         * will reach, not the current one.
         */
        private Action formAction(Vector2 targetPoint) {
            float time = 0.5f;
            ParallelAction action = Actions.parallel();

            // Rotate randomly
            AngleInterpolator.normalizeAngle(toy);
            float randomAngle = MathUtils.random(-80f, 80f);
            action.addAction(Actions.rotateBy(randomAngle, time));

            // The heading after the turn; its signed difference from the direction to the target
            // tells which side the target is on.
            float randomizedAngle = AngleInterpolator.normalizeAngle(toy.getRotation() + randomAngle);
            float angleDiff = AngleInterpolator.getDiff(randomizedAngle,
                    tmp.set(targetPoint).sub(toy.getX(), toy.getY()).angle());
            // The strafe goes perpendicular to the new heading: +90° on one side of the target
            // direction, -90° on the other.
            float toEdgeAngle = angleDiff > 0 ? 90f : -90f;

            // Sideways distance to the target relative to the new heading
            SequenceAction strafeAction = Actions.sequence();
            float toUpAngle = AngleInterpolator.getDiff(randomizedAngle, 90f);
            // Rotating the offset by the difference between the new heading and 90° lines the
            // heading up with the y axis, so x holds the sideways part; its absolute value is the
            // strafe length.
            tmp2.set(targetPoint).sub(toy.getX(), toy.getY()).rotate(toUpAngle);
            float strafeDistance = Math.abs(tmp2.x);
            // Reuses `tmp2` as the strafe vector: the sideways length, pointed perpendicular to
            // the heading toward the target's side.
            tmp2.set(strafeDistance, 0f).setAngle(randomizedAngle + toEdgeAngle);

            // For example, a 250-unit strafe takes 1 s at `SPEED`.
            float strafeDuration = strafeDistance / SPEED;

            // Strafe sideways, then move straight to the target
            strafeAction.addAction(Actions.run(toEdgeAngle > 0f ? moveLeft : moveRight));
            strafeAction.addAction(Actions.moveBy(tmp2.x, tmp2.y, strafeDuration));

            // The forward leg runs from where the strafe will end (current position plus strafe
            // vector) to the target. It is computed now, while the toy is still at its starting
            // point, and overwrites `tmp2`.
            float forwardDuration = tmp2.add(toy.getX(), toy.getY()).dst(targetPoint) / SPEED;

            // The forward animation is used when the target lies within 90° of the new heading;
            // otherwise the crab walks backward.
            strafeAction.addAction(Actions.run(Math.abs(angleDiff) < 90f ? moveForward : moveBackward));
            strafeAction.addAction(Actions.moveTo(targetPoint.x, targetPoint.y, forwardDuration));
            strafeAction.addAction(Actions.run(this));
            action.addAction(strafeAction);

            return action;
        }

        /**
         * Picks a radius of 35–50% of the background height (for example, 350–500 at height 1000)
         * and a random start direction. It then tries 24 directions 15° apart and returns the
         * first point inside the margins. If none fits, it logs an error and returns the last
         * candidate, which after 360° of rotation is the start direction.
         */
        private Vector2 evalTargetPoint() {
            Vector2 result = new Vector2();
            float radius = bgHeight * MathUtils.random(0.35f, 0.50f);
            tmp.set(radius, 0f).setAngle(MathUtils.random(360));

            for (int i = 0, amount = (int) (360 / 15f); i < amount; i++) {
                tmp.rotate(15f);
                result.set(toy.getX(), toy.getY()).add(tmp);

                if (inBounds(result)) {
                    return result;
                }
            }

            // We shouldn't reach this point during normal operation.
            Gdx.app.error(TAG, "Target point evaluation error");

            return result;
        }

        private boolean inBounds(Vector2 point) {
            // Keeps a 7.5% margin on every side; with a width of 2000, x must lie between 150 and
            // 2000 × 0.925 = 1850.
            return point.x > bgWidth * 0.075f && point.x < bgWidth * 0.925f
                    && point.y > bgHeight * 0.075f && point.y < bgHeight * 0.925f;
        }

        public void reset() {
            toy.removeAction(action);
        }

        @Override
        public void run() {
            nextAction();
        }
    }

    /**
     * Charge phase: speeds the walk animation to 1.7× and turns toward the target while moving in
     * a straight line at `CHARGE_SPEED`; `run` restores the scale and calls `nextAction`, which
     * leads to idling.
     */
    private class ChargeController implements Runnable {
        private Action chargeAction;

        public void start() {
            phase = Phase.CHARGE;

            Vector2 target = evalChargeTarget();

            float distance = Vector2.dst(target.x, target.y, toy.getX(), toy.getY());
            float duration = distance / CHARGE_SPEED;

            crab.setAnimTimeScale(1.7f);
            crab.animateMoveForward();
            chargeAction = Actions.parallel(
                    BehaviorUtil.rotate(toy, target.x, target.y, 1.5f),
                    Actions.sequence(
                            Actions.moveTo(target.x, target.y, duration),
                            Actions.run(this)));
            toy.addAction(chargeAction);
        }

        private Vector2 evalChargeTarget() {
            Vector2 target = new Vector2(toy.getX(), toy.getY());

            // Each axis is chosen independently with 75% chance, so both change about 56% of the
            // time. If neither is picked, a coin flip forces one, so a charge always changes at
            // least one axis.
            boolean horizontal = MathUtils.randomBoolean(0.75f);
            boolean vertical = MathUtils.randomBoolean(0.75f);
            if (!horizontal && !vertical) {
                if (MathUtils.randomBoolean()) {
                    horizontal = true;
                } else {
                    vertical = true;
                }
            }

            if (horizontal) {
                // The crab charges toward the far half: from the left half to 80–95% of the width,
                // otherwise to 5–20%; the vertical case works the same way with height.
                if (toy.getX() < bgWidth / 2f) {
                    // to the right :
                    target.x = bgWidth * MathUtils.random(0.80f, 0.95f);
                } else {
                    // to the left :)
                    target.x = bgWidth * MathUtils.random(0.05f, 0.20f);
                }
            }
            if (vertical) {
                if (toy.getY() < bgHeight / 2f) {
                    // to the top :
                    target.y = bgHeight * MathUtils.random(0.80f, 0.95f);
                } else {
                    // to the bottom :)
                    target.y = bgHeight * MathUtils.random(0.05f, 0.20f);
                }
            }

            return target;
        }

        @Override
        public void run() {
            resetAnimScale();
            nextAction();
        }

        /**
         * The removed action's `run` will not fire, so the 1.7 time scale is restored here.
         */
        public void reset() {
            resetAnimScale();
            toy.removeAction(chargeAction);
        }

        private void resetAnimScale() {
            toy.setAnimTimeScale(1f);
        }
    }
}
