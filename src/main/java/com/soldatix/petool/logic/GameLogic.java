/*
 * Central controller for game state: it unlocks toys and environments, chooses the current
 * environment and tracks unseen items by changing the shared GameData, then persists it through
 * LocalStateStorage after each change. Pro-version purchase, restore and reset requests are passed
 * on to the PurchaseController. One instance is created by init() and reached through inst(),
 * which throws until init() has run. A selected environment type means static mode, and a null
 * type means random mode, where environments are drawn from the allowed set that getUnlockedEnvs
 * builds.
 */
package com.soldatix.petool.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.events.EnvironmentChangedEvent;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.EnvironmentType;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.LocalStateStorage;
import com.soldatix.petool.data.ToyData;
import com.soldatix.petool.data.json.EnvironmentDataJson;
import com.soldatix.petool.data.json.GameDataJson;
import com.soldatix.petool.data.json.ToyDataJson;
import com.soldatix.petool.purchases.PurchaseController;
import com.soldatix.petool.purchases.PurchaseKey;
import com.soldatix.petool.purchases.PurchaseTransactionListener;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a singleton which handles all operations related to game logic (toys purchase, selected environment change, etc).
 */
public class GameLogic {
    private static final String TAG = "GameLogic";

    /**
     * Set by init(); each init() call replaces the previous instance.
     */
    private static GameLogic inst;

    private final PurchaseController purchaseController;
    private GameData gameData;

    public static GameLogic init(GameData gameData, PurchaseController purchaseController) {
        return inst = new GameLogic(gameData, purchaseController);
    }

    /**
     * Fails fast with IllegalStateException if init() has not been called yet.
     */
    public static GameLogic inst() {
        if (inst == null) {
            Gdx.app.error(TAG, "You can't make calls to GameLogic before init()");
            throw new IllegalStateException();
        }
        return inst;
    }

    private GameLogic(GameData gameData, PurchaseController purchaseController) {
        this.gameData = gameData;
        this.purchaseController = purchaseController;
    }

    public void buyProVersion(PurchaseTransactionListener listener) {
        purchaseController.handlePurchase(PurchaseKey.PRO_VERSION, listener);
    }

    public void restorePurchases(PurchaseTransactionListener listener) {
        purchaseController.restorePurchases(listener);
    }

    public void tryResetProVersionPurcase() {
        purchaseController.tryResetEntitlement(PurchaseKey.PRO_VERSION.getSku());
    }

    /**
     * Throws unless the game is the pro version. Each locked toy and environment becomes unlocked
     * and is marked unseen, so it counts in getUnseenStuffAmount until resetToysUnseenFlag or
     * resetEnvironmentsUnseenFlag clears it. The data is saved once at the end.
     */
    public void unlockAllStuff() {
        // Try prohibit unlocking stuff for common version
        if (!gameData.isProVersion()) {
            throw new IllegalStateException("You can't unlock stuff in common version");
        }

        Array<ToyData> toys = gameData.getToys();
        for (ToyData toyData : toys) {
            if (toyData.isLocked()) {
                toyData.setLocked(false);
                toyData.setUnseen(true);
            }
        }
        Array<EnvironmentData> envs = gameData.getEnvironments();
        for (EnvironmentData envData : envs) {
            if (envData.isLocked()) {
                envData.setLocked(false);
                envData.setUnseen(true);
            }
        }
        saveGameData();
    }

    /**
     * Precondition: the toy must still be locked, otherwise IllegalStateException is thrown.
     * Unlocking also marks it unseen and saves immediately.
     */
    public void unlockToy(ToyData toyData) {
        if (!toyData.isLocked()) {
            throw new IllegalStateException("Toy is not locked. Toy: " + toyData);
        }

        toyData.setLocked(false);
        toyData.setUnseen(true);
        saveGameData();
    }

    /**
     * Same rule as unlockToy: an already unlocked environment throws, and a successful unlock
     * marks it unseen and saves.
     */
    public void unlockEnvironment(EnvironmentData envData) {
        if (!envData.isLocked()) {
            throw new IllegalStateException("Env is not locked. Env: " + envData);
        }

        envData.setLocked(false);
        envData.setUnseen(true);
        saveGameData();
    }

    /**
     * Toggles between modes: a static selection becomes random mode (null), and random mode
     * becomes the first allowed unlocked environment. Array.first() throws if that list is empty.
     */
    public void randomEnvironmentSwitchTriggered() {
        if (gameData.getSelectedEnvironmentType() != null) {
            // Switch to the random environment mode
            setSelectedEnvironment(null);

        } else {
            // Switch to static environment mode
            Array<EnvironmentData> envs = getUnlockedEnvs(null);
            setSelectedEnvironment(envs.first().getType());
        }
    }

    /**
     * Null selects random mode. Listeners get the EnvironmentChangedEvent before the state is
     * saved.
     */
    public void setSelectedEnvironment(EnvironmentType envType) {
        gameData.setSelectedEnvironmentType(envType);
        EnvironmentChangedEvent.dispatch(envType);
        saveGameData();
    }

