package com.soldatix.petool.rewardscreen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.i18n.I18N;
import com.soldatix.petool.common.reward.ToyReward;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.data.ToyData;
import com.soldatix.petool.gamescreen.GameScreen;
import com.soldatix.petool.gamescreen.hud.RewardBoxButton;
import com.soldatix.petool.titlescreen.TitleScreen;
import org.junit.Before;
import org.junit.Test;

import static com.soldatix.petool.Headless.*;
import static org.junit.Assert.*;

/** Job 4: surprise boxes that break open into their rewards, medals, and leaving the screen. */
public class RewardScreenTest {

    @Before
    public void firstLaunch() {
        wipe();
        start();
    }

    /** Eleven quick kicks break the box, which then shows its medal. */
    private void breakBox() {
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
        await(() -> {
            game.getBattleGroup().getController().catchRandomToy();
            return game.getPendingRewardsManager().getPendingRewards().size == 1;
        });
        frames(30);
        press(find(RewardBoxButton.class), 35);
        open(RewardScreen.class);
        assertEquals(0, game.getPendingRewardsManager().getPendingRewards().size);

        breakBox();
        assertTrue(count("vibrate LIGHT") >= 11);
        frames(60);
        click(text(I18N.get("surprise_box_tap_to_collect")));
        open(GameScreen.class);
    }

    @Test
    public void aProBoxOnlyOffersTheProVersionAndLetsThePlayerLeave() {
        ToyData spider = app.getGameData().findToy(ToyType.SPIDER);
        app.showScreen(new RewardScreen(Array.with(new ToyReward(spider))), true, new RewardTransition.In());
        open(RewardScreen.class);
        key(Input.Keys.BACK);
        assertTrue(app.getCurrentScreen() instanceof RewardScreen);
        frames(40);

        click(find(SurpriseBox.class));
        find(ProVersionMsg.class);
        key(Input.Keys.BACK);
        await(() -> findAll(stage(), ProVersionMsg.class, m -> true).isEmpty());
        click(button("btn_back_up"));
        open(TitleScreen.class);
        assertTrue(spider.isLocked());
    }
}
