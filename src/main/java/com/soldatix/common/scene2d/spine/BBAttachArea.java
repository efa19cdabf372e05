/*
 * Wraps a Spine bounding-box attachment on a slot and answers geometry questions about it in
 * skeleton world coordinates: center, axis-aligned bounds, point containment and raw vertices.
 * Each query recomputes the world vertices from the slot's current pose into one reused array, so
 * results reflect the skeleton's last world-transform update. The returned Vector2, BoundingBox
 * and vertex array are instance buffers overwritten by the next call, so callers must copy any
 * result they keep.
 */
package com.soldatix.common.scene2d.spine;

import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

public class BBAttachArea {

    private final BoundingBoxAttachment attachment;
    private final Slot slot;
    private final Bone bone;

    /**
     * Sized to the attachment's vertex data, which holds interleaved x,y pairs.
     */
    private final float[] tmpVertices;
    private final BoundingBox BOUNDING_BOX_TMP = new BoundingBox();
    private final Vector2 tmpVec2 = new Vector2();

    public BBAttachArea(Slot slot, BoundingBoxAttachment attachment) {
        this.slot = slot;
        this.bone = slot.getBone();
        this.attachment = attachment;
        tmpVertices = new float[attachment.getVertices().length];
    }

    /**
     * Looks up bone, slot and attachment in that order and throws IllegalArgumentException for the
     * first name not found; an attachment that is not a bounding box fails the cast with
     * ClassCastException.
     */
    public BBAttachArea(String bbAttachName, String bbSlotName, String bbBoneName, Skeleton skeleton) {
        bone = skeleton.findBone(bbBoneName);
        if (bone == null) {
            throw new IllegalArgumentException("Cant find bone '" + bbBoneName + "' for skeleton '" + skeleton.getData() + "'");
        }
        slot = skeleton.findSlot(bbSlotName);
        if (slot == null) {
            throw new IllegalArgumentException("Cant find BB slot '" + bbSlotName + "' of skeleton '" + skeleton.getData().getName() + "'");
        }
        attachment = (BoundingBoxAttachment) skeleton.getAttachment(bbSlotName, bbAttachName);
        if (attachment == null) {
            throw new IllegalArgumentException("Cant find BB attachment '" + bbAttachName + "' for slot '" + bbSlotName + "' of skeleton '" + skeleton.getData().getName() + "'");
        }
        tmpVertices = new float[attachment.getVertices().length];
    }

    /**
     * Averages the vertices, which is the mean of the corner points rather than the area centroid:
     * a square at (0,0),(10,0),(10,10),(0,10) gives (5,5). With no vertices the division is 0/0
     * and yields NaN.
     */
    public Vector2 getAreaCenter() {
        Vector2 targetVec = tmpVec2;
        float[] tmpVertices = this.tmpVertices;
        attachment.computeWorldVertices(slot, tmpVertices);

        int vertCount = tmpVertices.length / 2;
        float totalX = 0, totalY = 0;
        for (int i = 0; i < vertCount; i++) {
            int idx = i * 2;
            totalX += tmpVertices[idx];
            totalY += tmpVertices[idx + 1];
        }
        targetVec.set(totalX / vertCount, totalY / vertCount);
        return targetVec;
    }

    public boolean contains(float x, float y) {
        // The comparison is strict, so points exactly on an edge count as outside.
        return getBB().contains(x, y);
    }

    /**
     * Takes the min and max over all vertices: a triangle (0,0),(4,2),(1,6) gives x0=0, x1=4,
     * y0=0, y1=6. With no vertices the extremes stay at their starting values and contains is
     * always false.
     */
    public BoundingBox getBB() {
        float[] tmpVertices = this.tmpVertices;
        attachment.computeWorldVertices(slot, tmpVertices);

        int vertCount = tmpVertices.length / 2;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;

        for (int i = 0; i < vertCount; i++) {
            int idx = i * 2;
            float vX = tmpVertices[idx];
            float vY = tmpVertices[idx + 1];
            if (vX > maxX) maxX = vX;
            if (vX < minX) minX = vX;
            if (vY > maxY) maxY = vY;
            if (vY < minY) minY = vY;
        }
        // Argument order is min x, max x, min y, max y, matching x0, x1, y0, y1.
        return BOUNDING_BOX_TMP.set(minX, maxX, minY, maxY);
    }

    /**
     * Returns the internal buffer itself, interleaved x,y in world coordinates.
     */
    public float[] getVertices() {
        float[] tmpVertices = this.tmpVertices;
        attachment.computeWorldVertices(slot, tmpVertices);
        return tmpVertices;
    }

    /**
     * Built only inside this class, with x0 <= x1 and y0 <= y1 whenever at least one vertex
     * exists.
     */
    public static class BoundingBox {
        private float x0, x1, y0, y1;
        private BoundingBox() {}

        private BoundingBox set(float x0, float x1, float y0, float y1) {
            this.x0 = x0;
            this.x1 = x1;
            this.y0 = y0;
            this.y1 = y1;
            return this;
        }

        public float getX0() {
            return x0;
        }

        public float getX1() {
            return x1;
        }

        public float getY0() {
            return y0;
        }

        public float getY1() {
            return y1;
        }

        public float getWidth() {
            return Math.abs(x0 - x1);
        }

        public float getHeight() {
            return Math.abs(y0 - y1);
        }

        public boolean contains(float x, float y) {
            return x > x0 && x < x1 && y > y0 && y < y1;
        }

        @Override
        public String toString() {
            return "x0=" + x0 + ", x1=" + x1 + ", y0=" + y0 + ", y1=" + y1;
        }
    }
}
