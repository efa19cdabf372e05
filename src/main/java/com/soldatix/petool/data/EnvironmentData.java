/*
 * Mutable record of one play environment, holding its type, lock, unseen and pro flags, display
 * keys, background image and music settings. Fields are package-private so EnvironmentDefinitions
 * in the same package fills them directly, while code outside can change only the locked and
 * unseen flags.
 */
package com.soldatix.petool.data;

public class EnvironmentData {

    final EnvironmentType type;
    boolean locked;
    boolean unseen;
    /** True if requires pro version to be used */
    boolean pro;
    String nameKey;
    String image;
    String backgroundImage;
    String musicName;
    /**
     * EnvironmentDefinitions sets this between 0.10 and 0.30.
     */
    float musicVolume;

    public EnvironmentData(EnvironmentType type) {
        this.type = type;
    }

    public EnvironmentType getType() {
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
    public String getImage() {
        return image;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getMusicName() {
        return musicName;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    @Override
    public String toString() {
        // Only the type is printed, so two entries with the same type look identical here.
        return "EnvironmentData{" +
                "type=" + type +
                '}';
    }
}
