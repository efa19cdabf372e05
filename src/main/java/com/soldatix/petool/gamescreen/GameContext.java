/*
 * Shared access point that game-screen parts receive in place of the screen itself. It exposes the
 * stage, batch, assets and mode, the main groups, and the screen-scoped managers and events.
 */
package com.soldatix.petool.gamescreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.soldatix.common.eventmanager.EventManager;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.petool.common.GameMode;
import com.soldatix.petool.gamescreen.environment.EnvironmentManager;
import com.soldatix.petool.gamescreen.hud.HudGroup;

public interface GameContext {

    /**
     * GameScreen sets this as the actor name of the particle effects group it adds above the
     * battle group.
     */
    String KEY_TOP_EFFECTS_GROUP = "key_top_effects_group";
    /**
     * In seconds: GameScreen uses it as the delay before the battle group's controller is
     * initialized.
     */
    float BUTTON_PRESS_DURATION = 1f;

    boolean isScreenShown();

    StageX getStage();
    Batch getBatch();
    AssetManager getAssets();
    GameMode getGameMode();

    BattleGroup getBattleGroup();
    HudGroup getHud();
    GameSoundManager getSounds();
    EnvironmentManager getEnvironmentManager();
    GamePauseManager getPauseManager();
    PendingRewardsManager getPendingRewardsManager();

    EventManager getEvents();

}
