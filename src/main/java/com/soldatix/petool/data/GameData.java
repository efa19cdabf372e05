/*
 * Holds the in-memory game state: toy and environment lists built from their definitions when the
 * object is created, the selected environment, and the pro-version flag. Lookups scan the lists
 * linearly and return null when nothing matches, and changing the pro flag notifies listeners
 * through ProVersionChangedEvent.
 */
package com.soldatix.petool.data;

import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.data.events.ProVersionChangedEvent;

public class GameData {

    /**
     * The Array copy holds the same element references the definitions return, so flag changes on
     * those objects are seen through getToys.
     */
    private final Array<ToyData> toys = new Array<>(ToyDefinitions.generateToyData());
    private final Array<EnvironmentData> environments = new Array<>(EnvironmentDefinitions.generate());

    private EnvironmentType selectedEnvironmentType;
    private boolean proVersion;

    public void setSelectedEnvironmentType(EnvironmentType selectedEnvironmentType) {
        this.selectedEnvironmentType = selectedEnvironmentType;
    }

    public EnvironmentType getSelectedEnvironmentType() {
        return selectedEnvironmentType;
    }

    public Array<ToyData> getToys() {
        return toys;
    }

    public Array<EnvironmentData> getEnvironments() {
        return environments;
    }

    public ToyData findToy(ToyType type) {
        for (ToyData toyData : toys) {
            if (toyData.type.equals(type)) {
                return toyData;
            }
        }
        return null;
    }

    public EnvironmentData findEnvironment(EnvironmentType type) {
        for (EnvironmentData environment : environments) {
            if (environment.getType() == type) {
                return environment;
            }
        }
        return null;
    }

    public void setProVersion(boolean proVersion) {
        this.proVersion = proVersion;
        // Dispatches on every call, even when the value is unchanged.
        ProVersionChangedEvent.dispatch(proVersion);
    }

    public boolean isProVersion() {
        return proVersion;
    }
}
