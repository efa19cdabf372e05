/*
 * Turns an actor's rotation toward a target angle one frame at a time, with a speed cap. init must
 * run first: it normalizes the actor's rotation into 0..360 and records it as prevAngle.
 * updateAngle then works from prevAngle rather than reading the actor back. The static getDiff,
 * which BehaviorUtil also uses, gives the shortest signed turn.
 */
package com.soldatix.petool.gamescreen.behavior;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class AngleInterpolator {

    private Actor actor;

    private float prevAngle;

    /**
     * Degrees per second, before speedRate scaling.
     */
    private float rotationSpd = 150f;
    private float speedRate = 1f;

    public AngleInterpolator(Actor actor) {
        this.actor = actor;
    }

    public void init(float speedRate) {
        this.speedRate = speedRate;
        normalizeAngle(actor);
        prevAngle = actor.getRotation();
    }

    public void setRotationSpd(float rotationSpd) {
        this.rotationSpd = rotationSpd;
    }

    public void updateAngle(float desiredAngle, float delta) {
        float diff = getDiff(desiredAngle);
        float maxStep = rotationSpd * speedRate * delta;

        // Large turns are capped, and the cap shrinks toward half for smaller gaps, since rate
        // runs from 0.5 at diff 0 to 1 at diff 180. For example, rotationSpd 150, speedRate 1,
        // delta 0.1 and diff 90 give maxStep 15 × 0.75 = 11.25 degrees.
        if (Math.abs(diff) > maxStep) {
            float rate = (Math.abs(diff)/180); //1f-0.5f
            rate *= 0.5f;
            rate += 0.5f;
            maxStep *= rate;
            // Kept in 0..360, so the single correction in normalizeDiff keeps later diffs correct.
            desiredAngle = normalizeAngle(prevAngle + maxStep*Math.signum(diff));
        }
        // When the gap fits in one step, the actor snaps straight to desiredAngle as passed,
        // without normalizing it.
        actor.setRotation(desiredAngle);
        prevAngle = desiredAngle;
    }

    /**
     * Only one 360-degree correction is applied, so the result lies in -180..180 only for inputs
     * within -540..540. Angles kept in 0..360 always give diffs in that range.
     */
    private static float normalizeDiff(float diff) {
        if (Math.abs(diff) > 180) {
            if (diff > 180) {
                diff -= 360;
            } else {
                diff += 360;
            }
        }
        return diff;
    }

    public float getDiff(float desiredAngle) {
        return getDiff(prevAngle, desiredAngle);
    }

    public static float getDiff(float fromAngle, float desiredAngle) {
        float diff = desiredAngle - fromAngle;
        diff = normalizeDiff(diff);
        return diff;
    }

    public static void normalizeAngle(Actor actor) {
        float angle = actor.getRotation();
        actor.setRotation(normalizeAngle(angle));
    }

    /**
     * The comparisons are strict, so 0 and 360 are both left as they are; the result is in 0..360
     * inclusive.
     */
    public static float normalizeAngle(float angle) {
        while (angle > 360) {
            angle -= 360;
        }
        while (angle < 0) {
            angle += 360;
        }
        return angle;
    }

}
