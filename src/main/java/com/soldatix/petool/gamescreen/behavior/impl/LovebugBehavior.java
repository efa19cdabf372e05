/*
 * Drives a lovebug toy through three phases held in phase: idle, walking to a point, and flying.
 * nextPhase picks what comes next. At start or after idle, a coin flip chooses flying or walking;
 * after walking or flying comes an idle pause of 1.5–2.5 s. Idle and walk are scene2d action
 * sequences ending in Actions.run, whose run callbacks call nextPhase. Flight is advanced per
 * frame in updateInternal, steered by Timers and pushed away from screen edges. A touch near the
 * toy cancels any idle or walk action and starts a flight with a speed boost. A looping sound
 * plays only while flying.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;
import com.soldatix.petool.common.toys.LovebugToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.BehaviorUtil;
import com.soldatix.petool.gamescreen.behavior.ToyLoopSound;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class LovebugBehavior extends BaseBehavior {

    /**
     * Catch radius: touches closer than 130 units to the toy's position count as caught.
     */
    private static final float R = 130f;
    /**
     * Walking speed in units per second; it sets walk duration and normalises the measured speed
     * for animation.
     */
    private static final float MOVE_SPD = 200f;
    private static final float CLOSE_TOUCH_R = 400f;

    private final GameContext ctx;
    private final LovebugToy lovebug;
    private final IdleController idleController;
    private final MovePhaseController moveController;
    private final FlyPhaseController flyController;
    private final MoveAnimationSpeedController moveAnimationSpeedController;
    private final ToyLoopSound loopSound;

    /**
     * Null until the first nextPhase; every controller's start sets it, and the per-frame updates
     * check it so only the current phase acts.
     */
    private Phase phase;

    public LovebugBehavior(final GameContext ctx, LovebugToy lovebug, ToyOwner toyOwner) {
        super(lovebug, toyOwner, ToyType.LOVEBUG);
        this.ctx = ctx;
        this.lovebug = lovebug;

        idleController = new IdleController();
        moveController = new MovePhaseController();
        flyController = new FlyPhaseController();
        moveAnimationSpeedController = new MoveAnimationSpeedController();
        loopSound = new ToyLoopSound(ctx, lovebug, ToySounds.LOVEBUG);
    }

    @Override
    protected void init() {
        setInitialPos(260f);

        // Init first phase
        nextPhase();
    }

    @Override
    protected void onResize(boolean firstResize) {
        correctPosOnResize();
    }

    @Override
    protected void updateInternal(float delta) {
        super.updateInternal(delta);

        // Both run every frame, and each returns at once unless phase matches its own.
        moveController.update(delta);
        flyController.update(delta);
        loopSound.update();
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return Vector2.dst(x, y, toy.getX(), toy.getY()) < R;
    }

    @Override
    protected void onCatchInternal() {
        super.onCatchInternal();
        loopSound.dispose();
    }

    @Override
    protected void onTouch(float x, float y) {
        if (Vector2.dst(x, y, toy.getX(), toy.getY()) < CLOSE_TOUCH_R) {
            // IDLE and MOVING cancel their pending action first, so it cannot call nextPhase or
            // keep moving the toy during the flight. A flight already under way is just restarted
            // with a new duration. Each case then sets speed to 600.
            switch (phase) {
                case IDLE:
                    idleController.reset();
                    fly();
                    flyController.charge();
                    break;
                case MOVING:
                    moveController.reset();
                    fly();
                    flyController.charge();
                    break;
                case FLYING:
                    fly();
                    flyController.charge();
                    break;
            }
        }
    }

    private void fly() {
        // Flights last either 3–5 s or 7–9 s, each with even odds.
        if (MathUtils.randomBoolean()) {
            flyController.start(MathUtils.random(3.0f, 5.0f));
        } else {
            flyController.start(MathUtils.random(7.0f, 9.0f));
        }
    }

    private void nextPhase() {
        if (phase == null) {
            flyOrMove();
            return;
        }
        switch(phase){
            case IDLE:
                flyOrMove();
                break;
            case MOVING:
            case FLYING:
                // Walking and flying both end in an idle pause.
                idleController.start(MathUtils.random(1.5f, 2.5f));
                break;
        }
    }

    private void flyOrMove() {
        if (MathUtils.randomBoolean()) {
            fly();
        } else {
            moveController.start();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        loopSound.dispose();
    }

    private enum Phase {
        IDLE, MOVING, FLYING
    }

    private class IdleController implements Runnable {
        private Action idleAction;

        public void start(float delay) {
            phase = Phase.IDLE;
            toy.animateIdle();
            idleAction = Actions.sequence(Actions.delay(delay), Actions.run(this));
            toy.addAction(idleAction);
        }

        public void reset() {
            toy.removeAction(idleAction);
        }

        @Override
        public void run() {
            nextPhase();
        }
    }

    private class MovePhaseController implements Runnable {
        private Action action;

        public void start() {
            start(1f);
        }

        public void start(float speed) {
            phase = Phase.MOVING;
            toy.animateMove();
            moveAnimationSpeedController.init();

            Vector2 targetPoint = getTargetPoint();

            // Duration = distance / (200 * speed); for example 400 units at speed 1 takes 2 s.
            float time = Vector2.dst(toy.getX(), toy.getY(), targetPoint.x, targetPoint.y) / (MOVE_SPD*speed);
            // Turning and moving run in parallel, and run(this) fires only after both finish,
            // which leads into nextPhase.
            action = Actions.sequence(Actions.parallel(
                    BehaviorUtil.rotate(toy, targetPoint.x, targetPoint.y, 1.5f),
                    Actions.moveTo(targetPoint.x, targetPoint.y, time, Interpolation.pow2)), Actions.run(this));
            toy.addAction(action);
        }

        public void update(float delta) {
            if (phase == Phase.MOVING) {
                moveAnimationSpeedController.update(delta);
            }
        }

        private Vector2 getTargetPoint() {
            // With 40% chance, when the toy is in a corner band (x in the outer quarter and y in
            // the outer quarter, e.g. x < 250 or > 750 for width 1000), the target is near the
            // centre, within 40–60% of each side.
            if (MathUtils.randomBoolean(0.4f) && (toy.getX() < 0.25f * bgWidth || toy.getX() > 0.75f * bgWidth)
                    && (toy.getY() < 0.25f * bgHeight || toy.getY() > 0.75f * bgHeight)) {
                return new Vector2(bgWidth * MathUtils.random(0.4f, 0.6f), bgHeight * MathUtils.random(0.4f, 0.6f));
            }
            // Otherwise one random point is made in each corner zone (10–35% or 65–90% of each
            // side): index 0 low x/low y, 1 low x/high y, 2 high x/low y, 3 high x/high y.
            Array<Vector2> array = new Array<>();
            array.add(new Vector2(bgWidth * MathUtils.random(0.1f, 0.35f), bgHeight * MathUtils.random(0.1f, 0.35f)));
            array.add(new Vector2(bgWidth * MathUtils.random(0.1f, 0.35f), bgHeight * MathUtils.random(0.65f, 0.9f)));
            array.add(new Vector2(bgWidth * MathUtils.random(0.65f, 0.9f), bgHeight * MathUtils.random(0.1f, 0.35f)));
            array.add(new Vector2(bgWidth * MathUtils.random(0.65f, 0.9f), bgHeight * MathUtils.random(0.65f, 0.9f)));
            // The zone of the half-quadrant the toy is in is removed, so it walks to one of the
            // other three corners.
            if (toy.getX() < bgWidth / 2f) {
                if (toy.getY() < bgHeight / 2f) {
                    array.removeIndex(0);
                } else {
                    array.removeIndex(1);
                }
            } else {
                if (toy.getY() < bgHeight / 2f) {
                    array.removeIndex(2);
                } else {
                    array.removeIndex(3);
                }
            }
            return array.random();
        }

        public void reset() {
            // Stops the walk's speed tracking before the move action is removed, leaving the scale
            // at 1.
            moveAnimationSpeedController.reset();
            toy.removeAction(action);
        }

        @Override
        public void run() {
            // On arrival the animation scale returns to 1 before the pause.
            moveAnimationSpeedController.reset();
            nextPhase();
        }
    }

    private class MoveAnimationSpeedController {
        private static final float MIN_ANIM_TIME_SCALE = 1.0f;

        private boolean isActive;
        /**
         * Toy position at the previous frame, used to measure actual speed as the pow2 easing
         * speeds up and slows down.
         */
        private final Vector2 prevPos = new Vector2();

        public void init() {
            isActive = true;
            prevPos.set(toy.getX(), toy.getY());
        }

        public void update(float delta) {
            if (!isActive) return;

            float dst = prevPos.dst(toy.getX(), toy.getY());
            prevPos.set(toy.getX(), toy.getY());
            // Measured speed divided by MOVE_SPD, clamped to 0..1; for example 2 units in 0.02 s
            // is 100/s, giving factor 0.5 and scale 1.5.
            float factor = MathUtils.clamp(dst / delta / MOVE_SPD, 0, 1);
            toy.setAnimTimeScale(MIN_ANIM_TIME_SCALE + factor*MIN_ANIM_TIME_SCALE);
        }

        public void reset() {
            isActive = false;
            toy.setAnimTimeScale(MIN_ANIM_TIME_SCALE);
        }
    }

    private class FlyPhaseController implements TimeUpListener {
        private final FlightVelocityController velocityController;
        private final Vector2 direction;
        private final Timer rotationTimer;
        private final Vector2 tmp;
        private final Timer durationTimer;

        private float rotationSpd;

        public FlyPhaseController() {
            velocityController = new FlightVelocityController();
            direction = new Vector2();
            rotationTimer = new Timer();
            tmp = new Vector2();
            durationTimer = new Timer();
        }

        public void start(float duration) {
            phase = Phase.FLYING;
            loopSound.start();

            // The flight starts along the toy's current rotation in degrees, with 0 pointing along
            // +x.
            direction.set(1, 0).rotate(toy.getRotation());
            // No listener; the end is found by polling isRunning in update.
            durationTimer.start(duration, null);
            lovebug.animateFly();

            nextRotation();
        }

        public void charge() {
            velocityController.charge();
        }

        public void update(float delta) {
            if (phase != Phase.FLYING) return;

            velocityController.update(delta);
            rotationTimer.update(delta);

            float vel = velocityController.getVel();

            // Edge handling runs before the move and may override the random turn set by
            // nextRotation.
            processBorderProximity();

            // Update position
            direction.nor().scl(vel * delta);
            // direction now holds this frame's displacement of vel * delta units.
            tmp.set(toy.getX(), toy.getY()).add(direction);
            toy.setPosition(tmp.x, tmp.y);

            // Update angle
            float rotationDelta = rotationSpd * delta;
            // The vector's length does not matter here because nor() rescales it next frame.
            direction.rotate(rotationDelta);
            toy.setRotation(direction.angle());

            // vel / 325 is 1 at the floor speed, giving scale 1.0; at the 600 boost it is about
            // 1.85, giving about 1.42.
            updateAnimSpeed(vel / FlightVelocityController.MIN_VEL);

            durationTimer.update(delta);
            // The flight ends by resetting the scale and stopping the sound; nextPhase then starts
            // an idle pause.
            if (!durationTimer.isRunning()) {
                toy.setAnimTimeScale(1.0f);
                loopSound.stop();
                nextPhase();
            }
        }

        private void updateAnimSpeed(float speedFactor) {
            toy.setAnimTimeScale(0.5f + 0.5f*speedFactor);
        }

        private void processBorderProximity() {
            // Width of the band along each screen edge where steering takes over.
            final float PROXIMITY_D = 360;
            boolean nearLeft = toy.getX() < PROXIMITY_D;
            boolean nearRight = toy.getX() > bgWidth - PROXIMITY_D;
            boolean nearBottom = toy.getY() < PROXIMITY_D;
            boolean nearTop = toy.getY() > bgHeight - PROXIMITY_D;

            // Each proximity is 0 at the inner edge of the band and 1 at or past the border; for
            // example x = 90 gives (360 - 90) / 360 = 0.75.
            float proximityLeft = MathUtils.clamp((PROXIMITY_D - toy.getX()) / PROXIMITY_D, 0, 1);
            float proximityRight = MathUtils.clamp((toy.getX() - (bgWidth - PROXIMITY_D)) / PROXIMITY_D, 0, 1);
            float proximityBottom = MathUtils.clamp((PROXIMITY_D - toy.getY()) / PROXIMITY_D, 0, 1);
            float proximityTop = MathUtils.clamp((toy.getY() - (bgHeight - PROXIMITY_D)) / PROXIMITY_D, 0, 1);

            float targerAngle;
            // Corners are checked first and aim diagonally inward; a single edge aims straight
            // away from it (0 away from the left, 90 away from the bottom).
            if (nearLeft && nearBottom) {
                targerAngle = 45;
            } else if (nearLeft && nearTop) {
                targerAngle = 315;
            } else if (nearRight && nearBottom) {
                targerAngle = 135;
            } else if (nearRight && nearTop) {
                targerAngle = 225;
            } else if (nearLeft) {
                targerAngle = 0;
            } else if (nearRight) {
                targerAngle = 180;
            } else if (nearBottom) {
                targerAngle = 90;
            } else if (nearTop) {
                targerAngle = 270;
            } else {
                // -1 marks that no edge is near, leaving the random turn alone.
                targerAngle = -1;
            }

            if (targerAngle >= 0) {
                float proximityMax = Math.max(proximityLeft, Math.max(proximityRight, Math.max(proximityBottom, proximityTop)));
                // The turn rate rises with the closest edge: proximity 0.75 becomes 0.5625 under
                // pow2In, so 120 + 280 * 0.5625 = 277.5 degrees per second.
                float maxRotationSpeed = MathUtils.lerp(120, 400, Interpolation.pow2In.apply(proximityMax));

                AngleInterpolator.normalizeAngle(toy);
                // The sign of the angle difference picks which way to turn toward the target.
                rotationSpd = maxRotationSpeed * Math.signum(AngleInterpolator.getDiff(toy.getRotation(), targerAngle));
                // The 0.1 s timer restarts every frame near an edge, so it only expires, and
                // random turning resumes, 0.1 s after the toy leaves the band.
                rotationTimer.start(0.1f, this);
            }
        }

        @Override
        public void onTimeUp() {
            nextRotation();
        }

        private void nextRotation() {
            float duration = MathUtils.random(0.5f, 1f);
            // A random turn of 15–35 degrees per second either way for 0.5–1 s; onTimeUp chains
            // the next one.
            rotationSpd = MathUtils.randomSign() * MathUtils.random(15f, 35f);
            rotationTimer.start(duration, this);
        }
    }

    private class FlightVelocityController {
        /**
         * MIN_VEL is the speed floor and the animation normaliser; CHARGE_VEL is the speed set by
         * a touch.
         */
        private static final float MIN_VEL = 325;
        private static final float CHARGE_VEL = 600;

        /**
         * vel is not reset when a flight starts, so a new flight keeps the speed the last one had.
         */
        private float vel = MIN_VEL;
        /**
         * Slows by 50 units per second each second, so a boost from 600 falls to the 325 floor in
         * 5.5 s.
         */
        private float accel = -50;

        public void update(float delta) {
            vel += accel * delta;
            vel = Math.max(vel, MIN_VEL);
        }

        public void charge() {
            vel = CHARGE_VEL;
        }

        public float getVel() {
            return vel;
        }
    }
}
