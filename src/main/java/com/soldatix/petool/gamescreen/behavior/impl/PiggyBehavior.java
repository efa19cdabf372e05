/*
 * Hops a pig toy between points taken from one-point PathFactory paths, each hop turning the pig
 * toward the target while moving there with sine easing, for a duration that depends on hop
 * length, with a jump animation and sound at takeoff. After each hop nextAction picks idle with a
 * 60% chance once no forced hops remain, otherwise it hops again. An idle pause lasts 1.25..2 s,
 * may play an idle sound partway and resets the forced-hop count to six, so six hops follow every
 * pause, as they do after init. A touch within CLOSE_TOUCH_R sets seven forced hops and, if the
 * pig is idling, cancels the pause and hops at once.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.MathUtils2;
import com.soldatix.petool.common.toys.PiggyToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.BehaviorUtil;
import com.soldatix.petool.gamescreen.behavior.PathFactory;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class PiggyBehavior extends BaseBehavior {
    private static final float RADIUS = 160;
    private static final float CLOSE_TOUCH_R = 400;
    private static final float VOLUME = 0.75f;
    /**
     * Hop lengths of 15% and 45% of the background width are paired with durations of 0.4 s and
     * 0.8 s in JumpPhaseController.start.
     */
    private static final float MAX_JUMP_W_RATE = 0.45f;
    private static final float MIN_JUMP_W_RATE = 0.15f;

    private final GameContext ctx;
    private final PathFactory pathFactory;
    private final IdlePhaseController idlePhaseController;
    private final JumpPhaseController jumpPhaseController;
    private final PiggyToy pig;

    private boolean isJumpPhase = false;
    /**
     * Hops still required before idle is allowed; e.g. 6 from init, counted down to 0 by six
     * jump() calls.
     */
    private int minJumpAmount = 0;
    private Vector2 prevPoint;

    public PiggyBehavior(GameContext ctx, PiggyToy pig, ToyOwner toyOwner) {
        super(pig, toyOwner, ToyType.PIGGY);
        this.ctx = ctx;
        this.pig = pig;
        this.pathFactory = new PathFactory(pig);
        this.pathFactory.setLowWLineRate(0.15f);
        this.pathFactory.setHighWLineRate(0.45f);
        this.pathFactory.setLowAngle(5);
        this.idlePhaseController = new IdlePhaseController();
        this.jumpPhaseController = new JumpPhaseController();
    }

    @Override
    protected void onResize(boolean firstResize) {
        pathFactory.onResize(bgWidth, bgHeight);
        correctPosOnResize();
    }

    @Override
    protected void init() {
        setInitialPos(320);
        refreshMinJumpAmount();
        nextAction();
    }

    private void refreshMinJumpAmount() {
        minJumpAmount = 6;
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return Vector2.dst(x, y, toy.getX(), toy.getY()) < RADIUS;
    }

    @Override
    protected void onTouch(float x, float y) {
        float dst = Vector2.dst(x, y, toy.getX(), toy.getY());
        if (dst < CLOSE_TOUCH_R) {
            // Seven forced hops; when idling, the jump below counts as the first, leaving six.
            minJumpAmount = 7;

            if (!isJumpPhase) {
                idlePhaseController.reset();
                jump();
            }
        }
    }

    private void nextAction() {
        // A 60% roll, a hop just finished and no forced hops left are all required to pause.
        if (MathUtils.randomBoolean(0.6f) && isJumpPhase && minJumpAmount == 0) {
            toy.animateIdle();
            idlePhaseController.start(MathUtils.random(1.25f, 2f));
            isJumpPhase = false;
        } else {
            jump();
        }
    }

    private void jump() {
        isJumpPhase = true;
        minJumpAmount = Math.max(0, minJumpAmount - 1);

        Array<Vector2> points;

        if (isInitialMovement()) {
            points = pathFactory.createInitial(1);
        } else {
            points = pathFactory.create(1, prevPoint);
        }

        Vector2 vec = points.get(points.size - 1);
        // Start point of this path, passed to pathFactory.create on the next hop.
        prevPoint = points.first();
        jumpPhaseController.start(vec.x, vec.y);
    }

    private void idlePhaseFinished() {
        jump();
    }

    private void jumpPhaseFinished() {
        // The pig switches to its idle animation between hops, and the next jump replaces it with
        // animateJump.
        toy.animateIdle();
        nextAction();
    }

    private class JumpPhaseController implements Runnable {
        public JumpPhaseController() {
        }

        public void start(float toX, float toY) {
            // Calculating move duration depending on the jump length
            final float len = Vector2.dst(toy.getX(), toy.getY(), toX, toY);
            final float w = pathFactory.getBgWidth();
            // Duration is computed from the straight distance between the current position and the
            // target, against the same background width that pathFactory uses.
            final float duration = MathUtils2.lerpCut(len, MIN_JUMP_W_RATE * w, MAX_JUMP_W_RATE * w, 0.4f, 0.8f);

            // The angle is normalized first so getDiff measures the turn from a normalized
            // rotation, and rotateBy then turns the pig over the same duration as the move.
            AngleInterpolator.normalizeAngle(toy);
            final float angle = BehaviorUtil.getRotationAngle(toy, toX, toY);

            SequenceAction seq = Actions.sequence(
                    Actions.parallel(
                            Actions.rotateBy(AngleInterpolator.getDiff(toy.getRotation(), angle), duration, Interpolation.sine),
                            Actions.moveTo(toX, toY, duration, Interpolation.sine)
                    ),
                    Actions.run(this)
            );

            // Animation and sound start at takeoff, outside the queued sequence.
            pig.animateJump();
            ctx.getSounds().playSound(ToySounds.PIGGY_JUMP.random(), VOLUME, toy.getX(), toy.getY());

            toy.addAction(seq);
        }

        @Override
        public void run() {
            jumpPhaseFinished();
        }
    }

    private class IdlePhaseController implements Runnable {
        private ParallelAction idleAction;
        private final Runnable playSound = new Runnable() {
            @Override
            public void run() {
                ctx.getSounds().playSound(ToySounds.PIGGY_IDLE.random(), VOLUME, toy.getX(), toy.getY());
            }
        };

        public IdlePhaseController() {
        }

        public void start(float delay) {
            // A parallel action lets the optional sound delay run beside the main delay; e.g. a 2
            // s pause plays the sound, 70% of the time, between 0.3 and 1 s in.
            idleAction = Actions.parallel(
                    Actions.sequence(
                            Actions.delay(delay), Actions.run(this)
                    )
            );

            if (MathUtils.randomBoolean(0.7f)) {
                idleAction.addAction(
                        Actions.delay(MathUtils.random(0.15f * delay, 0.5f * delay), Actions.run(playSound)
                    )
                );
            }

            toy.addAction(idleAction);

            // Every pause resets the forced count, so six hops follow it.
            refreshMinJumpAmount();
        }

        public void reset() {
            // Removes both the pending hop callback and any sound not yet played.
            toy.removeAction(idleAction);
        }

        @Override
        public void run() {
            idlePhaseFinished();
        }
    }
}
