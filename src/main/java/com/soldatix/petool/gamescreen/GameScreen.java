/*
 * Game screen that builds and owns the stage, its viewport and batch, and the screen-scoped
 * managers, and passes itself to its children as their GameContext. Actors are stacked in the
 * order they are added: environment bottom group, battle group, top particle effects, HUD, and
 * environment top group. Each frame runs the screen logic, clears the screen, acts and draws the
 * stage, then updates sounds. Lifecycle callbacks dispatch the matching GameScreenLifecycleEvents.
 * The stage receives input only between the end of the in-transition and the start of the
 * out-transition, and screen size changes are handled only after show.
 */
package com.soldatix.petool.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventManager;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.ParticleEffectsGroup;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.petool.App;
import com.soldatix.petool.common.BaseScreen;
import com.soldatix.petool.common.GameMode;
import com.soldatix.petool.common.ScreenRecreator;
import com.soldatix.petool.common.reward.ToyReward;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.data.GameScreenSize;
import com.soldatix.petool.data.events.GameScreenSizeChangedEvent;
import com.soldatix.petool.gamescreen.environment.EnvironmentManager;
import com.soldatix.petool.gamescreen.events.GameScreenLifecycleEvent;
import com.soldatix.petool.gamescreen.events.PostHelpHintEvent;
import com.soldatix.petool.gamescreen.hud.HudGroup;
import com.soldatix.petool.gamescreen.logic.GameScreenLogic;
import com.soldatix.petool.logic.GameLogic;
import com.soldatix.screenmanager.transitionstack.TransitionScreen;

public class GameScreen extends BaseScreen implements ScreenRecreator, GameContext, EventHandler {

    /**
     * Set to true in show and reported through isScreenShown.
     */
    private boolean screenShown;

    private final GameMode gameMode;

    private final GamePauseManager pauseManager;
    private final PendingRewardsManager pendingRewardsManager;

    private final ExtendViewport viewport;
    private final PolygonSpriteBatch batch;
    private final StageX stage;

    private final GameSoundManager sounds;

    private final EnvironmentManager environmentManager;
    private final BattleGroup battleGroup;
    private final HudGroup hudGroup;
    private final GameScreenLogic logic;

