/*
 * Contract for a game mode on the game screen: setup, per-frame update, forcing a catch of one
 * toy, and disposal.
 */
package com.soldatix.petool.gamescreen.controller;

import com.badlogic.gdx.utils.Disposable;

public interface GameController extends Disposable {
    void init();
    void update(float delta);

    void catchRandomToy();
}
