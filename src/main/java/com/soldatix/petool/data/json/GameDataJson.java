/*
 * Converts GameData into a plain snapshot made only of public fields. The snapshot holds new
 * arrays of toy and environment snapshots, built by their own from methods in source order, plus
 * the selected environment's prefKey and the pro flag.
 */
package com.soldatix.petool.data.json;

import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.ToyData;

public class GameDataJson {
    public Array<ToyDataJson> toys;
    public Array<EnvironmentDataJson> environments;
    public String selectedEnvPrefKey;
    public boolean proVersion;

    public static GameDataJson from(GameData gameData) {
        GameDataJson result = new GameDataJson();

        result.toys = new Array<ToyDataJson>();
        result.environments = new Array<EnvironmentDataJson>();

        for (ToyData toyData : gameData.getToys()) {
            result.toys.add(ToyDataJson.from(toyData));
        }
        for (EnvironmentData environmentData : gameData.getEnvironments()) {
            result.environments.add(EnvironmentDataJson.from(environmentData));
        }

        // If no environment type is selected, selectedEnvPrefKey stays null rather than the code
        // reading prefKey from a null type.
        if (gameData.getSelectedEnvironmentType() != null) {
            result.selectedEnvPrefKey = gameData.getSelectedEnvironmentType().prefKey;
        }

        result.proVersion = gameData.isProVersion();

        return result;
    }
}
