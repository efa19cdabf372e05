/*
 * Makes a penguin toy hop from point to point, each hop taking the last point of a one-point
 * PathFactory path and playing a scene2d sequence: start the move animation, wait 35% of the
 * duration, move there in half the duration while playing a jump sound, then call nextAction.
 * nextAction almost always hops again; only after a hop, with no forced hops left, does a 7%
 * chance start an idle pause of 1.25..2.25 s that ends in another hop. A touch within
 * CLOSE_TOUCH_R forces more hops and, if the penguin is idling, cancels the pause and hops at
 * once.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.PengiToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.PathFactory;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class PengiBehavior extends BaseBehavior {
    public static final float RADIUS = 140;
    public static final float CLOSE_TOUCH_R = 400;

    private final GameContext ctx;
    private final PathFactory pathFactory;
    private final IdlePhaseController idlePhaseController;
    private final JumpPhaseController jumpPhaseController;

    /**
     * Start point of the last one-point path, passed to pathFactory.create for the next hop.
     */
    private Vector2 prevPoint;
    private boolean isJumpPhase = false;
    /**
     * Number of hops that must still happen before nextAction may choose idle.
     */
    private int minJumpAmount = 0;

    public PengiBehavior(GameContext ctx, PengiToy toy, ToyOwner toyOwner) {
        super(toy, toyOwner, ToyType.PENGI);
        this.ctx = ctx;

        pathFactory = new PathFactory(toy);
        pathFactory.setLowWLineRate(0.15f);
        pathFactory.setHighWLineRate(0.35f);
        pathFactory.setLowAngle(10f);

        idlePhaseController = new IdlePhaseController();
        jumpPhaseController = new JumpPhaseController();
    }

    @Override
    protected void init() {
        setInitialPos(280);
        nextAction();
    }

    @Override
    protected void onResize(boolean firstResize) {
        pathFactory.onResize(bgWidth, bgHeight);
        correctPosOnResize();
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return Vector2.dst(x, y, toy.getX(), toy.getY()) < RADIUS;
    }

    @Override
    protected void onTouch(float x, float y) {
        float dst = Vector2.dst(x, y, toy.getX(), toy.getY());
        if (dst < CLOSE_TOUCH_R) {
            // Set to 3 so idle stays impossible until jump() has counted it down to zero; when the
            // penguin was idling, the jump below is the first of those three hops.
            minJumpAmount = 3;

            if (!isJumpPhase) {
                idlePhaseController.reset();
                jump();
            }
        }
    }

    private void nextAction() {
        // All three conditions are needed: the 7% roll, a hop just finished, and no forced hops
        // left.
        if (MathUtils.randomBoolean(0.07f) && isJumpPhase && minJumpAmount == 0) {
            idlePhaseController.start(MathUtils.random(1.25f, 2.25f));
            isJumpPhase = false;
        } else {
            jump();
        }
    }

    private void jump() {
        isJumpPhase = true;
        // Clamped at zero so untouched hopping never makes the count negative.
        minJumpAmount = Math.max(0, minJumpAmount - 1);

        Array<Vector2> points;
        if (isInitialMovement()) {
            points = pathFactory.createInitial(1);
        } else {
            points = pathFactory.create(1, prevPoint);
        }

        Vector2 point = points.get(points.size - 1);
        prevPoint = points.first();
        // Hop duration is random in 0.65..1 s and also sets the animation time scale in start.
        jumpPhaseController.start(point.x, point.y, MathUtils.random(0.65f, 1f));
    }

    private void idlePhaseFinished() {
        jump();
    }

    private void jumpPhaseFinished() {
        nextAction();
    }

    private class IdlePhaseController {
        private Action idleAction;

        /**
         * Restores the animation time scale left by the last hop to 1, then schedules
         * idlePhaseFinished after the delay.
         */
        public void start(float delay) {
            ((PengiToy)toy).setAnimationTimeScale(1f);
            idleAction = Actions.sequence(
                    Actions.delay(delay), Actions.run(()->idlePhaseFinished())
            );
            toy.addAction(idleAction);
        }

        public void reset() {
            // Dropping the pending delay keeps idlePhaseFinished from firing a second hop after
            // onTouch has already started one.
            toy.removeAction(idleAction);
        }
    }

    private class JumpPhaseController {
        private Action jumpAction;
        private final Runnable playSound = ()->{
            ctx.getSounds().playSound(ToySounds.DUCK.random(), 0.5f, toy.getX(), toy.getY());
        };

        public void start(float toX, float toY, float duration) {
            AngleInterpolator.normalizeAngle(toy);
            ((PengiToy)toy).setAnimationTimeScale(1 / duration);
            // For a duration of 0.8 the animation runs at 1.25x, the move starts after 0.28 s and
            // lasts 0.4 s, and jumpPhaseFinished runs at 0.68 s, before the 0.8 s that the time
            // scale is set for.
            jumpAction = Actions.sequence(
                    Actions.run(()->toy.animateMove()),
                    Actions.sequence(
                            Actions.delay(0.35f * duration),
                            Actions.parallel(
                                    Actions.moveTo(toX, toY, duration * 0.5f),
                                    Actions.run(this::playJumpSound)
                            )
                    ),
                    Actions.run(()->jumpPhaseFinished())
            );
            toy.addAction(jumpAction);
        }

        public void reset() {
            toy.removeAction(jumpAction);
        }

        private void playJumpSound() {
            ctx.getSounds().playSound(ToySounds.PENGI_JUMP.random(), 0.5f, toy.getX(), toy.getY());
        }
    }
}
