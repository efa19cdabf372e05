/*
 * Drives a fish toy that swims without stopping. Each update moves it along a heading at a speed
 * from VelocityController, turns the heading by rotationSpd and points the sprite along it.
 * rotationSpd is re-rolled whenever rotationTimer fires, through onTimeUp and nextRotation. Near
 * the background edges processBorderProximity overrides it to steer inward, and it keeps
 * restarting the timer so the random wander resumes shortly after the fish leaves the edge band. A
 * touch close to the fish sets a speed burst that decays back to the resting speed, and tail and
 * animation speed follow velocity and turn rate.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;
import com.soldatix.petool.common.toys.FishToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class FishBehavior extends BaseBehavior implements TimeUpListener {

    /**
     * A touch closer than this to the toy's x/y position, not to its shape, triggers a speed
     * burst.
     */
    private static final float CLOSE_TOUCH_R = 400;

    private static final float W = 140;
    private static final float L = 270;
    /**
     * Width of the band along each background edge where steering toward the interior takes over.
     * Proximity goes from 0 at the inner side of the band to 1 at the edge.
     */
    private static final float BORDER_PAD = 360;

    /**
     * Turn rate in degrees per second applied to direction each update. Both nextRotation and
     * processBorderProximity write it.
     */
    private float rotationSpd;

    private final GameContext ctx;
    private final Polygon shape = new Polygon();
    private final FishToy fish;

    /**
     * Only its angle carries over between frames. Each update normalizes it and then scales it to
     * that frame's displacement.
     */
    private final Vector2 direction = new Vector2();

    private final VelocityController velocityController;

    private final Timer rotationTimer = new Timer();

    private final Vector2 tmp = new Vector2();

    public FishBehavior(GameContext ctx, FishToy toy, ToyOwner owner) {
        super(toy, owner, ToyType.FISH);
        this.ctx = ctx;
        this.fish = toy;
        velocityController = new VelocityController();
    }

    @Override
    protected void init() {
        initSoundAction(ctx, 1.5f, 2.5f, 0.5f, ToySounds.FISH);
        configureRectShape(shape, W, L);

        setInitialPos(351f);

        // Both components lie in 0.1..0.9, so the first heading points up and to the right,
        // between about 6 and 84 degrees.
        direction.set(MathUtils.random(0.1f, 0.9f), MathUtils.random(0.1f, 0.9f));
        toy.setRotation(direction.angle());

        toy.animateMove();
        nextRotation();
    }

    private void nextRotation() {
        // Each random turn lasts 0.5 to 1 s at 15 to 35 degrees per second, in either direction.
        float timeout = MathUtils.random(0.5f, 1f);
        rotationSpd = MathUtils.randomSign() * MathUtils.random(15f, 35f);
        rotationTimer.start(timeout, this);
    }

    @Override
    protected void onResize(boolean isInitial) {
        correctPosOnResize();
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return checkPointInShape(shape, x, y);
    }

    @Override
    protected void onTouch(float x, float y) {
        float d = Vector2.dst(x, y, toy.getX(), toy.getY());
        if (d < CLOSE_TOUCH_R) {
            velocityController.charge();
        }
    }

    @Override
    public void updateInternal(float delta) {
        // The timer is updated before movement, so a freshly rolled rotationSpd is used this
        // frame. The border check runs after it, so near an edge the steering value wins.
        super.updateInternal(delta);
        velocityController.update(delta);
        rotationTimer.update(delta);

        final float vel = velocityController.getVel();
        // Equals 1 at resting speed and 2.6 right after a charge (1300 / 500).
        final float velFactor = vel / VelocityController.MIN_VEL;

        processBorderProximity(velFactor);

        // The heading becomes this frame's step. At 500 units/s and a delta of 0.016 the fish
        // moves 8 units.
        direction.nor().scl(vel * delta);
        tmp.set(toy.getX(), toy.getY()).add(direction);
        toy.setPosition(tmp.x, tmp.y);

        float rotation = rotationSpd * delta;
        direction.rotate(rotation);
        toy.setRotation(direction.angle());

        updateAnimSpeed(velFactor);
        // Maps velFactor 1 to a tail speed factor of 1, and 2.6 to 1.8.
        fish.setTailTurnSpeedFactor((velFactor - 1f) / 2f + 1f);
        updateTailAngle(delta);
    }

    private void updateAnimSpeed(float velFactor) {
        // Animation time scale is 1.5 at rest and 2.3 just after a charge.
        fish.setAnimTimeScale((velFactor - 1f) / 2f + 1.5f);
    }

    private void updateTailAngle(float delta) {
        // Clamps rotationSpd to ±240 and maps it linearly, with the sign inverted, onto 1..-1. For
        // example, 30 deg/s gives (−30 + 240) / 480 = 0.4375, which maps to −0.125.
        final float rotSpd = MathUtils.lerp(-1, 1, MathUtils.clamp((-rotationSpd + 240) / 480f, 0, 1));
        final float hardCap = 0.2f;
        float angle;
        // Magnitudes below 0.2 are eased with pow2Out on the value scaled to 0..1 and then
        // re-signed, so small turns still bend the tail. −0.125 becomes −0.172. Values at or
        // beyond the cap pass through unchanged, so both paths meet at 0.2.
        if (Math.abs(rotSpd) < hardCap) {
            angle = Interpolation.pow2Out.apply(Math.abs(rotSpd) * (1 / hardCap)) * hardCap;
            angle *= Math.signum(rotSpd);
        } else {
            angle = rotSpd;
        }
        fish.setTailTurnFactor(angle);
    }

    private void processBorderProximity(float velFactor) {
        // Corner cases are tested before single edges, so a fish in a corner targets the diagonal
        // rather than one wall.
        boolean inLeft = toy.getX() < BORDER_PAD;
        boolean inRight = toy.getX() > bgWidth - BORDER_PAD;
        boolean inBottom = toy.getY() < BORDER_PAD;
        boolean inTop = toy.getY() > bgHeight - BORDER_PAD;

        // For example, x = 90 gives (360 − 90) / 360 = 0.75. Positions outside the band clamp to
        // 0.
        float leftProximity = MathUtils.clamp((BORDER_PAD - toy.getX()) / BORDER_PAD, 0, 1);
        float rightProximity = MathUtils.clamp((toy.getX() - (bgWidth - BORDER_PAD)) / BORDER_PAD, 0, 1);
        float bottomProximity = MathUtils.clamp((BORDER_PAD - toy.getY()) / BORDER_PAD, 0, 1);
        float topProximity = MathUtils.clamp((toy.getY() - (bgHeight - BORDER_PAD)) / BORDER_PAD, 0, 1);

        // −1 means no edge is near, since every target angle is at least 0. The targets all point
        // inward: 45 for the lower-left corner, 315 for the upper-left, 135 for the lower-right,
        // 225 for the upper-right, 0 for the left edge, 180 for the right, 90 for the bottom and
        // 270 for the top.
        float angle = -1f;
        if (inLeft && inBottom) {
            angle = -45f + 90f;
        } else if (inLeft && inTop) {
            angle = 45f + 90f + 90f + 90f;
        } else if (inRight && inBottom) {
            angle = 45f + 90f;
        } else if (inRight && inTop) {
            angle = 45f + 90f + 90f;
        } else if (inLeft) {
            angle = 0f;
        } else if (inRight) {
            angle = 90f + 90f;
        } else if (inBottom) {
            angle = 90f;
        } else if (inTop) {
            angle = 90f + 90f + 90f;
        }

        if (angle >= 0) {
            // The strongest proximity is squared by pow2In, so steering is gentle on entering the
            // band and sharp near the edge. At 0.75 it becomes 0.5625, and at rest the turn rate
            // is 70 + 180 × 0.5625 ≈ 171 deg/s.
            float proximityFactor = Math.max(leftProximity, Math.max(rightProximity, Math.max(bottomProximity, topProximity)));
            proximityFactor = Interpolation.pow2In.apply(proximityFactor);
            velFactor = MathUtils.clamp(velFactor, 1, 2);
            float rotationSpd = MathUtils.lerp(70, 250, proximityFactor) * velFactor;

            // The current rotation is normalized before taking the difference, and the sign of the
            // difference picks the turn direction.
            AngleInterpolator.normalizeAngle(toy);
            float diff = AngleInterpolator.getDiff(toy.getRotation(), angle);
            this.rotationSpd = rotationSpd * Math.signum(diff);

            // Within 10 degrees the rate is scaled by |diff| / 100, so the turn slows as the
            // heading approaches the target. At 5 degrees, 171 deg/s drops to about 8.6.
            if (Math.abs(diff) < 10) {
                this.rotationSpd *= Math.abs(diff) * 0.01f;
            }

            // The timer is re-armed every frame the fish is inside the band. Random turning comes
            // back 0.1 s after the fish leaves it.
            rotationTimer.start(0.1f, this);
        }
    }

    @Override
    public void onTimeUp() {
        nextRotation();
    }

    /**
     * Speed jumps to CHARGE_VEL on charge() and falls by 250 units/s each second until it reaches
     * MIN_VEL. Going from 1300 back to 500 takes 3.2 s.
     */
    private class VelocityController {
        private static final float CHARGE_VEL = 1300;
        private static final float MIN_VEL = 500;

        private float vel = MIN_VEL;
        private float accel = -250;

        public void update(float delta) {
            vel += accel * delta;
            // Floors the decay so speed never drops below the resting value.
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
