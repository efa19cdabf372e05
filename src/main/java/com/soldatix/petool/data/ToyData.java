/*
 * Mutable record of one toy's catalogue entry, holding its type, lock, unseen and pro flags, name
 * key, skeleton path, image and preview animation names. Fields are package-private so they can be
 * filled within this package, and outside it only the locked and unseen flags have setters.
 */
package com.soldatix.petool.data;

import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.ToyType;

public class ToyData {

    final ToyType type;
    boolean locked;
    boolean unseen;
    /**
     * True if requires pro version to be used
     */
    boolean pro;
    String nameKey;
    String skeletonPath;
    String image;
    /**
     * Starts empty, and getPreviewAnimations returns this live Array, so names added through it
     * stay with the toy.
     */
    final Array<String> previewAnimations = new Array<>();

    public ToyData(ToyType type) {
        this.type = type;
    }

    public ToyType getType() {
        return type;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isUnseen() {
        return unseen;
    }

    public void setUnseen(boolean unseen) {
        this.unseen = unseen;
    }

    public boolean isPro() {
        return pro;
    }

    public String getNameKey() {
        return nameKey;
    }

    public String getSkeletonPath() {
        return skeletonPath;
    }

    public String getImage() {
        return image;
    }

    public Array<String> getPreviewAnimations() {
        return previewAnimations;
    }

    @Override
    public String toString() {
        return "ToyData{" +
                "type=" + type +
                '}';
    }
}
