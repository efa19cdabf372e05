/*
 * Makes a duck toy hop between path points, pausing now and then. Each hop is a queued sequence:
 * turn toward the target, start the move animation, make an eased 1-second move with a quack 0.25
 * s before landing, then call `nextAction` through the controller's `run`. `isJumpPhase` and
 * `minJumpAmount` are shared between the outer class and the controllers. A close touch forces a
 * run of hops before the duck may rest again.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.DuckToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.BehaviorUtil;
import com.soldatix.petool.gamescreen.behavior.PathFactory;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class DuckBehavior extends BaseBehavior {

    private static final float RADIUS = 140f;
    private static final float CLOSE_TOUCH_R = 400f;

    private final GameContext ctx;

    private final PathFactory pathFactory;
    private final IdlePhaseController idlePhaseController;
    private final JumpPhaseController jumpPhaseController;
    /**
     * True while hopping and false during a rest; `onTouch` uses it to decide whether a rest needs
     * cancelling.
     */
    private boolean isJumpPhase = false;
    /**
     * Forced hops left before a rest is allowed. A close touch sets it to 3 and each `jump` lowers
     * it by one, so a touch during a rest gives the touch hop plus two more; a touch mid-hop gives
     * three more after the current one.
     */
    private int minJumpAmount = 0;

    /**
     * First point of the last path, passed back to `pathFactory.create` for the next hop.
     */
    private Vector2 prevPoint;

    public DuckBehavior(GameContext ctx, DuckToy toy, ToyOwner owner) {
        super(toy, owner, ToyType.DUCK);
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
        setInitialPos(179f + 101f);
        nextAction();
    }

    @Override
    protected void onResize(boolean initialResize) {
        pathFactory.onResize(bgWidth, bgHeight);
        correctPosOnResize();
    }

    @Override
    protected boolean isCaught(float touchX, float touchY) {
        return Vector2.dst(touchX, touchY, toy.getX(), toy.getY()) < RADIUS;
    }

    @Override
    protected void onTouch(float touchX, float touchY) {
        if (Vector2.dst(touchX, touchY, toy.getX(), toy.getY()) < CLOSE_TOUCH_R) {
            minJumpAmount = 3;
            if (!isJumpPhase) {
                idlePhaseController.reset();
                jump();
            }
        }
    }

    private void nextAction() {
        // A rest happens with only a 7% chance per hop, and only while hopping with no forced hops
        // left. During `init`, `isJumpPhase` is false, so the first action is always a hop.
        if (MathUtils.randomBoolean(0.07f) && isJumpPhase && minJumpAmount == 0) {
            float idleDuration = MathUtils.random(1.25f, 2.25f);
            idlePhaseController.start(idleDuration);
            isJumpPhase = false;
        } else {
            jump();
        }
    }

    private void jump() {
        isJumpPhase = true;
        // `Math.max` stops the counter at zero instead of going negative.
        minJumpAmount = Math.max(0, minJumpAmount - 1);

        Array<Vector2> nextPath;
        if (isInitialMovement()) {
            nextPath = pathFactory.createInitial(1);
        } else {
            nextPath = pathFactory.create(1, prevPoint);
        }
        // The target is the path's last point; its first point is kept as `prevPoint` for the next
        // path.
        Vector2 target = nextPath.get(nextPath.size - 1);
        prevPoint = nextPath.first();

        // Every hop lasts 1 second whatever its length, so longer hops are faster.
        float duration = 1f;
        jumpPhaseController.start(target.x, target.y, duration);
    }

    /**
     * A rest is always followed by a hop.
     */
    private void idlePhaseFinished() {
        jump();
    }

    private void jumpPhaseFinished() {
        nextAction();
    }

    private class IdlePhaseController implements Runnable {
        private Action idleAction;

        public void start(float duration) {
            idleAction = Actions.sequence(Actions.delay(duration), Actions.run(this));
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
        private Action jumpAction;

        private final Runnable moveAnimation = new Runnable() {
            @Override
            public void run() {
                toy.animateMove();
            }
        };

        private final Runnable playSound = new Runnable() {
            @Override
            public void run() {
                ctx.getSounds().playSound(ToySounds.DUCK.random(), 0.5f, toy.getX(), toy.getY());
            }
        };

        public void start(float targetX, float targetY, float duration) {
            AngleInterpolator.normalizeAngle(toy);

            // The turn finishes before the move animation and the move begin, so the duck faces
            // the target before it hops.
            jumpAction = Actions.sequence(
                    BehaviorUtil.rotate(toy, targetX, targetY, 1.5f),
                    Actions.run(moveAnimation),
                    Actions.parallel(
                            Actions.moveTo(targetX, targetY, duration, Interpolation.pow2Out),
                            Actions.delay(duration - 0.25f, Actions.run(playSound))
                    ),
                    Actions.run(this));
            toy.addAction(jumpAction);
        }

        public void reset() {
            // The removed sequence's `run` will not fire, so `nextAction` is not called for this
            // hop.
            toy.removeAction(jumpAction);
        }

        @Override
        public void run() {
            jumpPhaseFinished();
        }
    }
}
