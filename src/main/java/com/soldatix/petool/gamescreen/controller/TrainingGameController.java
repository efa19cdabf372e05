/*
 * Runs a training mode with one toy type: a toy is created on init, and after each catch a new toy
 * of the same type follows after a one-second delay. Touches reach the toy through the
 * ToysController input listener added to the battle group.
 */
package com.soldatix.petool.gamescreen.controller;

import com.badlogic.gdx.utils.Array;
import com.soldatix.common.timer.Timer;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.BattleGroup;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.ToyBehavior;

public class TrainingGameController implements GameController {
    private static final float TOY_RESPAWN_INTERVAL = 1f;

    private final ToysController toysController;
    private final ToyType type;
    private final Timer producerTimer = new Timer();
    
    public TrainingGameController(GameContext context, BattleGroup battleGroup, ToyType toyType) {
        this.type = toyType;
        this.toysController = new ToysController(context, battleGroup);
        // The caught type is ignored; every catch starts the respawn timer.
        this.toysController.setListener(caughtType -> scheduleToyProduction());
        battleGroup.addListener(toysController.getInputHandler());
    }

    @Override
    public void dispose() {
        toysController.dispose();
    }

    @Override
    public void init() {
        createToy();
    }

    @Override
    public void update(float delta) {
        producerTimer.update(delta);
        toysController.update(delta);
    }

    @Override
    public void catchRandomToy() {
        // Catches the first toy in the list, so the choice is not random.
        Array<ToyBehavior> toys = toysController.getToys();
        if (toys.size > 0) {
            toys.first().onCatch();
        }
    }

    private void scheduleToyProduction() {
        producerTimer.start(TOY_RESPAWN_INTERVAL, this::createToy);
    }

    private void createToy() {
        toysController.createToy(type);
    }
}
