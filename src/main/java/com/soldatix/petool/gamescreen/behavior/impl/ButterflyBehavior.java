/*
 * Drives a butterfly toy that alternates timed flying and resting phases. PhaseController owns the
 * phase timer and toggles phases through phaseFinished. While flying, updateInternal advances
 * VelocityController, the rotation timer and border steering, then moves the toy along the shared
 * direction vector and turns it to face that way. The rotation timer reports to this class's own
 * onTimeUp, which picks a new random turn rate; border steering overwrites that rate and restarts
 * the timer. A close touch wakes a resting butterfly or lengthens a flight, and boosts its speed.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;
import com.soldatix.petool.common.toys.ButterflyToy;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class ButterflyBehavior extends BaseBehavior implements TimeUpListener {

    private static final float SHAPE_WIDTH = 320f;
    private static final float SHAPE_HEIGHT = 200f;
    /**
     * Radius used by isCaught; CLOSE_TOUCH_R is the larger radius onTouch uses to startle the
     * butterfly.
     */
    private static final float TOUCH_RADIUS = 160f;
    private static final float CLOSE_TOUCH_R = 400f;

    private static final Array<String> SOUNDS_WING_FLAP = Array
            .with("butterfly_flap0", "butterfly_flap1");

    private final GameContext ctx;
    // Controllers
    private final PhaseController phaseController;
    private final VelocityController velocityController;

    // Movement members.
    private final Polygon shape = new Polygon();
    /**
     * Heading of travel. Its length does not matter, because updateInternal normalizes it before
     * scaling it into the frame's displacement and then rotates it.
     */
    private final Vector2 direction = new Vector2();
    /**
     * Fires onTimeUp to choose a new random rotationSpd. Border steering restarts it with 0.1 s,
     * so a steered rate lasts only while the butterfly stays near an edge.
     */
    private final Timer rotationTimer = new Timer();
    /**
     * Turn rate in degrees per second applied to direction each frame; its sign gives the turning
     * side.
     */
    private float rotationSpd;
    // Temp.
    private final Vector2 tmp = new Vector2();

    public ButterflyBehavior(GameContext ctx, ButterflyToy toy, ToyOwner owner) {
        super(toy, owner, ToyType.BUTTERFLY);
        this.ctx = ctx;

        phaseController = new PhaseController();
        velocityController = new VelocityController();

        toy.setSoundEventListener(new ButterflyToy.SoundEventListener() {
            @Override
            public void onWingFlap() {
                ctx.getSounds().playSound(SOUNDS_WING_FLAP.random(), 1, toy.getX(), toy.getY());
            }
        });
    }

    @Override
    protected void init() {
        setInitialPos(384f);
        configureRectShape(shape, SHAPE_WIDTH, SHAPE_HEIGHT);

        // Initial random direction and rotation
        direction.set(
                MathUtils.random(0.1f, 0.9f),
                MathUtils.random(0.1f, 0.9f));
        // Both components lie in 0.1..0.9, so the starting heading points up and to the right,
        // between about 6 and 84 degrees.
        toy.setRotation(direction.angle());
        nextRotation();

        // Starts in a flying phase (idlePhase false) with a 7 to 13 second duration.
        phaseController.startPhase(getFlyPhaseDuration(), false);
    }

    /**
     * Picks a turn rate of 15 to 35 degrees per second in a random direction. The rate is kept for
     * 0.5 to 1 second, until the rotation timer calls onTimeUp again.
     */
    private void nextRotation() {
        float duration = MathUtils.random(0.5f, 1f);
        rotationSpd = MathUtils.randomSign() * MathUtils.random(15f, 35f);
        rotationTimer.start(duration, this);
    }

    @Override
    protected void onResize(boolean firstResize) {
        correctPosOnResize();
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return getPos().dst(x, y) < TOUCH_RADIUS;
    }

    @Override
    protected void onTouch(float x, float y) {
        final float dist = Vector2.dst(x, y, toy.getX(), toy.getY());
        // Touches within 400 units, including ones outside the catch radius, wake or prolong the
        // flight and recharge the speed.
        if (dist < CLOSE_TOUCH_R) {
            phaseController.onCloseTouch();
        }
    }

    @Override
    public void updateInternal(float delta) {
        super.updateInternal(delta);

        phaseController.update(delta);
        // While resting, the butterfly neither moves nor turns, and its velocity decay and
        // rotation timer are paused too.
        if (phaseController.idlePhase) return;

        velocityController.update(delta);
        rotationTimer.update(delta);

        final float vel = velocityController.getVel();

        // Runs before the move, so an edge-steering rate replaces the random one in this same
        // frame.
        processBorderProximity();

        // Reuses direction as the frame displacement. For example, at 300 units/s and delta 0.016
        // it becomes 4.8 units long; the next frame normalizes it back.
        direction.nor().scl(vel * delta);
        tmp.set(toy.getX(), toy.getY()).add(direction);
        toy.setPosition(tmp.x, tmp.y);

        final float rotSpd = this.rotationSpd * delta;
        direction.rotate(rotSpd);
        // Rotate model
        toy.setRotation(direction.angle());

        // The speed factor is 1 at MIN_VEL, giving a time scale of 1.75. Right after a charge to
        // 580 it is about 1.93, giving about 2.45.
        updateAnimSpeed(vel / VelocityController.MIN_VEL);
    }

    private void updateAnimSpeed(float speedFactor) {
        toy.setAnimTimeScale(0.75f * speedFactor + 1f);
    }

    /**
     * Adjust movement to avoid map edges.
     */
    private void processBorderProximity() {
        // Edge zone depth: steering starts once the toy is within 360 units of any background
        // side.
        final float borderVisibleBoundOffset = 360f;
        final float borderIgnoreBoundOffset = 20f;
        final boolean leftBorder = toy.getX() < borderVisibleBoundOffset;
        final boolean rightBorder = toy.getX() > bgWidth - borderVisibleBoundOffset;
        final boolean bottomBorder = toy.getY() < borderVisibleBoundOffset;
        final boolean topBorder = toy.getY() > bgHeight - borderVisibleBoundOffset;

        // Adjust movement direction on border proximity
        if (leftBorder || rightBorder || bottomBorder || topBorder) {
            float staticTarget = -1f;
            // Each ratio reduces to depth into the zone over 360, clamped to 0..1. For example, x
            // = 180 gives 0.5 from the left and x = 0 gives 1.
            final float dstFromLeft = MathUtils.clamp((borderVisibleBoundOffset - borderIgnoreBoundOffset - toy.getX() + borderIgnoreBoundOffset) / borderVisibleBoundOffset, 0f, 1f);
            final float dstFrom_Right = MathUtils.clamp((toy.getX() - (bgWidth - (borderVisibleBoundOffset - borderIgnoreBoundOffset)) + borderIgnoreBoundOffset) / borderVisibleBoundOffset, 0f, 1f);
            final float dstFromBottom = MathUtils.clamp((borderVisibleBoundOffset - borderIgnoreBoundOffset - toy.getY() + borderIgnoreBoundOffset) / borderVisibleBoundOffset, 0f, 1f);
            final float dstFrom_Top = MathUtils.clamp((toy.getY() - (bgHeight - (borderVisibleBoundOffset - borderIgnoreBoundOffset)) + borderIgnoreBoundOffset) / borderVisibleBoundOffset, 0f, 1f);
            // Corners aim diagonally inward and single edges aim straight inward. Angles are in
            // degrees as Vector2.angle reports them (0 right, 90 up).
            if (leftBorder && bottomBorder) {
                staticTarget = 45f;
            } else if (leftBorder && topBorder) {
                staticTarget = 315f;
            } else if (rightBorder && bottomBorder) {
                staticTarget = 135f;
            } else if (rightBorder && topBorder) {
                staticTarget = 225f;
            } else {
                if (leftBorder) {
                    staticTarget = 0f;
                } else if (rightBorder) {
                    staticTarget = 180f;
                } else if (bottomBorder) {
                    staticTarget = 90f;
                } else if (topBorder) {
                    staticTarget = 270f;
                }
            }

            if (staticTarget >= 0) {
                final float maxDst = Math.max(dstFromLeft, Math.max(dstFrom_Right, Math.max(dstFromBottom, dstFrom_Top)));
                // Squared depth eases the turn rate. A maxDst of 0.5 gives 120 + 280 * 0.25 = 190
                // degrees per second, rising to 400 at the edge itself.
                final float spd = MathUtils.lerp(120f, 400f, Interpolation.pow2In.apply(maxDst));
                AngleInterpolator.normalizeAngle(toy);
                final float diff = AngleInterpolator.getDiff(toy.getRotation(), staticTarget);
                // The sign of the wrapped difference picks the turning side toward the target.
                rotationSpd = spd * Math.signum(diff);
                // Within 10 degrees of the target the rate shrinks in proportion, damping the
                // final approach. For example, diff 5 at 190 gives 9.5 degrees per second.
                if (Math.abs(diff) < 10f) {
                    rotationSpd *= Math.abs(diff) * 0.01f;
                }
                // The short timer means onTimeUp restores a random turn rate about 0.1 s after the
                // toy leaves the edge zone.
                rotationTimer.start(0.1f, this);
            }

        }
    }

    /**
     * Called when the phase timer expires or a close touch wakes a resting butterfly. A finishing
     * rest leads to a 7 to 13 second flight, and a finishing flight leads to a 2.5 to 4 second
     * rest.
     */
    private void phaseFinished() {
        float duration;
        if (phaseController.isIdle()) {
            duration = getFlyPhaseDuration();
        } else {
            duration = MathUtils.random(2.5f, 4f);
        }
        phaseController.switchPhase(duration);
    }

    private float getFlyPhaseDuration() {
        // 60% of flights last 7 to 10 seconds and the rest last 10 to 13.
        if (MathUtils.randomBoolean(0.6f)) {
            return MathUtils.random(7f, 10f);
        } else {
            return MathUtils.random(10f, 13f);
        }
    }

    /**
     * Only the rotation timer reports here; the phase timer reports to PhaseController.
     */
    @Override
    public void onTimeUp() {
        nextRotation();
    }

    /**
     * Holds the fly/rest state read by updateInternal and owns the timer that ends each phase.
     */
    private class PhaseController implements TimeUpListener {
        private static final float AFRAID_EXTEND_TIME = 3f;

        private boolean idlePhase = false;
        private Timer timer = new Timer();

        public void switchPhase(float duration) {
            startPhase(duration, !idlePhase);
        }

        public void startPhase(float duration, boolean idlePhase) {
            this.idlePhase = idlePhase;
            timer.start(duration, this);
            if (this.idlePhase) {
                toy.animateIdle();
                // Resting resets the animation scale that updateAnimSpeed raises during flight.
                toy.setAnimTimeScale(1f);
            } else {
                toy.animateMove();
            }
        }

        public void update(float delta) {
            timer.update(delta);
        }

        public boolean isIdle() {
            return idlePhase;
        }

        public void onCloseTouch() {
            if (idlePhase) {
                phaseFinished();
            } else {
                // A flight ending within 3 seconds gets 3 more, so 1.2 s left becomes 4.2 s.
                // Longer remaining time is kept as is.
                if (timer.getTimeLeft() < AFRAID_EXTEND_TIME) {
                    timer.add(AFRAID_EXTEND_TIME);
                }
            }
            // Charging happens in both phases, so a woken butterfly starts its flight at
            // CHARGE_VEL.
            velocityController.charge();
        }

        @Override
        public void onTimeUp() {
            phaseFinished();
        }
    }

    /**
     * Speed decays linearly by 50 units/s² from a charge down to the 300 floor, taking 5.6 s from
     * 580. The decay runs only while flying, since update is skipped during rest.
     */
    private class VelocityController {
        private static final float MIN_VEL = 300f;
        private static final float CHARGE_VEL = 580f;
        private float vel = MIN_VEL;
        private float accel = -50f;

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
