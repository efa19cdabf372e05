/*
 * Exercises the title screen on a headless app that is wiped and started before each test. Tests
 * cover the menu buttons and the escape and back keys that return to the title, the unseen-stuff
 * counter, and the mascot playing one interaction per touch. They also cover the pro offer giving
 * way to a pro label, the about message opening its two links, and a rate-us suggestion that stops
 * once accepted.
 */
package com.soldatix.petool.titlescreen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.AnimationState;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.common.scene2d.AboutMsg;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.common.scene2d.RateUsMsg;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.data.EnvironmentType;
import com.soldatix.petool.gamescreen.GameScreen;
import com.soldatix.petool.logic.GameLogic;
import com.soldatix.petool.logic.RateUsSuggestionHelper;
import com.soldatix.petool.settingsscreen.SettingsScreen;
import com.soldatix.petool.stuffscreen.StuffScreen;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static com.soldatix.petool.Headless.*;
import static org.junit.Assert.*;

/** The title screen's buttons, counter, mascot, pro offer, about message and rate-us. */
public class TitleScreenTest {

    @Before
    public void firstLaunch() {
        wipe();
        start();
    }

    @Test
    public void menuButtonsOpenTheirScreensAndBackReturnsToTheTitle() {
        click(text(I18N.get("title_screen_stuff")));
        open(StuffScreen.class);
        // Escape on the stuff screen and back on the settings screen both lead to the title.
        key(Input.Keys.ESCAPE);
        open(TitleScreen.class);
        click(button("ic_settings"));
        open(SettingsScreen.class);
        key(Input.Keys.BACK);
        open(TitleScreen.class);
        click(text(I18N.get("title_screen_play")));
        open(GameScreen.class);
    }

    @Test
    public void stuffCounterShowsUnseenStuffUntilTheStuffScreenIsVisited() {
        // At first launch nothing is unseen, so no counter is shown.
        assertEquals(0, findAll(stage(), ButtonCounter.class, c -> true).size);
        GameLogic.inst().unlockToy(app.getGameData().findToy(ToyType.PIGGY));
        GameLogic.inst().unlockEnvironment(app.getGameData().findEnvironment(EnvironmentType.FOREST));
        // Unlocking these two brings the rate-us message on the next start, as the last test
        // shows, so accepting it first keeps the title uncovered.
        RateUsSuggestionHelper.rateUsSuggestionAccepted();
        start();
        ButtonCounter counter = find(ButtonCounter.class);
        // Reads "2": one unseen toy plus one unseen environment.
        assertEquals("2", ((Label) field(counter, "lblNum")).getText().toString());

        click(text(I18N.get("title_screen_stuff")));
        open(StuffScreen.class);
        key(Input.Keys.ESCAPE);
        open(TitleScreen.class);
        // Visiting the stuff screen marks both seen, so the counter is gone on return.
        assertEquals(0, findAll(stage(), ButtonCounter.class, c -> true).size);
    }

    @Test
    public void theMascotPlaysOneInteractionPerTouch() {
        SkeletonActor mascot = find(SkeletonActor.class,
                s -> s.getSkeleton().getData().getName().startsWith("title_mascot"));
        AnimationState anim = mascot.getAnimState();
        click(mascot.getParent());
        // The first touch starts interact0 on track 1 of the mascot's animation state.
        AnimationState.TrackEntry interaction = anim.getCurrent(1);
        assertEquals("interact0", interaction.getAnimation().getName());
        click(mascot.getParent());
        // A touch while the interaction runs leaves the same track entry in place instead of
        // starting a new one.
        assertSame(interaction, anim.getCurrent(1));
        await(() -> anim.getCurrent(1) == null);
        click(mascot.getParent());
        // Once track 1 has cleared, a touch starts interact0 again.
        assertEquals("interact0", anim.getCurrent(1).getAnimation().getName());
    }

    @Test
    public void theProOfferOpensTheProMessageAndGivesWayToTheProLabel() {
        click(button("btn_unlock_pro_up"));
        find(ProVersionMsg.class);
        frames(30);
        click(button("btn_close_up"));
        await(() -> findAll(stage(), ProVersionMsg.class, m -> true).isEmpty());

        GameLogic.inst().onProVersionBought();
        frames(1);
        text(I18N.get("pro_version"));
        // With pro bought, the pro_version label is shown and no label holds the unlock hint.
        assertTrue(findAll(stage(), Label.class,
                l -> l.getText().toString().equals(I18N.get("pro_version_unlock_hint"))).isEmpty());
    }

    @Test
    public void theAboutMessageOpensItsLinks() {
        click(button("ic_about"));
        find(AboutMsg.class);
        click(text(I18N.get("about_msg_privacy_policy")));
        click(text(I18N.get("about_msg_terms_conditions")));
        // The last two log entries must be the two openURI calls, in the order the links were
        // clicked.
        assertEquals(Arrays.asList(
                "openURI http://studio.example/jolly-pet-privacy-policy.html",
                "openURI http://studio.example/jolly-pet-terms-conditions.html"),
                new ArrayList<>(log.subList(log.size() - 2, log.size())));
        click(button("btn_msg_close_up"));
        await(() -> findAll(stage(), AboutMsg.class, m -> true).isEmpty());
    }

    @Test
    public void rateUsIsSuggestedWithFiveUnlockedItemsAndNotAgainOnceAccepted() {
        GameLogic.inst().unlockToy(app.getGameData().findToy(ToyType.PIGGY));
        GameLogic.inst().unlockEnvironment(app.getGameData().findEnvironment(EnvironmentType.FOREST));
        start();
        find(RateUsMsg.class);
        click(text(I18N.get("rate_us_button_action")));
        // Accepting logs exactly one rate-us request.
        assertEquals(1, count("rateUs"));
        await(() -> findAll(stage(), RateUsMsg.class, m -> true).isEmpty());

        start();
        // A later start shows no rate-us message after it was accepted.
        assertTrue(findAll(stage(), RateUsMsg.class, m -> true).isEmpty());
    }
}
