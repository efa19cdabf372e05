/*
 * Runs a frog toy that alternates jumps with idle pauses, each phase being a scene2d action whose
 * last step calls back into the behavior. jump takes a path from PathFactory and hands its last
 * point to JumpPhaseController. That controller turns the frog toward the point and then moves it
 * there, and on completion jumpPhaseFinished calls nextAction. nextAction chooses idle only half
 * the time, only right after a jump, and only once minJumpAmount has counted down to zero. The
 * idle action ends by calling jump, and a close touch forces further jumps, cutting an idle pause
 * short if one is running.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.FrogToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.BehaviorUtil;
import com.soldatix.petool.gamescreen.behavior.PathFactory;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class FrogBehavior extends BaseBehavior {

    private static final float CLOSE_TOUCH_R = 400;
    /**
     * Radius of the circular catch area around the toy position. Twice this value is also passed
     * to setInitialPos.
     */
    private static final float RADIUS = 130;

    private final GameContext ctx;
    private final FrogToy frog;
    private final PathFactory pathFactory;

    private final IdlePhaseController idlePhaseController;
    private final JumpPhaseController jumpPhaseController;

    /**
     * Start point of the previous path, which is passed to pathFactory.create for the next jump.
     */
    private Vector2 prevPoint;
    private boolean isJumpPhase = false;
    /**
     * Jumps still owed before an idle pause is allowed. jump decrements it and never lets it go
     * below zero.
     */
    private int minJumpAmount = 0;

    public FrogBehavior(GameContext ctx, FrogToy frog, ToyOwner owner) {
        super(frog, owner, ToyType.FROG);
        this.ctx = ctx;
        this.frog = frog;

        pathFactory = new PathFactory(frog);
        pathFactory.setLowWLineRate(0.25f);
        pathFactory.setHighWLineRate(0.45f);
        pathFactory.setLowAngle(5f);

        idlePhaseController = new IdlePhaseController();
        jumpPhaseController = new JumpPhaseController();
    }

    @Override
    protected void onResize(boolean isInitial) {
        // The path factory gets the new background size before the position is corrected.
        pathFactory.onResize(bgWidth, bgHeight);
        correctPosOnResize();
    }

    @Override
    protected void init() {
        setInitialPos(RADIUS * 2);
        // isJumpPhase starts false, so this first nextAction always jumps.
        nextAction();
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return Vector2.dst(x, y, toy.getX(), toy.getY()) < RADIUS;
    }

    @Override
    protected void onTouch(float x, float y) {
        float d = Vector2.dst(x, y, toy.getX(), toy.getY());
        if (d < CLOSE_TOUCH_R) {
            // Guarantees three jumps before the next idle. From idle, the immediate jump leaves 2,
            // the next two jumps bring it to 0, and only then may nextAction choose idle. If a
            // jump is already running, it finishes and three more follow.
            minJumpAmount = 3;

            if (!isJumpPhase) {
                // Removes the pending idle action so its delayed callback cannot start a second,
                // overlapping jump. Its optional sound goes with it.
                idlePhaseController.reset();
                jump();
            }
        }
    }

    private void nextAction() {
        // Idle requires all three conditions; otherwise the frog jumps again.
        boolean nextIsIdle = MathUtils.randomBoolean(0.5f) && isJumpPhase && minJumpAmount == 0;
        if (nextIsIdle) {
            toy.animateIdle();
            idlePhaseController.start(MathUtils.random(1.25f, 2.25f));
            isJumpPhase = false;
        } else {
            jump();
        }
    }

    private void jump() {
        isJumpPhase = true;
        minJumpAmount = Math.max(0, minJumpAmount - 1);

        // Only the path's end point is used as the jump target. Its start point is kept for the
        // next request.
        Array<Vector2> points = isInitialMovement() ? pathFactory.createInitial(1) : pathFactory.create(1, prevPoint);
        Vector2 startPoint = points.first();
        Vector2 endPoint = points.get(points.size - 1);
        prevPoint = startPoint;

        jumpPhaseController.start(endPoint.x, endPoint.y, 0.9f);
    }

    private void idlePhaseFinished() {
        jump();
    }

    private void jumpPhaseFinished() {
        // The frog shows its idle animation while nextAction decides. On a jump, the move
        // animation returns only after the turn completes.
        toy.animateIdle();

        nextAction();
    }

    private class IdlePhaseController implements Runnable {
        private final Runnable playSound = new Runnable() {
            @Override
            public void run() {
                ctx.getSounds().playSound(ToySounds.FROG_IDLE.random(), 0.5f, toy.getX(), toy.getY());
            }
        };

        private ParallelAction idleAction;

        public void start(float idleDuration) {
            // Make idle flow.
            idleAction = Actions.parallel(
                    Actions.sequence(Actions.delay(idleDuration), Actions.run(this))
            );
            // Sometimes play a sound at a random moment of the idle phase.
            if (MathUtils.randomBoolean(0.7f)) {
                float mu = idleDuration * 0.5f;
                idleAction.addAction(Actions.delay(MathUtils.random(mu * 0.3f, mu), Actions.run(playSound)));
            }

            toy.addAction(idleAction);
        }

        public void reset() {
            toy.removeAction(idleAction);
        }

        @Override
        public void run() {
            idlePhaseFinished();
        }
    }

    private class JumpPhaseController implements Runnable {
        private final Runnable moveAnimation = new Runnable() {
            @Override
            public void run() {
                toy.animateMove();
            }
        };

        private final Runnable playSound = new Runnable() {
            @Override
            public void run() {
                ctx.getSounds().playSound(ToySounds.FROG_QUACK.random(), 0.5f, toy.getX(), toy.getY());
            }
        };


        public void start(float targetX, float targetY, float moveDuration) {
            // The sign of the angle difference to the target chooses between the frog's right-turn
            // and left-turn animations.
            AngleInterpolator.normalizeAngle(toy);
            float rotationTarget = BehaviorUtil.getRotationAngle(toy, targetX, targetY);
            float rotationAmount = AngleInterpolator.getDiff(toy.getRotation(), rotationTarget);
            if (rotationAmount < 0) frog.rotateRight();
            else frog.rotateLeft();

            // The steps are: turn toward the target, start the move animation, quack, move with
            // pow2Out easing so the motion decelerates, then run(this), which leads to
            // jumpPhaseFinished.
            SequenceAction action = Actions.sequence(
                    BehaviorUtil.rotate(toy, targetX, targetY, 1.3f),
                    Actions.run(moveAnimation),
                    Actions.run(playSound),
                    Actions.moveTo(targetX, targetY, moveDuration, Interpolation.pow2Out),
                    Actions.run(this)
            );
            toy.addAction(action);
        }

        @Override
        public void run() {
            jumpPhaseFinished();
        }
    }

}
