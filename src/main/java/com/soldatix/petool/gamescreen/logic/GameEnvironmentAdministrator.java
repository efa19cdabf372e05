/*
 * Shows the game's starting environment at construction and, when random environments are enabled,
 * switches to a randomly picked one after each 60 to 75 second delay. The timer only advances
 * through update while active is true, which lifecycle events set between the end of the screen's
 * in-transition and the start of its out-transition. onTimeUp shows the next environment only if
 * it differs, then schedules the next change, so changes keep repeating. dispose unregisters the
 * event handler added in the constructor.
 */
package com.soldatix.petool.gamescreen.logic;

import com.badlogic.gdx.math.MathUtils;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.environment.EnvironmentManager;
import com.soldatix.petool.gamescreen.events.GameScreenLifecycleEvent;
import com.soldatix.petool.logic.GameLogic;

public class GameEnvironmentAdministrator implements TimeUpListener, EventHandler {
    private final GameContext ctx;
    private final EnvironmentManager environmentManager;
    private final Timer timer = new Timer();

    private EnvironmentData currentEnvironment;
    /**
     * Starts false, so the timer does not run until IN_TRANSITION_END arrives.
     */
    private boolean active;

    public GameEnvironmentAdministrator(GameContext ctx) {
        this.ctx = ctx;
        this.environmentManager = ctx.getEnvironmentManager();

        init();
        // Only random mode schedules the first change here; each later change is scheduled from
        // onTimeUp.
        if (GameLogic.inst().isRandomEnvironment()) {
            scheduleEnvironmentChange();
        }
        ctx.getEvents().addHandler(this, GameScreenLifecycleEvent.class);
    }

    private void init() {
        currentEnvironment = GameLogic.inst().getEnvironment();
        environmentManager.showEnvironment(currentEnvironment);
    }

    @Override
    public void handle(EventInfo eventInfo) {
        if (eventInfo instanceof GameScreenLifecycleEvent) {
            onGameScreenLyfecycleEvent((GameScreenLifecycleEvent) eventInfo);
        }
    }

    private void onGameScreenLyfecycleEvent(GameScreenLifecycleEvent event) {
        // Any other lifecycle type leaves active unchanged.
        switch (event.getType()) {
            case IN_TRANSITION_END:
                active = true;
                break;
            case OUT_TRANSITION_BEGIN:
                active = false;
                break;
        }
    }

    private void scheduleEnvironmentChange() {
        // The delay uses the same units as the delta passed to update, e.g. a draw of 68.4 fires
        // after 68.4 units of active time.
        timer.start(MathUtils.random(60f, 75f), this);
    }

    public void update(float delta) {
        if (active) {
            timer.update(delta);
        }
    }

    @Override
    public void onTimeUp() {
        EnvironmentData nextEnvironment = GameLogic.inst().getRandomEnvironment(currentEnvironment);
        // This compares references, so if the random pick returns the current object the manager
        // is not asked to show it again.
        if (nextEnvironment != currentEnvironment) {
            currentEnvironment = nextEnvironment;
            environmentManager.showEnvironment(nextEnvironment);
        }
        // Rescheduled whether or not the environment changed.
        scheduleEnvironmentChange();
    }

    public void dispose() {
        ctx.getEvents().removeHandler(this);
    }
}
