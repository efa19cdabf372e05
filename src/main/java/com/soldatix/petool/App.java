/*
 * Root of the libGDX game: it owns the shared services (input multiplexer, events, pause,
 * settings, localization, purchases, sounds, game data) and hands them out through the static inst
 * accessor. Startup runs in two steps: create prepares input, colors, settings, language and
 * purchases and shows the loading screen, which calls onLoadComplete with the loaded assets, where
 * the overlay, sound, music and game data are built before the title screen. Each frame clamps the
 * delta time, lets the pause manager scale it for the screens, and drives music and overlay with
 * the unscaled value. In debug mode, function keys toggle pause, restart, unlock content and
 * reload or switch languages.
 */
package com.soldatix.petool;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Logger;
import com.soldatix.common.AppColors;
import com.soldatix.common.CommonUtils;
import com.soldatix.common.PauseManager;
import com.soldatix.common.PrioritizedInputMultiplexer;
import com.soldatix.common.eventmanager.EventManager;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.i18n.I18NBundleManager;
import com.soldatix.petool.common.ScreenRecreator;
import com.soldatix.petool.common.events.GlobalSuspendEvent;
import com.soldatix.petool.common.events.ResizeEvent;
import com.soldatix.petool.common.soundmanager.MusicManager;
import com.soldatix.petool.common.soundmanager.SoundManager;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.LocalStateStorage;
import com.soldatix.petool.data.SettingsInitializer;
import com.soldatix.petool.data.SettingsModel;
import com.soldatix.petool.data.SettingsStorage;
import com.soldatix.petool.data.ToyData;
import com.soldatix.petool.loadscreen.LoadScreen;
import com.soldatix.petool.loadscreen.PostLoadTransition;
import com.soldatix.petool.logic.GameLogic;
import com.soldatix.petool.logic.SuccessfulPurchaseRestoreHandler;
import com.soldatix.petool.overlayscene.OverlayScene;
import com.soldatix.petool.purchases.PurchaseController;
import com.soldatix.petool.titlescreen.TitleScreen;
import com.soldatix.screenmanager.Screen;
import com.soldatix.screenmanager.transitionstack.TransitionStackScreenManager;
import com.soldatix.screenmanager.transitionstack.transitions.SlideTransition;

public class App extends TransitionStackScreenManager implements LoadScreen.Listener {
    private final static String TAG = App.class.getSimpleName();

    public static final String PREF_DEFAULT = "prefs.xml";
    private static final String APP_COLORS_PATH = "data/colors.txt";

    /**
     * Set in create, not in the constructor, so inst throws until the game has been created.
     */
    private static App instance;

    public static App inst() {
        if (instance == null) {
            throw new NullPointerException("Not yet, BITCH!");
        }
        return instance;
    }

    private final AppParams params;
    private final ActionResolver actionResolver;
    private final PrioritizedInputMultiplexer inputMultiplexer;
    private final EventManager eventManager;
    private final PauseManager pauseManager;

    private I18NBundleManager internationalization;
    private AssetManager assets;
    private SettingsModel settings;

    private SoundManager soundManager;
    private MusicManager musicManager;

    private GameData gameData;
    private OverlayScene overlayScene;
    private PurchaseController purchaseController;

    public App(AppParams params, ActionResolver actionResolver) {
        if (params == null) {
            throw new NullPointerException("params required");
        }
        if (params.appearance == null) {
            // A missing appearance is filled here with a random value from the enum, so later code
            // can rely on it being set.
            params.appearance = CommonUtils.random(GameAppearance.values());
        }

        this.actionResolver = actionResolver;
        this.params = params;
        this.inputMultiplexer = new PrioritizedInputMultiplexer();
        this.inputMultiplexer.setMaxPointers(Integer.MAX_VALUE);
        // The global handler gets priority Integer.MAX_VALUE and the debug one -Integer.MAX_VALUE,
        // placing them at opposite ends of the multiplexer's priority range; the debug handler
        // exists only when params.debug is true.
        this.inputMultiplexer.addProcessor(new GlobalInputHandler(), Integer.MAX_VALUE);
        if (params.debug) {
            this.inputMultiplexer.addProcessor(new GlobalDebugInputHandler(), -Integer.MAX_VALUE);
        }

        this.eventManager = new EventManager();
        this.pauseManager = new PauseManager();
    }

