/*
 * Builds scene2d actions for toy movement: a short random pause, and a rotation that turns an
 * actor toward a point the shortest way round.
 */
package com.soldatix.petool.gamescreen.behavior;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class BehaviorUtil {
    /**
     * Shared scratch vector, so calls must stay on one thread.
     */
    private static final Vector2 tmp = new Vector2();

    public static Action pause() {
        // Random delay between 0.75 and 1.25 seconds.
        return Actions.delay(MathUtils.random(0.75f, 1.25f));
    }

    public static Action rotate(Actor actor, float destX, float destY) {
        return rotate(actor, destX, destY, 1f);
    }

    public static Action rotate(Actor actor, float destX, float destY, float speed) {
        return rotate(actor, destX, destY, speed, null);
    }

    public static Action rotate(Actor actor, float destX, float destY, float speed, Interpolation interpolation) {
        float angleTo = getRotationAngle(actor, destX, destY);
        float diff = AngleInterpolator.getDiff(actor.getRotation(), angleTo);
        // The duration is |diff|/(speed*180) seconds, so speed 1 turns 180 degrees per second; for
        // example, a 90-degree turn takes 0.5 s. A null interpolation is passed to rotateBy
        // unchanged.
        return Actions.rotateBy(diff, Math.abs(diff) / (speed * 180f), interpolation);
    }

    public static float getRotationAngle(Actor actor, float destX, float destY) {
        // Angle in degrees of the line from the actor's position to the destination, as returned
        // by Vector2.angle.
        return tmp.set(destX, destY).sub(actor.getX(), actor.getY()).angle();
    }
}
