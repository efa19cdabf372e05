/*
 * Drives the game screen through the headless helpers. play() opens a game from the title and
 * closes the help, then tests catch toys by touch or through the controller, count spawned toys
 * frame by frame, use the pause menu and watch environments and modes change. The toys controller
 * and the current environment controller are private, so they are read by field name through
 * field(). The game field must be set by play() or open() before toys() or shownEnvironment() is
 * called.
 */
package com.soldatix.petool.gamescreen.hud;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.common.i18n.I18N;
import com.soldatix.petool.common.GameMode;
import com.soldatix.petool.common.reward.Reward;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.EnvironmentType;
import com.soldatix.petool.data.GameScreenSize;
import com.soldatix.petool.data.SettingsStorage;
import com.soldatix.petool.gamescreen.GameScreen;
import com.soldatix.petool.gamescreen.behavior.ToyBehavior;
import com.soldatix.petool.gamescreen.controller.ToysController;
import com.soldatix.petool.logic.GameLogic;
import com.soldatix.petool.titlescreen.TitleScreen;
import org.junit.Before;
import org.junit.Test;

import static com.soldatix.petool.Headless.*;
import static org.junit.Assert.*;

/** The game screen's toys, catching, rewards, hints, pause menu and game modes. */
public class GameScreenTest {
    /**
     * Screen under test; play() sets it, and it is set again when a test opens a new GameScreen.
     */
    private GameScreen game;

    @Before
    public void firstLaunch() {
        wipe();
        start();
    }

    /** Opens the common game from the title, past the help shown on the first game. */
    private void play() {
        click(text(I18N.get("title_screen_play")));
        game = open(GameScreen.class);
        // The help message has to appear before BACK is sent; after 40 frames BACK is pressed, and
        // play() waits until no HelpMsg is left on the stage.
        find(HelpMsg.class);
        frames(40);
        key(Input.Keys.BACK);
        await(() -> findAll(stage(), HelpMsg.class, m -> true).isEmpty());
    }

    private Array<ToyBehavior> toys() {
        // The controller keeps its toys in a private field read by name, so renaming that field
        // breaks every test that uses toys().
        ToysController toys = field(game.getBattleGroup().getController(), "toysController");
        return toys.getToys();
    }

    /**
     * A paw touches a toy on the screen until one is caught; some toys can't be caught in some
     * phases of their behaviour (hidden, flying off), so a touch may only make them react.
     */
    private void catchToyByTouch() {
        await(() -> {
            // Only the first toy is touched, and only while it is more than 100 units inside every
            // stage edge; otherwise the step returns false and await tries again.
            if (toys().size == 0 || !inside(toys().first().getPos())) return false;
            ToyBehavior toy = toys().first();
            touch(game.getStage(), toy.getPos().x, toy.getPos().y, 0, 1);
            // A catch means this very instance has left the list: contains with true compares by
            // identity, so a new toy of the same type doesn't count.
            return !toys().contains(toy, true);
        });
    }

    private boolean inside(Vector2 p) {
        return p.x > 100 && p.y > 100 && p.x < game.getStage().getWidth() - 100 && p.y < game.getStage().getHeight() - 100;
    }

    /**
     * Catches n toys through the controller, waiting each time until a toy exists, then runs two
     * more frames before the caller's asserts.
     */
    private void catchToys(int n) {
        for (int i = 0; i < n; i++) {
            await(() -> toys().size > 0);
            game.getBattleGroup().getController().catchRandomToy();
        }
        frames(2);
    }

    @Test
    public void touchingToysCatchesThemAndFiveCatchesEarnAReward() {
        play();
        GoalIndicator goal = game.getHud().getGoalIndicator();
        assertTrue(goal.isVisible());
        for (int i = 0; i < 5; i++) catchToyByTouch();
        // Five catches give exactly one pending reward, and the goal label starts again at 0/10
        // for the next reward.
        assertEquals(1, game.getPendingRewardsManager().getPendingRewards().size);
        find(RewardBoxButton.class);
        assertEquals("0/10", ((Label) field(goal, "lblValue")).getText().toString());
    }

