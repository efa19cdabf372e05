/*
 * Moves a point along a waypoint polyline, drawing each straight segment as a quadratic Bezier
 * whose control point is the segment midpoint swung 15 degrees to one side. init must run before
 * update. Each update advances a travelled distance by the VelocityController's speed and maps it
 * onto the current curve. It then feeds back a speed factor that slows the mover near sharp
 * corners and while its heading differs from the movement direction. Heading turns through an
 * AngleInterpolator, and the Listener is called once when the last waypoint is reached.
 */
package com.soldatix.petool.gamescreen.behavior;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class PathController {

    public interface Listener {
        void onPathFinished();
    }

    private final Listener listener;
    private final AngleInterpolator angleInterpolator;

    private Array<Vector2> path;
    private float bgWidth, bgHeight;
    private float speedRate = 1;
    private boolean initialized;

    private VelocityController velocityController;
    /**
     * Straight-line length of the whole polyline; travelledDist is clamped to it.
     */
    private float dist;
    /**
     * Cumulative polyline lengths at the start and end of the current segment, so (travelledDist -
     * prevDst) / (nextDst - prevDst) is the progress within it.
     */
    private float prevDst, nextDst; //distance to target point
    private float travelledDist;
    /**
     * Index of the waypoint the current segment ends at; starts at 1.
     */
    private int targetIndex;
    private final Vector2 prevPoint = new Vector2();
    private final Vector2 currPoint = new Vector2();
    private Path<Vector2> currentLine;

    private boolean finished = true;

    /**
     * Scratch vector overwritten by createLine, calcDist, calcImpactRate and update.
     */
    private final Vector2 tmp = new Vector2();

    private float maxVel, accel;

    public PathController(Listener listener, Actor target, float maxVel, float accel) {
        this.listener = listener;

        angleInterpolator = new AngleInterpolator(target);

        this.maxVel = maxVel;
        this.accel = accel;
    }

    /**
     * The path needs at least two points, since createLine reads index 1. speedRate scales max
     * speed, acceleration and the rotation interpolator, and the new VelocityController restarts
     * speed from zero.
     */
    public void init(Array<Vector2> path, float speedRate, float bgWidth, float bgHeight) {
        this.path = path;
        this.bgWidth = bgWidth;
        this.bgHeight = bgHeight;
        this.speedRate = speedRate;

        initialized = true;
        finished = false;

        angleInterpolator.init(speedRate);

        this.velocityController = new VelocityController();
        velocityController.setMaxVel(maxVel * speedRate);
        velocityController.setAccel(accel * speedRate);

        prevPoint.set(path.first());
        currPoint.set(prevPoint);
        dist = calcDist();

        nextDst = 0;
        prevDst = 0;
        travelledDist = 0;
        targetIndex = 1;

        createLine();
    }

    public void setRotationSpeed(float rotationSpd) {
        angleInterpolator.setRotationSpd(rotationSpd);
    }

    /**
     * Only valid after init, which creates the velocity controller.
     */
    public void setVelToMax() {
        velocityController.setVel(maxVel * speedRate);
    }

    private void createLine() {
        Vector2 p1 = path.get(targetIndex - 1);
        Vector2 p2 = path.get(targetIndex);
        currentLine = new Bezier<Vector2>(p1, getMidPoint(p1, p2), p2);

        // The end distance adds the chord length, not the Bezier's arc length, so fnt is progress
        // by chord.
        prevDst = nextDst;
        nextDst = prevDst + tmp.set(p2).dst(p1);
    }

    private float calcDist() {
        float dist = 0;
        for (int i = 1; i < path.size; i++) {
            dist += tmp.set(path.get(i)).dst(path.get(i - 1));
        }
        return dist;
    }

    public void update(float delta) {
        if (!initialized) return;
        if (finished) return;

        prevPoint.set(currPoint);

        velocityController.update(delta);

        float velFactor = 1;
        travelledDist += velocityController.getVel() * delta;
        travelledDist = Math.min(travelledDist, dist);

        // Reaching the segment end snaps to its waypoint and advances at most one segment per
        // frame, with any overshoot kept in travelledDist. A zero-length segment never reaches the
        // division below, because travelledDist already equals its nextDst.
        if (travelledDist >= nextDst) {
            currPoint.set(path.get(targetIndex));

            if (targetIndex == path.size - 1) {
                finished = true;
                initialized = false;
                listener.onPathFinished();
            } else {
                targetIndex++;
                createLine();
            }
        } else {
            float fnt = (travelledDist - prevDst) / (nextDst - prevDst);

            // In the last 20% of a segment that has a following one, the factor eases toward (1 -
            // impactRate) * 0.9 + 0.1. Example: impactRate 0.6 at fnt 0.9 gives (0.4 + 0.6 * 0.25)
            // * 0.9 + 0.1 = 0.595.
            if (fnt > 0.8f && targetIndex < path.size - 1) {
                float impactRate = calcImpactRate(targetIndex - 1); // impact from the next point

                float delta2 = 1 - fnt;
                velFactor *= ((1 - impactRate) + impactRate * (delta2/0.2f) * (delta2/0.2f)) * 0.9f + 0.1f;

            } else if (fnt < 0.15f && targetIndex > 1) {
                float impactRate = calcImpactRate(targetIndex - 2); // impact from previous point

                float delta2 = fnt;
                velFactor *= ((1 - impactRate) + impactRate * (delta2/0.15f) * (delta2/0.15f)) * 0.9f + 0.1f;
            }

            currentLine.valueAt(currPoint, fnt);
        }

        // Heading factor example: a 90 degree gap gives angleRate 0.5 and 0.25 * 0.95 + 0.05 =
        // 0.2875. The product caps speed from the next update.
        if (!finished) {
            float moveAngle = tmp.set(currPoint).sub(prevPoint).angle();
            float angleDelta = Math.abs(angleInterpolator.getDiff(moveAngle));
            float angleRate = (180 - angleDelta) / 180;
            velFactor *= (angleRate * angleRate) * 0.95f + 0.05f;

            velocityController.setVelFactor(velFactor);

            angleInterpolator.updateAngle(moveAngle, delta);
        }
    }

    /**
     * The turn at waypoint beginIndex + 1 maps to 0.2 plus 0.8 per 180 degrees of difference. It
     * reads beginIndex + 2, so callers check that a next point exists.
     */
    private float calcImpactRate(int beginIndex) {
        float d1 = tmp.set(path.get(beginIndex + 1)).sub(path.get(beginIndex)).angle();
        float d2 = tmp.set(path.get(beginIndex + 2)).sub(path.get(beginIndex + 1)).angle();
        return Math.abs(AngleInterpolator.getDiff(d1, d2))*0.8f/180 + 0.2f;
    }

    public boolean isFinished() {
        return finished;
    }

    public Vector2 getPrevPoint() {
        return prevPoint;
    }

    public Vector2 getCurrPoint() {
        return currPoint;
    }

    public float getVelFactor() {
        return velocityController.getVelFactor();
    }

    public float getSpeedRate() {
        return speedRate;
    }

    /**
     * Picks a random side for the control point. If that side falls outside the background, the
     * other side is returned as is.
     */
    private Vector2 getMidPoint(Vector2 p1, Vector2 p2) {
        Vector2 res = new Vector2();
        float rad = 15 * (MathUtils.randomBoolean() ? -1 : 1);

        calcMidPoint(res, p1, p2, rad);
        if (inBounds(res)) return res;

        rad *= -1;
        calcMidPoint(res, p1, p2, rad);
        inBounds(res);
        return res;
    }

    private boolean inBounds(Vector2 p) {
        return p.x > 0 && p.x < bgWidth && p.y > 0 && p.y < bgHeight;
    }

    /**
     * Takes half the segment vector, rotates it by rad degrees and adds it back to src.
     */
    private void calcMidPoint(Vector2 res, Vector2 src, Vector2 tgt, float rad) {
        res.set(tgt)
                .sub(src)
                .scl(0.5f)
                .rotate(rad)
                .add(src);
    }

}
