/*
 * Drives a mouse toy through a cycle of moving along a random multi-point path, then either idling
 * for a random delay or running off past the top or bottom edge and sliding back to that edge
 * before the next path. The class listens to its PathController, so onPathFinished chooses the
 * next phase, and the idle and hide helpers queue scene2d actions on the toy whose final callback
 * calls nextPath. A touch within CLOSE_TOUCH_R cancels any pending idle or hide action and starts
 * a two-point escape path, which always ends in idle. updateInternal advances the controller each
 * frame and copies its current point to the toy.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.MiceToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.PathController;
import com.soldatix.petool.gamescreen.behavior.PathFactory;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class MiceBehavior extends BaseBehavior implements PathController.Listener {
    private static final float CLOSE_TOUCH_R = 400;
    /**
     * Width and height of the rectangle configured into shape in init; isCaught tests touches
     * against that shape.
     */
    private static final float W = 200;
    private static final float H = 250;
    private static final float MAX_VEL = 500;
    private static final float ACCEL = 1000;

    private final GameContext ctx;
    private final PathFactory pathFactory;
    private final PathController pathController;
    private final AnimationSpeedController animationSpeedController;
    private final IdlePhaseController idlePhaseController;
    private final HidePhaseController hideController;

    private final Polygon shape = new Polygon();

    private Phase phase;
    private boolean hidePath;
    /**
     * Next-to-last point of the last generated path, passed to pathFactory.create for the next
     * path; set to null after an escape or a hide, so that create call then receives null.
     */
    private Vector2 prevPoint;

    public MiceBehavior(GameContext ctx, MiceToy miceToy, ToyOwner toyOwner) {
        super(miceToy, toyOwner, ToyType.MICE);
        this.ctx = ctx;
        this.pathFactory = new PathFactory(miceToy);
        this.pathController = new PathController(this, miceToy, MAX_VEL, ACCEL);
        this.pathController.setRotationSpeed(200);
        this.idlePhaseController = new IdlePhaseController();
        this.hideController = new HidePhaseController();
        this.animationSpeedController = new AnimationSpeedController();
        this.phase = Phase.IDLE;
    }

    @Override
    protected void init() {
        initSoundAction(ctx, 1.5f, 3, 0.5f, ToySounds.MICE);

        configureRectShape(shape, W, H);
        setInitialPos(500);
        nextPath();
    }

    @Override
    protected void onResize(boolean firstResize) {
        pathFactory.onResize(bgWidth, bgHeight);
        correctPosOnResize();
    }

    private void nextPath() {
        // Chosen before the path is built: when true an off-screen point is appended and
        // onPathFinished enters HIDE instead of idling or moving again.
        hidePath = MathUtils.randomBoolean();

        Array<Vector2> points;
        if (isInitialMovement()) {
            points = pathFactory.createInitial(6);
        } else {
            points = pathFactory.create(6, prevPoint);
        }
        if (hidePath) {
            points.add(hidePoint(points.get(points.size - 1)));
        }

        // Index size - 2 means that when a hide point was appended, the remembered point is the
        // last on-screen point rather than the off-screen target.
        prevPoint = new Vector2(points.get(points.size - 2));

        pathController.init(points, 1, bgWidth, bgHeight);
        toy.animateMove();
        phase = Phase.MOVE;
    }

    private Vector2 hidePoint(Vector2 prevPoint) {
        Vector2 point = new Vector2();
        // Keeps x in the same half of the width as the last point and puts y 500 beyond the nearer
        // edge; e.g. with bgWidth 1000 and bgHeight 1600, a last point at (300, 200) gives x in
        // 100..500 and y = -500.
        point.x = (prevPoint.x < bgWidth * 0.5f ? MathUtils.random(0.1f, 0.5f) : MathUtils.random(0.5f, 0.9f)) * bgWidth;
        point.y = prevPoint.y < bgHeight * 0.5f ? -500 : bgHeight + 500;
        return point;
    }

    @Override
    public void updateInternal(float delta) {
        super.updateInternal(delta);

        // Position is only driven by the controller while a path is running; after it finishes,
        // scene2d actions such as the hide slide move the toy.
        if (!pathController.isFinished()) {
            // Scales the animation from the controller's velocity before stepping it, so the gait
            // speeds up and slows down with the mouse.
            animationSpeedController.update();
            pathController.update(delta);
            Vector2 nextPos = pathController.getCurrPoint();
            toy.setPosition(nextPos.x, nextPos.y);
        }
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return checkPointInShape(shape, x, y);
    }

    @Override
    protected void onTouch(float x, float y) {
        // Distance is taken to the toy's position, independent of the rectangle used by isCaught.
        float dst = Vector2.dst(x, y, toy.getX(), toy.getY());
        if (dst < CLOSE_TOUCH_R) {
            Vector2 point = getEscapePoint();
            // Replaces whatever path is running with a straight run from the current position to
            // the escape point.
            pathController.init(
                    Array.with(new Vector2(toy.getX(), toy.getY()), point),
                    3, bgWidth, bgHeight);
            prevPoint = null;

            // Idle and hide actions are removed so their callbacks cannot start a new path during
            // the escape; a mouse already moving jumps straight to top speed.
            switch (phase) {
                case IDLE:
                    idlePhaseController.reset();
                    break;
                case HIDE:
                    hideController.reset();
                    break;
                case MOVE:
                case ESCAPE:
                    pathController.setVelToMax();
                    break;
            }

            toy.animateMove();
            phase = Phase.ESCAPE;
        }
    }

    private Vector2 getEscapePoint() {
        Vector2 point = new Vector2();
        // Sends the mouse to the opposite quarter of the screen on each axis; e.g. at x 200 in
        // width 1000 the target x is 800..950, and at a y above half the height the target y is
        // 5..20% of it.
        point.x = (toy.getX() < bgWidth * 0.5f ? MathUtils.random(0.8f, 0.95f) : MathUtils.random(0.05f, 0.2f)) * bgWidth;
        point.y = (toy.getY() < bgHeight * 0.5f ? MathUtils.random(0.8f, 0.95f) : MathUtils.random(0.05f, 0.2f)) * bgHeight;
        return point;
    }

    @Override
    public void onPathFinished() {
        toy.setAnimTimeScale(1f);

        // The early return makes an escape always end in idle, ignoring any hidePath value left
        // from the path it interrupted.
        if (phase == Phase.ESCAPE) {
            idle();
            return;
        }

        if (hidePath) {
            prevPoint = null;
            hideController.start();
            phase = Phase.HIDE;
        } else {
            // 60% chance to idle; otherwise a fresh path starts, with the max-velocity call placed
            // after nextPath so it applies to that new path.
            if (MathUtils.randomBoolean(0.6f)) {
                idle();
            } else {
                nextPath();
                pathController.setVelToMax();
            }
        }
    }

    private void idle() {
        toy.animateIdle();

        float minDelay, maxDelay;
        // Two equally likely delay bands, short 0.75..1.5 s or long 2.5..4 s.
        if (MathUtils.randomBoolean()) {
            minDelay = 0.75f;
            maxDelay = 1.5f;
        } else {
            minDelay = 2.5f;
            maxDelay = 4;
        }

        float delay = MathUtils.random(minDelay, maxDelay);
        idlePhaseController.start(delay);
        phase = Phase.IDLE;
    }

    private void hidePhaseFinished() {
        nextPath();
    }

    private void idlePhaseFinished() {
        nextPath();
    }

    private class AnimationSpeedController {
        public void update() {
            float velFactor = pathController.getVelFactor();
            float speedRate = pathController.getSpeedRate();
            // A stopped mouse animates at 0.65 of normal speed; with velFactor and speedRate both
            // 1 it reaches 0.65 + 0.35 = 1.0.
            toy.setAnimTimeScale(0.65f + 0.35f * velFactor * speedRate);
        }
    }

    private class HidePhaseController implements Runnable {
        private Action hideAction;

        public HidePhaseController() {
        }

        public void start() {
            float targetY;
            float y = toy.getY();

            // A negative y means the hide point was below the bottom edge, so the mouse slides up
            // to y 0 facing 90 degrees; otherwise it slides down to bgHeight facing 270.
            if (y < 0) {
                targetY = 0;
                toy.setRotation(90);
            } else {
                targetY = bgHeight;
                toy.setRotation(270);
            }

            // Slide in over 1.5 s, switch to the idle animation, wait 1..3 s, then run this, which
            // clears the action and starts the next path.
            hideAction = Actions.sequence(
                    Actions.moveTo(toy.getX(), targetY, 1.5f, Interpolation.pow2Out),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            toy.animateIdle();
                        }
                    }),
                    Actions.delay(MathUtils.random(1f, 3f), Actions.run(this))
            );
            toy.addAction(hideAction);
        }

        public void reset() {
            // Removing the sequence before it completes means run, and so the next path, never
            // happens.
            toy.removeAction(hideAction);
        }

        @Override
        public void run() {
            hideAction = null;
            hidePhaseFinished();
        }
    }

    private class IdlePhaseController implements Runnable {
        private Action idleAction;

        public IdlePhaseController() {
        }

        public void start(float delay) {
            idleAction = Actions.sequence(
                    Actions.delay(delay), Actions.run(this)
            );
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

    private enum Phase {
        IDLE, MOVE, HIDE, ESCAPE
    }
}