    @Override
    public void create() {
        super.create();
        // Set again after a debug restart, since create runs again on the same object.
        instance = this;

        Gdx.app.setLogLevel(params.debug ? Logger.DEBUG : Logger.INFO);
        if (params.debug) {
            Gdx.app.log(TAG, "Game runs in debug mode");
        }

        Gdx.input.setCatchBackKey(true);
        Gdx.input.setInputProcessor(inputMultiplexer);

        AppColors.registerColors(APP_COLORS_PATH);

        // Settings are read before localization because the start language comes from them.
        settings = SettingsInitializer.create(params);

        internationalization = new I18NBundleManager();
        configureInternationalization();

        purchaseController = new PurchaseController(params.purchaseManager);
        SuccessfulPurchaseRestoreHandler handler = new SuccessfulPurchaseRestoreHandler();
        purchaseController.setSuccessfulPurchaseListener(handler);
        purchaseController.setSuccessfulRestoreListener(handler);

        // The loading screen gets this as its listener and reports back through onLoadComplete.
        showScreen(new LoadScreen(params, this));
    }

    private void configureInternationalization() {
        internationalization.addResourcePath("i18n/common");
        internationalization.addResourcePath("i18n/toys");
        internationalization.addResourcePath("i18n/environments");

        I18N.setCurrentLanguageAndLoad(settings.getLanguage());
        // Later switches (settings screen, F11) go to the settings, which send
        // LanguageChangedEvent, and are stored for the next launch.
        internationalization.setLanguageListener(language -> {
            settings.setLanguage(language);
            SettingsStorage.setLanguage(language);
        });
    }

    @Override
    public void onLoadComplete(AssetManager assets) {
        this.assets = assets;

        overlayScene = new OverlayScene(assets);
        overlayScene.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        soundManager = new SoundManager(assets);
        musicManager = new MusicManager(assets, settings);

        this.gameData = new GameData();
        // The new GameData is given to GameLogic together with the purchase controller made in
        // create, and is then refreshed from local storage.
        GameLogic.init(gameData, purchaseController);
        LocalStateStorage.refreshGameData(gameData);

        showScreen(new TitleScreen().playSlideAnimationOnShow(), false, new PostLoadTransition());
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        ResizeEvent.dispatch(width, height);

        // The overlay exists only after loading finishes, so resizes during loading skip it;
        // onLoadComplete sizes it once from the current window.
        if (overlayScene != null) {
            overlayScene.resize(width, height);
        }
    }

    @Override
    public void render(float dt) {
        // A long frame is capped at 1/30 s, so a 0.5 s stall advances the game by only about 0.033
        // s instead of jumping ahead.
        dt = Math.min(dt, 1f / 30f);
        // The pause manager turns the capped delta into the one the screens see, which is how a
        // held pause reaches them.
        float scaledDt = pauseManager.affect(dt);
        super.render(scaledDt);

        // Do not affect music and overlay animation with pause state and scaling the delta time.
        if (musicManager != null) musicManager.update(dt);
        if (overlayScene != null) overlayScene.render(dt);
    }

    @Override
    public void dispose() {
        // The overlay and super.dispose run before the asset manager is disposed, so the assets
        // outlive everything released before them.
        if (overlayScene != null) overlayScene.dispose();
        overlayScene = null;
        super.dispose();

        if (assets != null) {
            assets.dispose();
            assets = null;
        }
    }

    public AppParams getParams() {
        return params;
    }

    public ActionResolver getActionResolver() {
        return actionResolver;
    }

