/*
 * Generates random waypoint polylines for a toy actor inside the background area. Each path starts
 * at the actor's x and y. Its second point is either supplied, aimed into the field from off
 * screen, or chosen freely. It then extends point by point, each step keeping roughly the previous
 * direction and rotating by growing angle steps until it lands inside a randomly sized margin.
 * onResize must set the background size first, since step lengths and bounds scale with it.
 */
package com.soldatix.petool.gamescreen.behavior;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class PathFactory {

    private final Actor toy;

    private float bgWidth, bgHeight;

    private final Vector2 tmp = new Vector2();
    private final Vector2 tmp2 = new Vector2();

    /**
     * Step length range as fractions of background width, used for both axes.
     */
    private float lowWLineRate = 0.2f;
    private float highWLineRate = 0.45f;

    /**
     * Range in degrees for the rotation step tried when a straight continuation leaves bounds.
     */
    private float lowAngle = 20;
    private float highAngle = 60;

    public PathFactory(Actor toy) {
        this.toy = toy;
    }

    public void onResize(float width, float height) {
        this.bgWidth = width;
        this.bgHeight = height;
    }

    public Array<Vector2> createInitial(int count) {
        return createInitial(count, 0.2f);
    }

    public Array<Vector2> createInitial(int count, float fieldRate) {
        return create(count, null, evalInitialNextPoint(fieldRate));
    }

    /**
     * An actor left of the background aims 15-25% across and one right of it aims 75-85%, at a
     * height within the band set by fieldRate. Otherwise it aims at a band x, at 15-25% height if
     * below the bottom, else 75-85%.
     */
    private Vector2 evalInitialNextPoint(float fieldRate) {
        Vector2 nextPoint = new Vector2();
        if (toy.getX() < 0 || toy.getX() > bgWidth) {
            nextPoint.y = bgHeight * MathUtils.random(fieldRate, 1 - fieldRate);
            nextPoint.x = bgWidth * (toy.getX() < 0 ? MathUtils.random(0.15f, 0.25f) : MathUtils.random(0.75f, 0.85f));
        } else {
            nextPoint.x = bgWidth * MathUtils.random(fieldRate, 1 - fieldRate);
            nextPoint.y = bgHeight * (toy.getY() < 0 ? MathUtils.random(0.15f, 0.25f) : MathUtils.random(0.75f, 0.85f));
        }
        return nextPoint;
    }

    public Array<Vector2> create(int count) {
        return create(count, null);
    }

    public Array<Vector2> create(int count, Vector2 prevPathPoint) {
        return create(count, prevPathPoint, null);
    }

    /**
     * Returns count + 1 points: the actor position, the second point, then count - 1 more, each
     * built from the two before it.
     */
    public Array<Vector2> create(int count, Vector2 prevPathPoint, Vector2 fixedP2) {
        Array<Vector2> res = new Array<Vector2>();

        Vector2 toyCenter = new Vector2(toy.getX(), toy.getY());
        res.add(toyCenter);
        if (fixedP2 == null) res.add(nextPoint(prevPathPoint, toyCenter));
        else res.add(new Vector2(fixedP2));

        for (int i = 1; i < count; i++) {
            int prevIndex = res.size - 1;
            Vector2 prevPoint = res.get(prevIndex - 1);
            Vector2 currPoint = res.get(prevIndex);
            res.add(nextPoint(prevPoint, currPoint));
        }

        return res;
    }

    private Vector2 nextPoint(Vector2 prevPoint, Vector2 p2) {
        float wLineLen = MathUtils.random(lowWLineRate * bgWidth, bgWidth * highWLineRate);
        // Without a previous point the step gets a random direction; setLength keeps only the
        // direction of p2 - prevPoint.
        if (prevPoint != null) tmp.set(p2).sub(prevPoint).setLength(wLineLen);
        else tmp.set(wLineLen, 0).rotate(MathUtils.random() * 360);

        float deltaAngle = MathUtils.random(lowAngle, highAngle);
        // 80% of the time the straight step is skipped. Example: deltaAngle 30 tries ±30, ±60 up
        // to ±210, both signs in random order, and the first in bounds wins.
        float initialAngle = MathUtils.randomBoolean(0.8f) ? deltaAngle : 0;
        for (float i = initialAngle; i < 240; i += deltaAngle) {
            float angle = MathUtils.randomBoolean() ? i : -i;
            if (tryAngle(angle, p2, tmp, tmp2)) break;
            if (tryAngle(-angle, p2, tmp, tmp2)) break;
        }

        // If nothing fits, tmp2 holds the last candidate tried; it is copied because tmp2 is
        // reused.
        return new Vector2(tmp2);
    }

    private boolean tryAngle(float angle, Vector2 p2, Vector2 step, Vector2 res) {
        res.set(step).rotate(angle).add(p2);
        return inBounds(res);
    }

    private boolean inBounds(Vector2 p) {
        // A fresh 7-13% margin is drawn on every check, so one point can pass once and fail the
        // next time.
        float edgeRate = MathUtils.random(0.07f, 0.13f);
        return p.x > bgWidth * edgeRate && p.x < bgWidth * (1 - edgeRate)
                && p.y > bgHeight * edgeRate && p.y < bgHeight * (1 - edgeRate);
    }

    public void setLowWLineRate(float lowWLineRate) {
        this.lowWLineRate = lowWLineRate;
    }

    public void setHighWLineRate(float highWLineRate) {
        this.highWLineRate = highWLineRate;
    }

    public void setLowAngle(float lowAngle) {
        this.lowAngle = lowAngle;
    }

    public void setHighAngle(float highAngle) {
        this.highAngle = highAngle;
    }

    public float getBgWidth() {
        return bgWidth;
    }
}
