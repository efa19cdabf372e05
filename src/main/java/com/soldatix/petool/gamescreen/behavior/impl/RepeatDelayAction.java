/*
 * A DelayAction whose wait is drawn uniformly from delayMin to delayMax at construction and again
 * on each restart, so every repetition of the wrapped action waits a fresh random time.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;

public class RepeatDelayAction extends DelayAction {

    private final float delayMin;
    private final float delayMax;

    public RepeatDelayAction(float delayMin, float delayMax, Action action) {
        this.delayMin = delayMin;
        this.delayMax = delayMax;

        setDuration(nextInterval());
        setAction(action);
    }

    @Override
    public void restart() {
        super.restart();
        // super.restart resets the elapsed time first; the new duration is then drawn for the next
        // run.
        setDuration(nextInterval());
    }

    private float nextInterval() {
        return MathUtils.random(delayMin, delayMax);
    }

}
