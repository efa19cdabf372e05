/*
 * Holds the live toy behaviors of one game mode. It creates each toy actor with its behavior,
 * passes battle-group touches and frame updates on to them, and removes them when they report back
 * through ToyOwner. The battleground size arrives through BattleGroupResizedEvent and is cached;
 * toys created after that are sized at once, and all existing toys are resized on each event.
 * Every removal is passed to the listener as a catch of that toy type.
 */
package com.soldatix.petool.gamescreen.controller;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;
import com.soldatix.petool.common.toys.BaseToy;
import com.soldatix.petool.common.toys.ToyFactory;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.BattleGroup;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.BehaviorFactory;
import com.soldatix.petool.gamescreen.behavior.ToyBehavior;
import com.soldatix.petool.gamescreen.events.BattleGroupResizedEvent;

public class ToysController implements ToyOwner, EventHandler {

    private final GameContext ctx;
    private final BattleGroup battleGroup;

    private final Array<ToyBehavior> toys = new Array<>();
    private final InputListener inputHandler;
    private Listener listener;

    // Battleground size
    private float battlegroundWidth = -1f;
    /**
     * Both stay at -1 until the first BattleGroupResizedEvent; createToy checks them to tell
     * whether a size is known yet.
     */
    private float battlegroundHeight = -1f;
    private final Vector2 tmp = new Vector2();

    public ToysController(GameContext ctx, BattleGroup battleGroup) {
        this.ctx = ctx;
        this.battleGroup = battleGroup;
        this.inputHandler = new ControllerInputHandler();

        // Registered on the app-wide event manager and removed again in dispose.
        App.inst().getEventManager().addHandler(this, BattleGroupResizedEvent.class);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public InputListener getInputHandler() {
        return inputHandler;
    }

    public void createToy(ToyType type) {
        BaseToy toy = ToyFactory.create(type);
        battleGroup.addActor(toy);

        ToyBehavior behavior = BehaviorFactory.create(ctx, toy, type, this);
        // Added to the list before sizing, so a toy created before any resize is still sized by
        // initToys when the first event arrives.
        toys.add(behavior);

        // If size is initiated - init toy immediately
        if (battlegroundWidth > 0 && battlegroundHeight > 0) {
            behavior.onResize(battlegroundWidth, battlegroundHeight);
        }
    }

    @Override
    public void handle(EventInfo eventInfo) {
        if (eventInfo instanceof BattleGroupResizedEvent) {
            onResize((BattleGroupResizedEvent) eventInfo);
        }
    }

    private void onResize(BattleGroupResizedEvent event) {
        battlegroundWidth = event.getWidth();
        battlegroundHeight = event.getHeight();

        initToys();
    }

    private void initToys() {
        for (ToyBehavior c : toys) {
            c.onResize(battlegroundWidth, battlegroundHeight);
        }
    }

    /**
     * Every toy sees the touch, since |= always evaluates its right side and an earlier catch does
     * not stop later toys; returning true marks the touch as handled for this scene2d listener.
     */
    private boolean onTouchDown(float x, float y) {
        boolean result = false;
        for (int i = 0; i < toys.size; i++) {
            result |= toys.get(i).onTouchDown(x, y);
        }
        return result;
    }

    public void update(float delta) {
        for (int i = 0; i < toys.size; i++) {
            toys.get(i).update(delta);
        }
    }

    @Override
    public void onRemove(ToyBehavior behavior) {
        // Removed by identity; every call is then reported to the listener as a catch of that
        // type.
        toys.removeValue(behavior, true);
        if (listener != null) listener.onToyCaught(behavior.getType());
    }

    public void dispose() {
        // Unregisters from resize events, then disposes each behavior.
        App.inst().getEventManager().removeHandler(this);

        for (ToyBehavior behavior : toys) {
            behavior.dispose();
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see later additions and removals.
     */
    public Array<ToyBehavior> getToys() {
        return toys;
    }

    private class ControllerInputHandler extends InputListener {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return onTouchDown(x, y);
        }
    }

    public interface Listener {
        void onToyCaught(ToyType type);
    }
}