    @Test
    public void everyToyTypeRunsItsBehaviourUntilCaught() {
        play();
        ToysController toys = field(game.getBattleGroup().getController(), "toysController");
        // Waits for the one toy allowed by the default limit, so the created toys start at index
        // 1, as the loop below checks.
        await(() -> toys.getToys().size == 1);
        for (ToyType type : ToyType.values()) toys.createToy(type);
        for (int i = 0; i < ToyType.values().length; i++) {
            assertEquals(ToyType.values()[i], toys.getToys().get(i + 1).getType());
        }
        // No toy is removed during 300 frames, so none of the behaviours ends on its own; the loop
        // then catches every toy directly with onCatch.
        frames(300);
        assertEquals(ToyType.values().length + 1, toys.getToys().size);
        while (toys.getToys().size > 0) toys.getToys().first().onCatch();
    }

    @Test
    public void rewardsComeAfterFiveCatchesThenTenAndOneProItemIsTeased() {
        play();
        // The first reward comes at 5 catches and then one every 10: after 5 + 10 + 10 = 25
        // catches there are three, and the goal is still shown.
        catchToys(5);
        catchToys(10);
        catchToys(10);
        assertEquals(3, game.getPendingRewardsManager().getPendingRewards().size);
        assertTrue(game.getHud().getGoalIndicator().isVisible());
        catchToys(10);
        Array<?> rewards = game.getPendingRewardsManager().getPendingRewards();
        assertEquals(4, rewards.size);
        // The fourth reward, at 35 catches, is a locked pro reward, and after it the goal
        // indicator is hidden.
        assertTrue(((Reward) rewards.peek()).isPro());
        assertTrue(((Reward) rewards.peek()).isLocked());
        assertFalse(game.getHud().getGoalIndicator().isVisible());
    }

    @Test
    public void theMaxToysSettingSpawnsThatManyToysOneSecondApart() {
        play();
        await(() -> toys().size == 1);
        // Raising the limit to 3 adds toys one at a time: still 1 after 25 frames, 2 after 35, 3
        // after 65, and no more after 125.
        app.getSettings().setGameScreenMaxToys(3);
        frames(25);
        assertEquals(1, toys().size);
        frames(10);
        assertEquals(2, toys().size);
        frames(30);
        assertEquals(3, toys().size);
        frames(60);
        assertEquals(3, toys().size);
    }

    @Test
    public void pauseMenuOpensOnALongPressAndHoldsTheGame() {
        play();
        // A 10-frame press is too short to open the menu; a 35-frame press opens it, and 20 more
        // frames run before the pause is checked.
        press(find(PauseButton.class), 10);
        assertTrue(findAll(stage(), PauseMenuMsg.class, m -> true).isEmpty());
        press(find(PauseButton.class), 35);
        find(PauseMenuMsg.class);
        frames(20);
        assertTrue(game.getPauseManager().isPaused());

        Slider slider = find(Slider.class);
        // A touch two units short of the slider's right end sets its top value, which both the
        // settings and SettingsStorage report as 5.
        Vector2 end = slider.localToStageCoordinates(new Vector2(slider.getWidth() - 2, slider.getHeight() / 2));
        touch(game.getStage(), end.x, end.y, 0, 1);
        assertEquals(5, app.getSettings().getGameScreenMaxToys());
        assertEquals(5, SettingsStorage.getGameScreenMaxToys());

        click(button("btn_resize_up"));
        assertEquals(GameScreenSize.Large, SettingsStorage.getGameScreenSize());
        // The Large size sets the viewport's minimum world width to 2000.
        assertEquals(2000f, ((ExtendViewport) game.getStage().getViewport()).getMinWorldWidth(), 0);

        click(button("btn_pin_up"));
        assertEquals(1, count("pin"));

        click(text(I18N.get("game_screen_menu_continue")));
        await(() -> findAll(stage(), PauseMenuMsg.class, m -> true).isEmpty());
        assertFalse(game.getPauseManager().isPaused());

        // ESCAPE opens the pause menu again, and its exit entry goes back to the title screen.
        key(Input.Keys.ESCAPE);
        frames(20);
        click(text(I18N.get("game_screen_menu_exit")));
        open(TitleScreen.class);
    }

