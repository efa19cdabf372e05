/*
 * Creates the environment administrator for a game context and forwards each frame's update and
 * the final dispose to it.
 */
package com.soldatix.petool.gamescreen.logic;

import com.soldatix.petool.gamescreen.GameContext;

public class GameScreenLogic {

    private final GameEnvironmentAdministrator gameEnvironmentAdministrator;

    public GameScreenLogic(GameContext context) {
        gameEnvironmentAdministrator = new GameEnvironmentAdministrator(context);
    }

    public void update(float delta) {
        gameEnvironmentAdministrator.update(delta);
    }

    public void dispose() {
        gameEnvironmentAdministrator.dispose();
    }
}