    public GameScreen(GameMode gameMode) {
        // Save arguments
        this.gameMode = gameMode;
        // Create stuff needed for initialization
        AssetManager assets = getAssets();

        // Both managers are final fields assigned here, before BattleGroup, HudGroup and
        // GameScreenLogic receive this screen as their context.
        pauseManager = new GamePauseManager(this);
        pendingRewardsManager = new PendingRewardsManager();

        environmentManager = new EnvironmentManager(this);

        GameScreenSize gameScreenSize = App.inst().getSettings().getGameScreenSize();
        // The saved game screen size becomes the viewport's minimum world size. ExtendViewport
        // keeps that minimum and extends one axis to match the window's aspect ratio.
        viewport = new ExtendViewport(gameScreenSize.width, gameScreenSize.height);

        // The stage draws with this batch and getBatch exposes it; the screen owns it and disposes
        // it in dispose.
        batch = new PolygonSpriteBatch();
        stage = new StageX(viewport, batch);
        // This first listener handles the four-finger environment switch and the keys; the second
        // listener added below only plays tap sounds.
        stage.addListener(new InputHandler());

        sounds = new GameSoundManager(App.inst().getSoundManager());

        // The add order sets the draw order: actors added later draw on top and are hit-tested
        // first.
        stage.addActor(environmentManager.getBottomGroup());

        battleGroup = new BattleGroup(this, gameMode);
        stage.addActor(battleGroup);

        // Given the context's shared key as its actor name.
        ParticleEffectsGroup effectsGroup = new ParticleEffectsGroup(assets);
        effectsGroup.setName(KEY_TOP_EFFECTS_GROUP);
        stage.addActor(effectsGroup);
        hudGroup = new HudGroup(this);
        stage.addActor(hudGroup);

        stage.addActor(environmentManager.getTopGroup());

        // Screen input handlling
        stage.addListener(new InputHandler() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Skips touches that are already handled, such as the four-finger switch in the
                // first listener. Returning false leaves the touch unhandled.
                if (event.isHandled()) return false;

                // MathUtils.random with inclusive bounds picks one of three tap sounds, game_tap0
                // to game_tap2, played at half volume at the touch position. The last argument is
                // the same for all three variants.
                sounds.playSound("game_tap" + MathUtils.random(0, 2), 0.5f, x, y, "game_tap");
                return false;
            }
        });

        // The controller is initialized only after BUTTON_PRESS_DURATION, one second. This is a
        // stage-level action run by stage.act with the raw delta, so the pause manager does not
        // delay it.
        stage.addAction(Actions.delay(BUTTON_PRESS_DURATION, Actions.run(new Runnable() {
            @Override
            public void run() {
                battleGroup.init();
            }
        })));

        // Created last, when every context getter returns an assigned object.
        logic = new GameScreenLogic(this);
    }

    @Override
    public TransitionScreen recreate() {
        // Builds a new screen with the same game mode; no other state from this screen carries
        // over.
        return new GameScreen(gameMode);
    }

    @Override
    public void show() {
        super.show();

        screenShown = true;

        // The flag is set before SHOW is dispatched, so handlers of SHOW already read
        // isScreenShown as true.
        GameScreenLifecycleEvent.dispatch(this, GameScreenLifecycleEvent.Type.SHOW);

        App.inst().getEventManager().addHandler(this,
                GameScreenSizeChangedEvent.class);
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recenters the camera on the updated world size.
        viewport.update(width, height, true);
    }

    @Override
    public void render(float delta) {
        // Screen logic gets the raw frame delta, before the stage acts.
        logic.update(delta);

        Gdx.gl20.glClearColor(0, 0, 0, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();

        // Sounds update after drawing, also with the raw delta.
        sounds.update(delta);
    }

    @Override
    public void hide() {
        super.hide();

        // The handler is removed before HIDE is dispatched, so a size change raised from a HIDE
        // handler no longer reaches this screen.
        App.inst().getEventManager().removeHandler(this);
        GameScreenLifecycleEvent.dispatch(this, GameScreenLifecycleEvent.Type.HIDE);
    }

    @Override
    public void dispose() {
        super.dispose();

        logic.dispose();
        environmentManager.dispose();
        battleGroup.dispose();
        App.inst().getEventManager().removeHandler(sounds);

        // The batch and stage are released last, after the parts that draw through them have been
        // disposed.
        batch.dispose();
        stage.dispose();
    }

    @Override
    public void onInTransEnd() {
        super.onInTransEnd();

        // From here on the stage receives input, until onOutTransBegin removes it.
        App.inst().getInput().addProcessor(stage, 0); // Adding input processor.
        GameScreenLifecycleEvent.dispatch(this, GameScreenLifecycleEvent.Type.IN_TRANSITION_END);
    }

    @Override
    public void onOutTransBegin() {
        // OUT_TRANSITION_BEGIN is dispatched before the superclass step and before input is
        // removed, the reverse of the order in onInTransEnd.
        GameScreenLifecycleEvent.dispatch(this, GameScreenLifecycleEvent.Type.OUT_TRANSITION_BEGIN);
        super.onOutTransBegin();

        App.inst().getInput().removeProcessor(stage); // Removing input processor.
    }

    // ===========================
    // Context methods
    // ===========================

    @Override
    public PendingRewardsManager getPendingRewardsManager() {
        return pendingRewardsManager;
    }

    @Override
    public StageX getStage() {
        return stage;
    }

    @Override
    public Batch getBatch() {
        return batch;
    }

    @Override
    public AssetManager getAssets() {
        // Assets come from the app-wide manager, so dispose leaves them alone.
        return App.inst().getAssets();
    }

    @Override
    public BattleGroup getBattleGroup() {
        return battleGroup;
    }

    @Override
    public EnvironmentManager getEnvironmentManager() {
        return environmentManager;
    }

    @Override
    public HudGroup getHud() {
        return hudGroup;
    }

    @Override
    public GameSoundManager getSounds() {
        return sounds;
    }

    @Override
    public EventManager getEvents() {
        return App.inst().getEventManager();
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public GamePauseManager getPauseManager() {
        return pauseManager;
    }

    @Override
    public boolean isScreenShown() {
        return screenShown;
    }

    // ===========================
    // Event handling
    // ===========================

    @Override
    public void handle(EventInfo info) {
        // show registers only GameScreenSizeChangedEvent, and any other event type is ignored.
        if (info instanceof GameScreenSizeChangedEvent) {
            setupViewportSize();

            return;
        }
    }

    /**
     * Reads the saved size again instead of the event's value, sets it as the new minimum world
     * size, then reruns resize with the current window size so the change takes effect at once.
     */
    private void setupViewportSize() {
        // Set viewport size.
        GameScreenSize gameScreenSize = App.inst().getSettings().getGameScreenSize();
        viewport.setMinWorldWidth(gameScreenSize.width);
        viewport.setMinWorldHeight(gameScreenSize.height);
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }


    // Processes screen inputs.
    private class InputHandler extends InputListener {
        /**
         * Per-listener switch for stage debug drawing, flipped with Q.
         */
        private boolean stageDebugging = false;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Change environment with a fourth simultaneous touch.
            if (pointer == 3) {
                // pointer is zero-based, so 3 is the fourth finger down. Returning true marks the
                // event handled, so the tap sound listener skips it.
                environmentManager.showEnvironment(GameLogic.inst().getEnvironment());
                return true;
            }
            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            // Ignores keys that an earlier listener has already handled.
            if (event.isHandled()) return false;

            // Debug keys
            if (App.inst().getParams().debug) {
                // Debug keys work only when the debug parameter is set. E shows the environment
                // GameLogic reports, W grants a lizard toy reward, Q toggles stage debug lines,
                // and R has the controller catch a random toy.
                if (keycode == Input.Keys.E) {
                    environmentManager.showEnvironment(GameLogic.inst().getEnvironment());
                    return true;
                }
                if (keycode == Input.Keys.W) {
                    pendingRewardsManager.rewardReceived(new ToyReward(App.inst().getGameData().findToy(ToyType.LIZARD)));
                    return true;
                }

                if (keycode == Input.Keys.Q) {
                    // The assignment flips the field, and its new value is passed to setDebugAll.
                    stage.setDebugAll(stageDebugging = !stageDebugging);
                    return true;
                }
                if (keycode == Input.Keys.R) {
                    battleGroup.getController().catchRandomToy();
                    return true;
                }
            }

            // Back keys
            if (keycode == Input.Keys.BACK) {
                // BACK does not leave the screen; it posts a localized help hint instead.
                PostHelpHintEvent.dispatch(I18N.get("hint_use_game_buttons"));
                return true;
            }

            if (keycode == Input.Keys.ESCAPE) {
                // ESCAPE opens the HUD pause menu, and returning true marks the key handled.
                hudGroup.showPauseMenu();
                return true;
            }

            return super.keyDown(event, keycode);
        }
    }
}
