/*
 * Drives a rabbit toy as an endless loop of short hops and pauses built from scene2d actions on
 * the toy. Each hop runs a JumpPhaseController action that turns and moves the toy to the last
 * point of a path, then calls jumpPhaseFinished. That method either hops again or, with a small
 * chance once the required hop count is used up, starts an IdlePhaseController delay that ends in
 * another hop. When isInitialMovement reports true, the hop runs from the toy's position to the
 * background edge; otherwise PathFactory builds it, seeded with the previous path's first point. A
 * touch near the toy raises the minimum hop count and cuts any pause short.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.RabbitToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.BehaviorUtil;
import com.soldatix.petool.gamescreen.behavior.PathFactory;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class RabbitBehavior extends BaseBehavior {

    /**
     * Catch radius in the same units as the toy position; a point counts as caught only when
     * strictly closer than this.
     */
    private static final float RADIUS = 150f;

    /**
     * Touches inside this distance startle the rabbit, even when they miss the catch radius.
     */
    private static final float CLOSE_TOUCH_R = 400f;

    /**
     * After each pause at least this many hops run before the next pause: 7 decrements to 0
     * exactly on the seventh hop, and nextAction only pauses at 0.
     */
    private static final int MIN_JUMP_AMOUNT = 7;

    private final GameContext ctx;
    private final RabbitToy rabbit;
    private final PathFactory pathFactory;

    private boolean isJumpPhase = false;
    private int minJumpAmount = 0;
    /**
     * First point of the previous hop's path, fed to PathFactory; it stays null until the first
     * hop, which is how that hop knows to set the heading directly.
     */
    private Vector2 prevPoint;

    /**
     * Scratch vector reused for the first hop's heading, so no new vector is allocated.
     */
    private final Vector2 tmp = new Vector2();

    private final IdlePhaseController idlePhaseController;
    private final JumpPhaseController jumpPhaseController;

    public RabbitBehavior(GameContext ctx, RabbitToy rabbit, ToyOwner owner) {
        super(rabbit, owner, ToyType.RABBIT);
        this.ctx = ctx;
        this.rabbit = rabbit;

        pathFactory = new PathFactory(rabbit);
        pathFactory.setLowWLineRate(0.095f);
        pathFactory.setHighWLineRate(0.125f);
        pathFactory.setLowAngle(5f);
        pathFactory.setHighAngle(20f);

        idlePhaseController = new IdlePhaseController();
        jumpPhaseController = new JumpPhaseController();
    }

    @Override
    protected void onResize(boolean firstResize) {
        // Path generation gets the new background size, so later hops stay within it.
        pathFactory.onResize(bgWidth, bgHeight);
        correctPosOnResize();
    }

    @Override
    protected void init() {
        setInitialPos(300f);
        // isJumpPhase starts false, so this first call always hops rather than pausing.
        nextAction();
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return Vector2.dst(x, y, toy.getX(), toy.getY()) < RADIUS;
    }

    @Override
    protected void onTouch(float x, float y) {
        // A startle forces at least three hops: when resting, the hop started here takes the count
        // to 2 and two more follow; mid-hop, the current hop finishes and three more follow.
        if (Vector2.dst(x, y, toy.getX(), toy.getY()) < CLOSE_TOUCH_R) {
            minJumpAmount = 3;

            if (!isJumpPhase) {
                // Removing the pause action first stops its callback from starting a second,
                // overlapping hop later.
                idlePhaseController.reset();
                jump();
            }
        }
    }

    private void nextAction() {
        // Roughly a 7.5% chance at each hop's end, and only after a run of hops with the minimum
        // count spent; a pause never follows a pause.
        if (MathUtils.randomBoolean(0.075f) && isJumpPhase && minJumpAmount == 0) {
            // Switching to IDLE.
            toy.animateIdle();
            idlePhaseController.start(MathUtils.random(1.25f, 2.25f));

            isJumpPhase = false;
            minJumpAmount = MIN_JUMP_AMOUNT;
        } else {
            // Jump to random location.
            jump();
        }
    }

    private void jump() {
        isJumpPhase = true;
        // Clamped so that hops made after the count reaches zero keep it at zero rather than going
        // negative.
        minJumpAmount = Math.max(0, minJumpAmount - 1);

        Array<Vector2> path;
        if (!isInitialMovement()) {
            // Continue free movements.
            path = pathFactory.create(1, prevPoint);
        } else {
            // Init from off-screen.
            path = new Array<>();
            path.add(new Vector2(toy.getX(), toy.getY()));
            path.add(evalInitialPoint());
        }

        // Only the path's last point is the destination; the toy moves straight there in one hop.
        Vector2 target = path.get(path.size - 1);

        // Later hops turn the toy through BehaviorUtil.rotate during the move; the very first one
        // snaps the heading toward its target at once.
        if (prevPoint == null) {
            toy.setRotation(tmp.set(target).sub(toy.getX(), toy.getY()).angle());
        }

        // For the edge-entry path this is the toy's own starting position.
        prevPoint = path.first();
        jumpPhaseController.start(target.x, target.y, 0.3f);
    }

    private Vector2 evalInitialPoint() {
        // Sides are checked in order, left, right, bottom, and the toy moves straight in to that
        // edge, e.g. (-50, 200) gives (0, 200); any other position falls through to the top edge.
        if (toy.getX() < 0) return new Vector2(0, toy.getY());
        if (toy.getX() > bgWidth) return new Vector2(bgWidth, toy.getY());
        if (toy.getY() < 0) return new Vector2(toy.getX(), 0);
        // Top edge by default.
        return new Vector2(toy.getX(), bgHeight);
    }

    private void idlePhaseFinished() {
        jump();
    }

    private void jumpPhaseFinished() {
        toy.animateIdle();
        nextAction();
    }


    /**
     * Holds the pause as a parallel action, so reset can remove it whole and neither the
     * end-of-pause hop nor the sound callback fires.
     */
    private class IdlePhaseController implements Runnable {
        private ParallelAction idleAction;

        private final Runnable playSound = new Runnable() {
            @Override
            public void run() {
            }
        };

        public void start(float time) {
            idleAction = Actions.parallel(Actions.sequence(Actions.delay(time), Actions.run(this)));

            // A 70% chance adds a second branch that runs playSound somewhere between 15% and 50%
            // of the way through the pause, e.g. between 0.3 s and 1 s for a 2 s pause.
            if (MathUtils.randomBoolean(0.7f)) {
                idleAction.addAction(Actions.delay(MathUtils.random(0.15f * time, 0.5f * time), Actions.run(playSound)));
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

    /**
     * Sound, turn and move start together; the move takes the given duration in linear time, and
     * the trailing run step hands control back to jumpPhaseFinished.
     */
    private class JumpPhaseController implements Runnable {
        private Action jumpAction;

        private final Runnable moveAnimation = new Runnable() {
            @Override
            public void run() { toy.animateMove(); }
        };

        public void start(float targetX, float targetY, float duration) {
            // The toy's rotation is normalized before the turn action is built from it.
            AngleInterpolator.normalizeAngle(toy);
            ctx.getSounds().playSound(ToySounds.RABBIT.random(), 0.5f, toy.getX(), toy.getY());
            jumpAction = Actions.parallel(
                    BehaviorUtil.rotate(toy, targetX, targetY, 1.1f),
                    Actions.sequence(
                            Actions.run(moveAnimation),
                            Actions.moveTo(targetX, targetY, duration, Interpolation.linear),
                            Actions.run(this)
                    )
            );
            toy.addAction(jumpAction);
        }

        public void reset() {
            toy.removeAction(jumpAction);
        }

        @Override
        public void run() {
            jumpPhaseFinished();
        }
    }
}
