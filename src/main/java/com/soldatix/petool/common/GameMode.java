/*
 * Describes whether the game runs in common or training mode, with training carrying the toy type
 * being trained. Instances come only from the two factory methods.
 */
package com.soldatix.petool.common;

import com.badlogic.gdx.Gdx;
import com.soldatix.petool.common.toys.ToyType;

public class GameMode {
    public final Mode mode;
    /**
     * Null in common mode.
     */
    private ToyType trainingType;

    private GameMode() {
        this.mode = Mode.COMMON;
    }

    private GameMode(ToyType trainingType) {
        this.mode = Mode.TRAINING;
        this.trainingType = trainingType;
    }

    public static GameMode common() {
        return new GameMode();
    }

    public static GameMode training(ToyType type) {
        return new GameMode(type);
    }

    public ToyType getTrainingType() {
        // In common mode this logs an error but still returns null rather than throwing.
        if (this.mode != Mode.TRAINING) Gdx.app.error("Mode", "Incorrect field usage. Not training mode.");
        return trainingType;
    }

    public static enum Mode {
        COMMON,
        TRAINING,
    }
}
