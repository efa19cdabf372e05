/*
 * Drives a spider toy that alternates between following a randomly generated path and resting
 * idle, with its animation speed scaled by how fast it is moving. PathController moves the toy,
 * and its finish callback, onPathFinished, picks the next action. An idle phase ends through a
 * delayed scene2d action on the toy, which then starts a new path. Each resize updates the path
 * factory to the new size, and a path still in progress is rebuilt to fit. A touch counts as a
 * catch when it lands within a fixed radius of the toy's position.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.SpiderToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.PathController;
import com.soldatix.petool.gamescreen.behavior.PathFactory;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class SpiderBehavior extends BaseBehavior implements PathController.Listener{
    /**
     * Catch radius, in the same coordinates as the touch point and toy position; for example, a
     * touch 100 to the right of and 100 above the toy is about 141 away and misses.
     */
    private static final float RADIUS = 130f;
    /**
     * Top speed and acceleration given to PathController for path movement.
     */
    private static final float MAX_VEL = 700f;
    private static final float ACCEL = 1500f;

    private final GameContext ctx;
    private final PathFactory pathFactory;
    private final PathController pathController;

    private final IdlePhaseController idlePhaseController;
    private final AnimationSpeedController animationSpeedController;

    /**
     * Becomes true when a path starts, which lets nextAction avoid two idle phases in a row.
     */
    private boolean lastActionWasMove = false;

    public SpiderBehavior(GameContext ctx, SpiderToy toy, ToyOwner owner) {
        super(toy, owner, ToyType.SPIDER);
        this.ctx = ctx;
        pathFactory = new PathFactory(toy);
        pathFactory.setLowWLineRate(0.325f);
        pathFactory.setHighWLineRate(0.45f);
        pathController = new PathController(this, toy, MAX_VEL,ACCEL);
        pathController.setRotationSpeed(400f);

        idlePhaseController = new IdlePhaseController();
        animationSpeedController = new AnimationSpeedController();
    }

    @Override
    protected void init() {
        setInitialPos(260f);
        initSoundAction(ctx, 1.5f, 2.5f, 0.3f, ToySounds.SPIDER);
        // lastActionWasMove is still false here, so the first action is always a path.
        nextAction();
    }

    @Override
    protected void onResize(boolean firstResize) {
        pathFactory.onResize(bgWidth, bgHeight);
        correctPosOnResize();

        // A path still in progress is replaced so it fits the new size, except on the first
        // resize.
        if (!firstResize && !pathController.isFinished()) {
            nextPath();
        }
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return Vector2.dst(x, y, toy.getX(), toy.getY()) < RADIUS;
    }

    @Override
    public void updateInternal(float delta) {
        super.updateInternal(delta);
        // While no path is active (during the idle phase), the toy stays where it is; the
        // animation speed is computed before the path step, so it uses the previous step's values.
        if (!pathController.isFinished()) {
            animationSpeedController.update();
            pathController.update(delta);
            Vector2 currPoint = pathController.getCurrPoint();
            toy.setPosition(currPoint.x, currPoint.y);
        }
    }

    private void nextAction() {
        // Idle is chosen with 70% probability, but only right after a move, so two idle phases
        // never follow each other; otherwise a new path starts.
        if (MathUtils.randomBoolean(0.7f) && lastActionWasMove) {
            toy.animateIdle();
            idlePhaseController.start(MathUtils.random(1.25f, 2.25f));
            lastActionWasMove = false;
        } else {
            nextPath();
        }
    }

    private void nextPath() {
        lastActionWasMove = true;

        boolean initialMovement = isInitialMovement();

        // 75% of the time the value is 1 to 3, otherwise 3 to 6, both ends inclusive; so 3 is the
        // most likely value (about 31%), 1 and 2 get 25% each, and 4 to 6 about 6% each.
        int rnd = MathUtils.randomBoolean(0.75f) ? MathUtils.random(1, 3) : MathUtils.random(3, 6);
        Array<Vector2> path = initialMovement ? pathFactory.createInitial(rnd) : pathFactory.create(rnd);
        pathController.init(path, MathUtils.random(1f, 1.5f), bgWidth, bgHeight);

        toy.animateMove();
    }

    @Override
    public void onPathFinished() {
        // Restores normal animation speed, because AnimationSpeedController stops running once the
        // path is finished.
        toy.setAnimTimeScale(1f);
        nextAction();
    }

    private void idlePhaseFinished() {
        nextPath();
    }

    /**
     * Scales the move animation with current movement as (0.5 + 0.5 × velFactor) × speedRate; with
     * speedRate 1.2, a velFactor of 0 gives 0.6, 0.5 gives 0.9, and 1 gives 1.2.
     */
    private class AnimationSpeedController {
        public void update() {
            final float velFactor = pathController.getVelFactor();
            final float speedRate = pathController.getSpeedRate();
            final float VEL_THRESHOLD = 0.5f;
            final float timeScale = (VEL_THRESHOLD + velFactor * (1 - VEL_THRESHOLD)) * speedRate;
            toy.setAnimTimeScale(timeScale);
        }
    }

    /**
     * Schedules the end of an idle phase as a delay-then-run sequence on the toy actor, so the
     * delay advances with the actor's act updates; run() then starts the next path.
     */
    private class IdlePhaseController implements Runnable {

        private Action idleAction;

        public void start(float interval) {
            idleAction = Actions.sequence(
                    Actions.delay(interval),
                    Actions.run(this)
            );
            toy.addAction(idleAction);
        }

        public void reset() {
            toy.removeAction(idleAction);
        }

        @Override
        public void run() {
            SpiderBehavior.this.idlePhaseFinished();
        }
    }
}
