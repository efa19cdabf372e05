/*
 * Drives a lizard toy that alternates between running along generated paths and pausing in place.
 * nextAction chooses the next step. After a move there is a 70% chance of an idle pause of
 * 1.25–2.25 s, run as a scene2d delay action; otherwise a new path starts, and a pause is always
 * followed by a path. PathController advances the path each frame in updateInternal and calls back
 * onPathFinished, which loops into nextAction. A touch near the toy starts a longer path at once,
 * and the animation speed follows the path speed while moving.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.LizardToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.PathController;
import com.soldatix.petool.gamescreen.behavior.PathFactory;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class LizardBehavior extends BaseBehavior implements PathController.Listener {

    /**
     * Sides of the rectangular hit shape, passed to configureRectShape as W then L; isCaught tests
     * touches against it.
     */
    private static final float L = 270;
    private static final float W = 200;
    private static final float MAX_VEL = 700;
    private static final float ACCEL = 1250;
    /**
     * Touches within 400 units of the toy's position start a new path; farther touches are
     * ignored.
     */
    private static final float CLOSE_TOUCH_R = 400;

    private final GameContext ctx;
    private final PathFactory pathFactory;
    private final PathController pathController;
    private final IdlePhaseController idlePhaseController;
    private final AnimationSpeedController animationSpeedController;

    private final Polygon shape = new Polygon();

    /**
     * Keeps two pauses from running back to back; it is false at start, so the first nextAction
     * always starts a path.
     */
    private boolean lastActionWasMove = false;

    public LizardBehavior(final GameContext ctx, LizardToy toy, ToyOwner toyOwner) {
        super(toy, toyOwner, ToyType.LIZARD);
        this.ctx = ctx;

        pathFactory = new PathFactory(toy);
        pathFactory.setLowWLineRate(0.1f);
        pathFactory.setHighWLineRate(0.15f);
        pathFactory.setLowAngle(20);
        pathFactory.setHighAngle(60);

        // This behavior is the listener, so the controller calls onPathFinished at the end of each
        // path.
        pathController = new PathController(this, toy, MAX_VEL, ACCEL);
        pathController.setRotationSpeed(500);

        idlePhaseController = new IdlePhaseController();
        animationSpeedController = new AnimationSpeedController();
    }

    @Override
    protected void init() {
        initSoundAction(ctx, 1.5f, 3.0f, 0.5f, ToySounds.LIZARD);
        configureRectShape(shape, W, L);
        // 0.72 * 450 = 324.
        setInitialPos(0.72f*450);

        // Initialize first move
        nextAction();
    }

    @Override
    protected void onResize(boolean firstResize) {
        pathFactory.onResize(bgWidth, bgHeight);
        correctPosOnResize();
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return checkPointInShape(shape, x, y);
    }

    @Override
    protected void onTouch(float x, float y) {
        if (Vector2.dst(x, y, toy.getX(), toy.getY()) < CLOSE_TOUCH_R) {
            // A finished path means the toy is pausing, so its pending delay action is removed;
            // otherwise it would fire later and start another path over this one.
            if (pathController.isFinished()) {
                idlePhaseController.reset();
            }
            // Longer than a normal path (18–25 points and duration 1.5 versus 8–11 and 0.75–1.25);
            // if a path is running it is replaced.
            nextPath(1.5f, MathUtils.random(18, 25));
        }
    }

    @Override
    public void updateInternal(float delta) {
        super.updateInternal(delta);

        // During a pause nothing drives position or animation speed; onPathFinished has already
        // reset the speed to 1.
        if (pathController.isFinished()) return;

        animationSpeedController.update();
        pathController.update(delta);

        // Position is copied after the controller advances, so the toy shows this frame's point.
        Vector2 currPoint = pathController.getCurrPoint();
        toy.setPosition(currPoint.x, currPoint.y);
    }

    private void nextAction() {
        // With lastActionWasMove false the condition fails whatever the random draw, so a pause
        // never follows a pause.
        if (MathUtils.randomBoolean(0.7f) && lastActionWasMove) {
            toy.animateIdle();
            idlePhaseController.start(MathUtils.random(1.25f, 2.25f));
            lastActionWasMove = false;
        } else {
            nextPath();
        }
    }
    private void nextPath() {
        nextPath(MathUtils.random(0.75f, 1.25f), MathUtils.random(8, 11));
    }
    private void nextPath(float duration, int count) {
        lastActionWasMove = true;
        Array<Vector2> array;
        if (isInitialMovement()) {
            array = pathFactory.createInitial(count);
        } else {
            array = pathFactory.create(count);
        }
        // Re-initialising replaces any path in progress.
        pathController.init(array, duration, bgWidth, bgHeight);
        toy.animateMove();
    }

    @Override
    public void onPathFinished() {
        // AnimationSpeedController stops running once the path is finished, so the scale is reset
        // here or it would stay at its last moving value.
        toy.setAnimTimeScale(1.0f);
        nextAction();
    }

    private void idlePhaseFinished() {
        nextPath();
    }

    private class IdlePhaseController implements Runnable {
        private Action idleAction;

        public void start(float delay) {
            idleAction = Actions.sequence(Actions.delay(delay), Actions.run(this));
            toy.addAction(idleAction);
        }

        public void reset() {
            // Cancels the pending delay so run, and the path it starts, never happens.
            toy.removeAction(idleAction);
        }

        @Override
        public void run() {
            idlePhaseFinished();
        }
    }

    private class AnimationSpeedController {
        public void update() {
            float velFactor = pathController.getVelFactor();
            float speedRate = pathController.getSpeedRate();

            // Scale = 0.6 + 0.6 * velFactor * speedRate; with both at 1 it is 1.2, and at zero
            // velocity it is 0.6.
            toy.setAnimTimeScale(velFactor * 0.6f * speedRate + 0.6f);
        }
    }
}
