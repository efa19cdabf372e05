/*
 * Adds acceleration times delta to the speed on each update and clamps it to between zero and
 * maxVel times velFactor, so lowering the factor cuts the speed at the next update. Example: accel
 * 1000 over 0.016 s adds 16, and with maxVel 500 and factor 0.5 the speed stops at 250.
 */
package com.soldatix.petool.gamescreen.behavior;

import com.badlogic.gdx.math.MathUtils;

public class VelocityController {

    private float vel;
    private float accel = 1000;
    private float maxVel = 500;

    private float velFactor = 1;

    public void setAccel(float accel) {
        this.accel = accel;
    }

    public void update(float delta) {
        vel += accel * delta;
        vel = MathUtils.clamp(vel, 0, maxVel * velFactor);
    }

    public void setMaxVel(float maxVel) {
        this.maxVel = maxVel;
    }

    public void setVel(float vel) {
        this.vel = vel;
    }

    public void setVelFactor(float velFactor) {
        this.velFactor = velFactor;
    }

    public float getVel() {
        return vel;
    }

    public float getVelFactor() {
        return velFactor;
    }

    public float getMaxVel() {
        return maxVel;
    }

    public boolean isMax() {
        return MathUtils.isEqual(vel, maxVel);
    }

    public boolean isMin() {
        return MathUtils.isEqual(vel, 0);
    }
}