    /**
     * In static mode this looks up the selected environment. In random mode each call draws a new
     * random environment from the unlocked set, and Array.random() returns null if that set is
     * empty.
     */
    public EnvironmentData getEnvironment() {
        if (gameData.getSelectedEnvironmentType() != null) {
            return gameData.findEnvironment(gameData.getSelectedEnvironmentType());

        } else {
            return getUnlockedEnvs(null).random();
        }
    }

    /**
     * Generates random environment data, which is different form provided one.
     * @param excludeEnv the provided environment.
     */
    public EnvironmentData getRandomEnvironment(EnvironmentData excludeEnv) {
        // Because getUnlockedEnvs falls back to the excluded environment when it is the only
        // allowed one, this can still return excludeEnv.
        return getUnlockedEnvs(excludeEnv).random();
    }

    /**
     * Checks selected environment mode: static environment or random environment.
     * @return true if current environment mode is random.
     */
    public boolean isRandomEnvironment() {
        return gameData.getSelectedEnvironmentType() == null;
    }

    /**
     * Keeps environments that are unlocked, that are not pro-only unless the game is pro, and that
     * are not the excluded instance (compared by reference). Example: with A and B unlocked and A
     * excluded, the result is [B]. With only A unlocked, the list would be empty, so A itself is
     * added back and callers still get a result.
     */
    private Array<EnvironmentData> getUnlockedEnvs(EnvironmentData exludeEnv) {
        Array<EnvironmentData> envs = new Array<>();
        Array<EnvironmentData> allEnvs = gameData.getEnvironments();
        for (EnvironmentData envData : allEnvs) {
            // Choose environment from unlocked area
            if (!envData.isLocked() && (gameData.isProVersion() || !envData.isPro())
                    && envData != exludeEnv) {
                envs.add(envData);
            }
        }
        if (envs.size == 0 && exludeEnv != null) {
            envs.add(exludeEnv);
        }
        return envs;
    }

    /**
     * Clears the unseen flag on every toy, locked or not, then saves.
     */
    public void resetToysUnseenFlag() {
        Array<ToyData> toys = gameData.getToys();
        for (ToyData toyData : toys) {
            toyData.setUnseen(false);
        }
        saveGameData();
    }

    public void resetEnvironmentsUnseenFlag() {
        Array<EnvironmentData> envData = gameData.getEnvironments();
        for (EnvironmentData data : envData) {
            data.setUnseen(false);
        }
        saveGameData();
    }

    private void saveGameData() {
        LocalStateStorage.saveGameData(gameData);
    }

    /**
     * Counts unseen toys plus unseen environments; for example, two unseen toys and one unseen
     * environment give 3.
     */
    public int getUnseenStuffAmount() {
        int amount = 0;
        Array<ToyData> toys = gameData.getToys();
        for (ToyData toyData : toys) {
            if (toyData.isUnseen()) amount++;
        }
        Array<EnvironmentData> envData = gameData.getEnvironments();
        for (EnvironmentData data : envData) {
            if (data.isUnseen()) amount++;
        }
        return amount;
    }

    /**
     * Copies the JSON state onto the passed gameData, which may differ from the held one, by
     * matching prefKeys to types. Toys and environments not listed in the JSON keep their current
     * flags, and nothing is saved here.
     */
    public void refreshGameData(GameData gameData, GameDataJson json) {
        Map<ToyType, ToyData> toysByType = new HashMap<>();
        Map<EnvironmentType, EnvironmentData> envsByType = new HashMap<>();

        gameData.setProVersion(json.proVersion);

        for (ToyData toyData : gameData.getToys()) {
            toysByType.put(toyData.getType(), toyData);
        }
        for (EnvironmentData envData : gameData.getEnvironments()) {
            envsByType.put(envData.getType(), envData);
        }

        for (ToyDataJson toyJson : json.toys) {
            ToyType toyType = ToyType.fromPrefKey(toyJson.prefKey);
            ToyData toyData = toysByType.get(toyType);
            // A JSON entry whose type has no matching data object is logged and skipped, so the
            // rest of the refresh still runs.
            if (toyData == null) {
                Gdx.app.error(TAG, "Absent toy type: " + toyType);
                continue;
            }
            toyData.setLocked(toyJson.locked);
            toyData.setUnseen(toyJson.unseen);
        }

        for (EnvironmentDataJson envJson : json.environments) {
            EnvironmentType envType = EnvironmentType.fromPrefKey(envJson.prefKey);
            EnvironmentData envData = envsByType.get(envType);
            if (envData == null) {
                Gdx.app.error(TAG, "Absent environment type: " + envType);
                continue;
            }
            envData.setLocked(envJson.locked);
            envData.setUnseen(envJson.unseen);
        }

        // A null key restores random mode.
        if (json.selectedEnvPrefKey == null) {
            gameData.setSelectedEnvironmentType(null);
        } else {
            gameData.setSelectedEnvironmentType(EnvironmentType.fromPrefKey(json.selectedEnvPrefKey));
        }
    }

    /**
     * Saves straight away so the pro flag is persisted as soon as it is set.
     */
    public void onProVersionBought() {
        gameData.setProVersion(true);
        LocalStateStorage.saveGameData(gameData);
    }
}
