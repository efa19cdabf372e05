/*
 * Runs a flying toy as an endless chain of flight legs and occasional hovering pauses. `init`
 * prepares the shape, wing animation and sounds, then calls `nextAction`. `nextAction` picks a
 * phase, and that phase's controller queues a scene2d action whose last step calls `nextAction`
 * again, so the loop keeps itself going without any timer. The `phase` field and the path's
 * `prevPoint` are shared between the outer class and both inner controllers. A close touch cancels
 * the current phase's action and starts a faster flight. A catch or `dispose` stops the looping
 * wing sound.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.ColibriToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.BehaviorUtil;
import com.soldatix.petool.gamescreen.behavior.PathFactory;
import com.soldatix.petool.gamescreen.behavior.ToyLoopSound;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class ColibriBehavior extends BaseBehavior {

    /**
     * Catch radius measured from `getPos()`; a touch closer than this counts as caught.
     */
    private static final float TOUCH_RADIUS = 160f;
    /**
     * Wider radius around the toy's x/y; a touch inside it cancels the current phase and makes the
     * toy fly off at 1.5 times its speed.
     */
    private static final float CLOSE_TOUCH_R = 400f;

    private static final float RECT_WIDTH = 350f;
    private static final float RECT_HEIGHT = 240f;

    /**
     * Range for a flight leg's speed in units per second; `update` also clamps the measured frame
     * speed to this range to scale the wing animation.
     */
    private static final float MAX_SPEED = 900f;
    private static final float MIN_SPEED = 700f;

    private final GameContext ctx;

    private final PathFactory pathFactory;
    private final IdlePhaseController idlePhaseController;
    private final FlightPhaseController flightPhaseController;
    private final ToyLoopSound loopSound;
    private final Polygon shape = new Polygon();
    private final ColibriToy colibri;
    /**
     * First point of the last path built, handed back to `pathFactory.create` for the next leg. It
     * is null until the first flight, which makes `fly` use `createInitial` and snap the rotation
     * toward the target.
     */
    private Vector2 prevPoint;

    /**
     * Null until the first `fly` call; `nextAction` treats null like IDLE and always flies.
     */
    private Phase phase;

    public ColibriBehavior(GameContext ctx, ColibriToy toy, ToyOwner owner) {
        super(toy, owner, ToyType.COLIBRI);
        this.ctx = ctx;
        colibri = toy;

        pathFactory = new PathFactory(toy);
        pathFactory.setLowWLineRate(0.2f);
        pathFactory.setHighWLineRate(0.45f);
        pathFactory.setLowAngle(15f);
        pathFactory.setHighAngle(60f);

        idlePhaseController = new IdlePhaseController();
        flightPhaseController = new FlightPhaseController();

        loopSound = new ToyLoopSound(ctx, toy, ToySounds.COLIBRI_WINGS);
    }

    @Override
    protected void init() {
        setInitialPos(420.00003f);

        configureRectShape(shape, RECT_WIDTH, RECT_HEIGHT);

        colibri.animateWings();

        initSoundAction(ctx, 0.25f, 2f, 0.85f, ToySounds.COLIBRI_SQUEAK);
        loopSound.start();

        // Called after the sounds and animation are set up, so the first flight starts with them
        // running.
        nextAction();
    }

    private void nextAction() {
        if (phase == null) {
            fly();
        } else switch (phase) {
            case IDLE: {
                fly();
                break;
            }
            case FLIGHT: {
                // After a flight, 75% of the time another flight follows and 25% of the time a
                // hover; after a hover a flight always follows.
                if (MathUtils.randomBoolean(0.75f)) {
                    fly();
                } else {
                    idle();
                }
                break;
            }
        }
    }

    private void fly() {
        fly(1f);
    }

    private void fly(float speedScale) {
        Array<Vector2> nextPath;
        if (prevPoint == null) {
            nextPath = pathFactory.createInitial(1);
        } else {
            nextPath = pathFactory.create(1, prevPoint);
        }
        // The destination is the path's last point, while its first point is kept as `prevPoint`
        // for the next call.
        Vector2 target = nextPath.get(nextPath.size - 1);

        if (prevPoint == null) {
            // Only the very first leg snaps the heading; `angle()` gives degrees counterclockwise
            // from the x axis, so a target 100 units straight to the right gives 0. Later legs
            // turn gradually inside the flight action.
            toy.setRotation(new Vector2().set(target).sub(toy.getX(), toy.getY()).angle());
        }

        prevPoint = nextPath.first();

        // For example, a draw of 800 with the 1.5 scale used after a close touch gives a leg at
        // 1200 units per second.
        float moveSpeed = MathUtils.random(MIN_SPEED, MAX_SPEED);
        flightPhaseController.start(target.x, target.y, moveSpeed * speedScale);
    }

    private void idle() {
        idlePhaseController.start(getIdlePhaseDuration());
    }

    /**
     * 60% of hovers last 3 to 4 seconds; the rest last 4 to 6 seconds.
     */
    private float getIdlePhaseDuration() {
        if (MathUtils.randomBoolean(0.60f)) {
            return MathUtils.random(3f, 4f);
        } else {
            return MathUtils.random(4f, 6f);
        }
    }

    @Override
    protected void onResize(boolean initialResize) {
        pathFactory.onResize(bgWidth, bgHeight);
        correctPosOnResize();
    }

    @Override
    protected boolean isCaught(float touchX, float touchY) {
        return getPos().dst(touchX, touchY) < TOUCH_RADIUS;
    }

    @Override
    protected void onTouch(float touchX, float touchY) {
        if (Vector2.dst(touchX, touchY, toy.getX(), toy.getY()) < CLOSE_TOUCH_R) {
            // Removing the pending action first keeps its final run step from calling `nextAction`
            // a second time alongside the new flight.
            switch (phase) {
                case IDLE:
                    idlePhaseController.reset();
                    break;
                case FLIGHT:
                    flightPhaseController.reset();
                    break;
            }
            fly(1.5f);
        }
    }

    @Override
    public void updateInternal(float delta) {
        super.updateInternal(delta);

        // Wing speed is only adjusted while flying; during a hover the animation time scale stays
        // at the 1 set when the flight ended.
        if (phase == Phase.FLIGHT) {
            flightPhaseController.update(delta);
        }

        loopSound.update();
    }

    @Override
    protected void onCatchInternal() {
        super.onCatchInternal();
        loopSound.dispose();
    }

    @Override
    public void dispose() {
        super.dispose();
        loopSound.dispose();
    }

    private enum Phase {
        IDLE,
        FLIGHT,
    }

    /**
     * Hover phase: sets the phase, plays the idle animation, and after the delay its `run` hands
     * control back to `nextAction`.
     */
    private class IdlePhaseController implements Runnable {
        private ParallelAction idleAction;

        public void start(float duration) {
            phase = Phase.IDLE;
            toy.animateIdle();

            idleAction = Actions.sequence(Actions.delay(duration), Actions.run(this));
            toy.addAction(idleAction);
        }

        public void reset() {
            toy.removeAction(idleAction);
        }

        @Override
        public void run() {
            nextAction();
        }
    }

    /**
     * Flight phase: turns and moves the toy to a target, and scales the wing animation from the
     * measured speed each frame. Its own `prevPoint` shadows the outer field and holds the toy
     * position from the previous frame, not a path point.
     */
    private class FlightPhaseController implements Runnable {
        private Action flyAction;
        private final Vector2 tmp = new Vector2();
        private final Vector2 prevPoint = new Vector2();

        public void start(float targetX, float targetY, float moveSpeed) {
            phase = Phase.FLIGHT;

            colibri.animateFly();

            // Start point for the distance that the first update measures.
            prevPoint.set(toy.getX(), toy.getY());
            float distance = tmp.set(targetX, targetY).sub(toy.getX(), toy.getY()).len();
            // Duration is distance over speed; for example, 900 units at 750 units per second take
            // 1.2 s. With pow2 easing, that figure is the average speed rather than a constant
            // one.
            float moveDuration = distance / moveSpeed;

            AngleInterpolator.normalizeAngle(toy);

            // The turn runs alongside the move. Only the move's sequence carries `run(this)`, so
            // `nextAction` fires when the toy arrives.
            flyAction = Actions.parallel(
                    BehaviorUtil.rotate(toy, targetX, targetY, 2.5f),
                    Actions.sequence(
                            Actions.moveTo(targetX, targetY, moveDuration, Interpolation.pow2),
                            Actions.run(this)));
            toy.addAction(flyAction);
        }

        public void update(float delta) {
            // Speed over the last frame: prevPoint moves on each update; delta of zero would divide
            // by zero.
            float actualSpeed = tmp.set(toy.getX(), toy.getY()).sub(prevPoint).len() / delta;
            prevPoint.set(toy.getX(), toy.getY());
            // Clamping keeps the scale within range even at the slow start and end of the eased
            // move, or on a jumpy frame.
            float clampedSpeed = MathUtils.clamp(actualSpeed, MIN_SPEED, MAX_SPEED);

            float normalizedSpeed = clampedSpeed / MIN_SPEED;

            // This maps speed to an animation rate of 1.5 to about 1.64. For example, 1050 is
            // clamped to 900, and 900/700 ≈ 1.29 gives 1.64; anything at or below 700 gives 1.5.
            float animSpeed = normalizedSpeed * 0.5f + 1f;
            toy.setAnimTimeScale(animSpeed);
        }

        public void reset() {
            toy.removeAction(flyAction);
            // The removed action's `run` never fires, so the time scale has to be restored here.
            resetAnimTimeScale();
        }

        @Override
        public void run() {
            // The scale is restored before `nextAction`, so a following hover plays at normal
            // speed.
            resetAnimTimeScale();
            nextAction();
        }

        private void resetAnimTimeScale(){
            toy.setAnimTimeScale(1f);
        }
    }
}