    public PrioritizedInputMultiplexer getInput() {
        return inputMultiplexer;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public PauseManager getPauseManager() {
        return pauseManager;
    }

    public AssetManager getAssets() {
        return assets;
    }

    public SettingsModel getSettings() {
        return settings;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    public I18NBundleManager getInternationalization() {
        return internationalization;
    }

    public GameData getGameData() {
        return gameData;
    }

    public AppParams.PurchaseDebugUtils getPurchaseDebugUtils() {
        return params.purchaseDebugUtils;
    }

    /**
     * Music is reset and every pause released before dispose and create run again; the final input
     * multiplexer, event manager and pause manager stay the same objects across the restart, so
     * the release keeps a held pause from carrying over into the new session.
     */
    private void restartGame() {
        if (musicManager != null) {
            musicManager.reset();
        }
        pauseManager.releaseAll();
        dispose();
        create();
    }

    private void restartCurrentScreen() {
        Screen currentScreen = getCurrentScreen();
        // Only screens that implement ScreenRecreator can rebuild themselves; the new instance
        // replaces the current one with a slide transition.
        if (currentScreen instanceof ScreenRecreator) {
            showScreen(((ScreenRecreator) currentScreen).recreate(), false, new SlideTransition());
        } else {
            Gdx.app.error(TAG, currentScreen.getClass().getSimpleName() + " doesn't support restart feature.");
        }
    }

    /**
     * Registered at the top priority but overrides no methods, so InputAdapter's defaults report
     * every event as not handled.
     */
    private class GlobalInputHandler extends InputAdapter {

    }

    private class GlobalDebugInputHandler extends InputAdapter {
        /**
         * Tracks whether F1 currently holds the debug pause, so each press alternates holdPause
         * and releasePause under the same key.
         */
        private boolean paused = false;

        @Override
        public boolean keyDown(int keycode) {
            switch (keycode) {
                case Input.Keys.F1:
                    if (paused) pauseManager.releasePause("debug");
                    else pauseManager.holdPause("debug");
                    paused = !paused;
                    return true;
                case Input.Keys.F4:
                    GlobalSuspendEvent.dispatchHold();
                    return true;
                case Input.Keys.F5:
                    GlobalSuspendEvent.dispatchRelease();
                    return true;
                case Input.Keys.F8:
                    Gdx.app.log(TAG, "Restarting the game");
                    restartGame();
                    return true;
                case Input.Keys.F9:
                    Gdx.app.log(TAG, "Restarting current screen");
                    restartCurrentScreen();
                    return true;
                case Input.Keys.F7: {
                    Gdx.app.log(TAG, "Unlocking all stuff!");
                    if (!gameData.isProVersion()) {
                        gameData.setProVersion(true);
                    }

                    // Loops over copies of the toy and environment lists, so changes that
                    // unlocking makes to the originals cannot disturb the iteration.
                    for (ToyData toyData : new Array<>(gameData.getToys())) {
                        if (!toyData.isLocked()) continue;
                        GameLogic.inst().unlockToy(toyData);
                    }
                    for (EnvironmentData environmentData : new Array<>(gameData.getEnvironments())) {
                        if (!environmentData.isLocked()) continue;
                        GameLogic.inst().unlockEnvironment(environmentData);
                    }
                    // Releases a global suspend after unlocking, as F5 does.
                    GlobalSuspendEvent.dispatchRelease();
                    return true;
                }
                case Input.Keys.F10:
                    Gdx.app.log(TAG, "Reloading localization files");
                    // Reloads the current language's files by setting the same language again.
                    I18N.setCurrentLanguageAndLoad(I18N.getCurrentLanguage());
                    return true;
                case Input.Keys.F11:
                    Gdx.app.log(TAG, "Switching language to the next one");
                    I18N.switchToNextLanguage();
                    return true;
                default:
                    // Unhandled keys fall through to InputAdapter, which reports them as not
                    // handled, so other processors still receive them.
                    return super.keyDown(keycode);
            }
        }
    }
}
