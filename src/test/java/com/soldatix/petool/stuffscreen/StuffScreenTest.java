/*
 * Exercises the stuff screen on a headless app: each test wipes state, unlocks the piggy toy and
 * opens the screen from the title. Helpers find a toy tile through its private toyData field, an
 * environment tile through its data, open a toy preview, and close a pro-version message after
 * letting it settle for 30 frames. Tests cover the unseen, locked and pro indicators, playing with
 * a toy that needs the pro version, the preview's alpha, and choosing a fixed or random
 * environment.
 */
package com.soldatix.petool.stuffscreen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soldatix.common.scene2d.MaskedGroup;
import com.soldatix.common.i18n.I18N;
import com.soldatix.petool.common.GameMode;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.data.EnvironmentType;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.ToyData;
import com.soldatix.petool.gamescreen.GameScreen;
import com.soldatix.petool.logic.GameLogic;
import org.junit.Before;
import org.junit.Test;

import static com.soldatix.petool.Headless.*;
import static org.junit.Assert.*;

/** Toys and environments tables, the toy preview, selection and the pro-version message. */
public class StuffScreenTest {
    private GameData data;

    @Before
    public void openStuff() {
        wipe();
        start();
        data = app.getGameData();
        // Piggy is unlocked before the screen opens, so it is the one tile expected to carry an
        // unseen indicator.
        GameLogic.inst().unlockToy(data.findToy(ToyType.PIGGY));
        click(text(I18N.get("title_screen_stuff")));
        open(StuffScreen.class);
    }

    private ToyPreviewButton toy(ToyType type) {
        return find(ToyPreviewButton.class, b -> ((ToyData) field(b, "toyData")).getType() == type);
    }

    private EnvironmentPreviewButton env(EnvironmentType type) {
        return find(EnvironmentPreviewButton.class, b -> b.getData().getType() == type);
    }

    private void preview(ToyType type) {
        click(toy(type));
        find(ToyPreviewMsg.class);
        frames(10);
    }

    private void closeProMessage() {
        find(ProVersionMsg.class);
        frames(30);
        click(button("btn_close_up"));
        await(() -> findAll(stage(), ProVersionMsg.class, m -> true).isEmpty());
    }

    @Test
    public void tilesShowUnseenLockedAndProStateAndTheScreenMarksAllSeen() {
        // Piggy's tile still shows its unseen indicator while its data is already marked seen, so
        // the data is cleared on opening and the tile only when clicked.
        assertNotNull(field(toy(ToyType.PIGGY), "unseenIndicator"));
        assertFalse(data.findToy(ToyType.PIGGY).isUnseen());
        assertNull(field(toy(ToyType.RABBIT), "unseenIndicator"));
        // Lovebug is locked without a pro indicator, while spider carries one.
        assertEquals(PreviewButton.ButtonStyleType.LOCKED, toy(ToyType.LOVEBUG).getButtonStyle());
        assertNull(field(toy(ToyType.LOVEBUG), "proIndicator"));
        assertNotNull(field(toy(ToyType.SPIDER), "proIndicator"));

        click(toy(ToyType.PIGGY));
        assertNull(field(toy(ToyType.PIGGY), "unseenIndicator"));
        GameLogic.inst().onProVersionBought();
        // Buying pro removes spider's pro indicator while the screen stays open.
        assertNull(field(toy(ToyType.SPIDER), "proIndicator"));
    }

    @Test
    public void playingWithAToyNeedsTheProVersionAndStartsItsTraining() {
        preview(ToyType.SPIDER);
        // On spider's preview, the pro hint opens the pro-version message, and back then closes
        // the preview.
        click(text(I18N.get("stuff_screen_pro_hint_0")));
        closeProMessage();
        key(Input.Keys.BACK);
        await(() -> findAll(stage(), ToyPreviewMsg.class, m -> true).isEmpty());

        preview(ToyType.RABBIT);
        // Rabbit's play button first offers the pro version and only starts a training game after
        // pro is bought.
        click(text(I18N.get("stuff_screen_play_with_toy")));
        closeProMessage();
        GameLogic.inst().onProVersionBought();
        frames(10);
        click(text(I18N.get("stuff_screen_play_with_toy")));
        GameScreen game = open(GameScreen.class);
        assertEquals(GameMode.Mode.TRAINING, game.getGameMode().mode);
        assertEquals(ToyType.RABBIT, game.getGameMode().getTrainingType());
    }

    @Test
    public void aFadedPreviewFadesItsSkeletonOnlyOnce() {
        preview(ToyType.RABBIT);
        MaskedGroup mask = find(MaskedGroup.class);
        // The group is made half transparent, and a child added to it records the parentAlpha it
        // is drawn with.
        mask.getColor().a = 0.5f;
        float[] childAlpha = {0};
        mask.addActor(new Actor() {
            @Override public void draw(Batch batch, float parentAlpha) { childAlpha[0] = parentAlpha; }
        });
        frames(1);
        // The child receives 1 rather than 0.5, so the group's own alpha is not passed down to
        // what it draws inside.
        assertEquals(1f, childAlpha[0], 0);
    }

    @Test
    public void environmentsAreSelectedOrSwitchedToRandomAndProOnesOfferTheProVersion() {
        SwitchLabel random = find(SwitchLabel.class);
        // Random environment is on at first launch, and choosing courtyard turns it off.
        assertTrue(random.isChecked());
        click(env(EnvironmentType.COURTYARD));
        assertEquals(EnvironmentType.COURTYARD, data.getSelectedEnvironmentType());
        assertFalse(random.isChecked());
        assertNotNull(field(env(EnvironmentType.COURTYARD), "selectedIndicator"));

        click(env(EnvironmentType.PICNIC));
        closeProMessage();
        // Clicking picnic only offers the pro version and leaves courtyard selected.
        assertEquals(EnvironmentType.COURTYARD, data.getSelectedEnvironmentType());

        click(random);
        assertTrue(random.isChecked());
        // Turning random on clears the selection to null and removes courtyard's selected
        // indicator.
        assertNull(data.getSelectedEnvironmentType());
        assertNull(field(env(EnvironmentType.COURTYARD), "selectedIndicator"));
        click(random);
        // Turning random off again restores courtyard, so the last fixed choice is remembered.
        assertEquals(EnvironmentType.COURTYARD, data.getSelectedEnvironmentType());
    }
}
