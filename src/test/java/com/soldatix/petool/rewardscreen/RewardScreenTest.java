/*
 * Exercises the reward screen end to end on a headless app driven through the static Headless
 * helpers: each test wipes state and starts fresh, then clicks, presses keys, steps frames and
 * awaits stage conditions. Tests cover a game reward that opens into its medal and returns to the
 * game, and a pro-only box that offers the pro version and leaves its toy locked. They also check
 * the corner the opening transition grows from, and how a skeleton's bounding-box handler is
 * called for two pointers.
 */
package com.soldatix.petool.rewardscreen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.esotericsoftware.spine.SkeletonData;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.spine.BBAttachHandler;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.common.reward.ToyReward;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.data.ToyData;
import com.soldatix.petool.gamescreen.GameScreen;
import com.soldatix.petool.gamescreen.hud.RewardBoxButton;
import com.soldatix.petool.titlescreen.TitleScreen;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.soldatix.petool.Headless.*;
import static org.junit.Assert.*;

/** Surprise boxes that break open into their rewards, medals, and leaving the screen. */
public class RewardScreenTest {

    @Before
    public void firstLaunch() {
        wipe();
        start();
    }

    /** Eleven quick kicks break the box, which then shows its medal. */
    private void breakBox() {
        // Kicking stops only after all eleven clicks, and the await then waits until exactly one
        // medal group is on the stage.
        SurpriseBox box = find(SurpriseBox.class);
        for (int i = 0; i < 11; i++) click(box);
        await(() -> findAll(stage(), RewardMedalGroup.class, m -> true).size == 1);
    }

    @Test
    public void theRewardBoxOfTheGameOpensIntoItsRewardAndBackToTheGame() {
        click(text(I18N.get("title_screen_play")));
        GameScreen game = open(GameScreen.class);
        frames(40);
        key(Input.Keys.BACK);
        // The lambda runs on every poll, so catchRandomToy is called again and again until exactly
        // one reward is pending.
        await(() -> {
            game.getBattleGroup().getController().catchRandomToy();
            return game.getPendingRewardsManager().getPendingRewards().size == 1;
        });
        frames(30);
        press(find(RewardBoxButton.class), 35);
        open(RewardScreen.class);
        // The pending list held one reward before the button was pressed and is empty once the
        // reward screen opens.
        assertEquals(0, game.getPendingRewardsManager().getPendingRewards().size);

        breakBox();
        // Counts log entries, so at least one light vibration is expected for each of the eleven
        // kicks.
        assertTrue(count("vibrate LIGHT") >= 11);
        frames(60);
        click(text(I18N.get("surprise_box_tap_to_collect")));
        open(GameScreen.class);
    }

    @Test
    public void aProBoxOnlyOffersTheProVersionAndLetsThePlayerLeave() {
        ToyData spider = app.getGameData().findToy(ToyType.SPIDER);
        // Shows the reward screen directly with a single spider reward, skipping the game that
        // would normally earn it.
        app.showScreen(new RewardScreen(Array.with(new ToyReward(spider))), true, new RewardTransition.In());
        open(RewardScreen.class);
        key(Input.Keys.BACK);
        // Back is pressed while the screen is open, yet it stays the current screen.
        assertTrue(app.getCurrentScreen() instanceof RewardScreen);
        frames(40);

        click(find(SurpriseBox.class));
        find(ProVersionMsg.class);
        key(Input.Keys.BACK);
        await(() -> findAll(stage(), ProVersionMsg.class, m -> true).isEmpty());
        click(button("btn_back_up"));
        open(TitleScreen.class);
        // Leaving through the back button does not grant the toy behind the pro offer.
        assertTrue(spider.isLocked());
    }

    @Test
    public void theRewardScreenGrowsFromTheTopLeftCorner() {
        SpriteBatch batch = new SpriteBatch();
        Texture screen = new Texture(120, 80, Pixmap.Format.RGBA8888);
        // Draws the opening transition into the batch so the quad it emits can be read back from
        // the batch's private vertex array.
        new RewardTransition.In().render(batch, 0f, 0.5f, screen, screen);
        float[] quad = field(batch, "vertices");
        float minX = 1e9f, maxX = -1e9f, minY = 1e9f, maxY = -1e9f;
        // SpriteBatch stores 5 floats per vertex (x, y, color, u, v) and 20 per quad, so i = 20,
        // 25, 30, 35 reads the four corners of the second quad drawn.
        for (int i = 20; i < 40; i += 5) {
            minX = Math.min(minX, quad[i]);
            maxX = Math.max(maxX, quad[i]);
            minY = Math.min(minY, quad[i + 1]);
            maxY = Math.max(maxY, quad[i + 1]);
        }
        // On the 120x80 texture at 0.5, the quad is half size and pinned to the top left: x from 0
        // to 60 (120 * 0.5), and y from 40 (80 - 80 * 0.5) to 80.
        assertArrayEquals(new float[]{0, 60, 40, 80}, new float[]{minX, maxX, minY, maxY}, 0.01f);
        screen.dispose();
        batch.dispose();
    }

    @Test
    public void twoFingersOnASkeletonBoxAreEachFollowedToTheirOwnRelease() {
        SkeletonActor box = new SkeletonActor(app.getAssets().get("skeletons/surprise_box.json", SkeletonData.class));
        List<String> calls = new ArrayList<>();
        box.registerBBAttach("general_bb", "general_bb", "root", new BBAttachHandler() {
            @Override public void onTouchDown(float x, float y) { calls.add("down"); }
            @Override public void onEnter(float x, float y) { calls.add("enter"); }
            @Override public void onExit(float x, float y) { calls.add("exit"); }
            @Override public void onTouchUp(float x, float y, boolean focused) { calls.add("up " + focused); }
            @Override public boolean isEnabled() { return true; }
        });
        Stage stage = new Stage(new ScreenViewport());
        // Passing true centres the camera, so stage point (150, 150) maps to a fixed screen point
        // that lies inside the box's bounding box.
        stage.getViewport().update(1200, 810, true);
        stage.addActor(box);
        Vector2 at = stage.stageToScreenCoordinates(new Vector2(150, 150));
        int x = (int) at.x, y = (int) at.y;
        // Pointers 0 and 1 both go down on the same spot, and each gets its own down call.
        stage.touchDown(x, y, 0, Input.Buttons.LEFT);
        stage.touchDown(x, y, 1, Input.Buttons.LEFT);
        stage.touchUp(x, y, 0, Input.Buttons.LEFT);
        // Pointer 1 moves 400 pixels right before its release, and the expected list has no enter
        // or exit entry for that drag.
        stage.touchDragged(x + 400, y, 1);
        stage.touchUp(x + 400, y, 1, Input.Buttons.LEFT);
        // The release where the pointer went down reports focused true, while pointer 1's release
        // after the drag reports false.
        assertEquals(Arrays.asList("down", "down", "up true", "up false"), calls);
        stage.dispose();
    }
}