    @Test
    public void backAndQuickTapsOnTheHudHintToHoldTheButtons() {
        play();
        String hint = I18N.get("hint_use_game_buttons");
        // BACK during play keeps the game screen and shows the hint, which then goes away by
        // itself.
        key(Input.Keys.BACK);
        assertTrue(app.getCurrentScreen() instanceof GameScreen);
        frames(1);
        text(hint);
        await(() -> findAll(stage(), Label.class, l -> l.getText().toString().equals(hint)).isEmpty());
        PauseButton pause = find(PauseButton.class);
        // Four quick clicks on the pause button, which needs a long press, bring the hint back.
        for (int i = 0; i < 4; i++) click(pause);
        text(hint);
    }

    private EnvironmentType shownEnvironment() {
        // Reads the environment that is actually shown from the manager's private current
        // controller and its data.
        Object controller = field(game.getEnvironmentManager(), "currController");
        return ((EnvironmentData) field(controller, "envData")).getType();
    }

    @Test
    public void theSelectedEnvironmentStaysAndRandomModeRotatesOrSwitchesOnAFourthFinger() {
        GameLogic.inst().unlockEnvironment(app.getGameData().findEnvironment(EnvironmentType.FOREST));
        GameLogic.inst().setSelectedEnvironment(EnvironmentType.FOREST);
        play();
        assertEquals(EnvironmentType.FOREST, shownEnvironment());
        // A selected environment stays the same for 80 * 30 = 2400 frames.
        frames(80 * 30);
        assertEquals(EnvironmentType.FOREST, shownEnvironment());

        key(Input.Keys.ESCAPE);
        frames(20);
        click(text(I18N.get("game_screen_menu_exit")));
        open(TitleScreen.class);
        // A null selection gives random mode: the first environment lasts 59 * 30 = 1770 frames
        // and then changes.
        GameLogic.inst().setSelectedEnvironment(null);
        click(text(I18N.get("title_screen_play")));
        game = open(GameScreen.class);
        EnvironmentType first = shownEnvironment();
        frames(59 * 30);
        assertEquals(first, shownEnvironment());
        await(() -> shownEnvironment() != first);

        Object shown = field(game.getEnvironmentManager(), "currController");
        // Four pointers pressed and released at one point switch the environment, so 40 frames
        // later the current controller must be a different object.
        for (int pointer = 0; pointer < 4; pointer++) app.getInput().touchDown(600, 400, pointer, Input.Buttons.LEFT);
        for (int pointer = 0; pointer < 4; pointer++) app.getInput().touchUp(600, 400, pointer, Input.Buttons.LEFT);
        frames(40);
        assertNotSame(shown, field(game.getEnvironmentManager(), "currController"));
    }

    @Test
    public void trainingKeepsOneToyOfItsTypeAndHasNoGoal() {
        play();
        // Training mode for FROG spawns only frogs; after the one toy is caught the list is empty,
        // one toy is back after 35 frames, and no goal is shown.
        app.showScreen(new GameScreen(GameMode.training(ToyType.FROG)));
        game = open(GameScreen.class);
        await(() -> toys().size > 0);
        assertEquals(ToyType.FROG, toys().first().getType());
        game.getBattleGroup().getController().catchRandomToy();
        assertEquals(0, toys().size);
        frames(35);
        assertEquals(1, toys().size);
        assertFalse(game.getHud().getGoalIndicator().isVisible());
    }
}
