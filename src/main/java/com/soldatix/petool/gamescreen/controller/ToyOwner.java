/*
 * Called by a toy behavior to leave its owner; ToysController drops it and reports it as caught.
 */
package com.soldatix.petool.gamescreen.controller;

import com.soldatix.petool.gamescreen.behavior.ToyBehavior;

public interface ToyOwner {
    void onRemove(ToyBehavior behavior);
}
