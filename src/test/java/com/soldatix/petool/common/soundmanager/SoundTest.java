/*
 * Starts each test from a wiped first launch on the title screen, where every Sound and Music is a
 * Headless recorder. A recorder logs each start, stop, pause and resume with its path and any
 * volume, and it remembers its volume and whether it plays. The tests check music cross-fades and
 * the music switch, sounds by name and from animation events, crab claw events posted to a
 * listener, distance attenuation with repeat dropping, and toy loops that follow the game's pause.
 */
package com.soldatix.petool.common.soundmanager;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.EventData;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.spine.AnimationStateListenerPostWrapper;
import com.soldatix.petool.common.spine.AnimSoundListener;
import com.soldatix.petool.common.toys.CrabToy;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameScreen;
import com.soldatix.petool.gamescreen.GameSoundManager;
import com.soldatix.petool.gamescreen.controller.ToysController;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.soldatix.petool.Headless.*;
import static org.junit.Assert.*;

/** Music tracks and their fades, sounds, toy sounds and animation-event sounds. */
public class SoundTest {

    @Before
    public void firstLaunch() {
        wipe();
        start();
    }

    private Music music(String name) {
        // These assets are recorders, so getVolume and isPlaying show what MusicManager set on
        // them.
        return app.getAssets().get("music/" + name + ".mp3", Music.class);
    }

    @Test
    public void tracksCrossFadeAndMusicOffSilencesEvenTheFades() {
        MusicManager musicManager = app.getMusicManager();
        Music title = music("title_music0");
        Music reward = music("reward_music0");
        // After 60 frames, two seconds at 1/30 s, the title music has settled at volume 0.25.
        frames(60);
        assertEquals(0.25f, title.getVolume(), 1e-6);
        // Asking for the current track must leave exactly one start of it in the log.
        musicManager.playTrack("title_music0");
        assertEquals(1, count("play music/title_music0"));

        musicManager.playTrack("reward_music0");
        frames(30);
        // One second into the switch, both tracks sit near 0.125, half of 0.25, within 0.02.
        assertEquals(0.125f, title.getVolume(), 0.02f);
        assertEquals(0.125f, reward.getVolume(), 0.02f);
        // Turning music off zeroes both volumes within one frame even mid-fade. After 30 more
        // frames the outgoing title track has stopped, while the reward track still plays at
        // volume 0.
        musicManager.setMusicOn(false);
        frames(1);
        assertEquals(0f, title.getVolume(), 0);
        assertEquals(0f, reward.getVolume(), 0);
        frames(30);
        assertFalse(title.isPlaying());
        assertTrue(reward.isPlaying());

        musicManager.setMusicOn(true);
        // An unknown track name fades the current track out with nothing replacing it, so it has
        // stopped after 61 frames.
        musicManager.playTrack("no_such_track");
        frames(61);
        assertFalse(reward.isPlaying());
    }

    @Test
    public void soundsPlayByNameAndUnknownOnesAreSkipped() {
        SoundManager sounds = app.getSoundManager();
        sounds.playSound("button_click0");
        // Played by name, this sound is logged at volume 0.5.
        assertEquals(1, count("play sounds/button_click0.wav 0.5"));
        // An unknown name returns -1 and adds nothing to the log.
        assertEquals(-1, sounds.playSound("no_such_sound"));

        EventData data = new EventData("sound");
        Event event = new Event(0, data);
        // The event string gives the sound in brackets after name: and its volume after vol:, so
        // this plays button_click0 at 0.25.
        event.setString("name:[button_click0],vol:0.25");
        new AnimSoundListener(sounds).event(null, event);
        assertEquals(1, count("play sounds/button_click0.wav 0.25"));
        // Without a name part, the event plays nothing and the count stays at 1.
        event.setString("vol:0.25");
        new AnimSoundListener(sounds).event(null, event);
        assertEquals(1, count("play sounds/button_click0.wav 0.25"));
        click(text(I18N.get("title_screen_stuff")));
        // The prefix ignores volume, so the count is the 0.5 play, the 0.25 play and the button
        // click on the title screen.
        assertEquals(3, count("play sounds/button_click0.wav"));
    }

    @Test
    public void bothClawsClickingInOneUpdateReachThePostedListenerOnTheirOwnTracks() {
        CrabToy crab = new CrabToy(app.getAssets());
        List<String> heard = new ArrayList<>();
        crab.getAnimState().addListener(new AnimationStateListenerPostWrapper(new AnimationState.AnimationStateAdapter() {
            @Override public void start(TrackEntry entry) { heard.add("start " + entry.getTrackIndex()); }
            @Override public void event(TrackEntry entry, Event event) { heard.add("event " + entry.getTrackIndex()); }
            @Override public void complete(TrackEntry entry) { heard.add("complete " + entry.getTrackIndex()); }
        }));
        // The two claws animate on tracks 1 and 2. Twenty updates of 0.05 s, one second of
        // animation, let both clicks start, fire their events and complete.
        crab.animateLeftClawClick();
        crab.animateRightClawClick();
        for (int i = 0; i < 20; i++) {
            crab.getAnimState().update(0.05f);
            crab.getAnimState().apply(crab.getSkeleton());
        }
        // This frame runs the runnables gdx has queued, where the wrapped listener's callbacks
        // must arrive.
        frames(1);
        // Sorting makes the check ignore the order between the two tracks.
        Collections.sort(heard);
        assertEquals(Arrays.asList("complete 1", "complete 2", "event 1", "event 2", "start 1", "start 2"), heard);
    }

    @Test
    public void gameSoundsFadeWithDistanceAndAQuickRepeatIsDropped() throws InterruptedException {
        click(text(I18N.get("title_screen_play")));
        GameScreen game = open(GameScreen.class);
        GameSoundManager sounds = game.getSounds();
        float w = game.getBattleGroup().getWidth(), h = game.getBattleGroup().getHeight();
        sounds.playSound("button_click0", 1f, w / 2, h / 2);
        // The same sound again at the same moment is dropped, so only one start at 1.0 is logged.
        sounds.playSound("button_click0", 1f, w / 2, h / 2);
        // Waiting 150 ms moves the next call out of the repeat window.
        Thread.sleep(150);
        frames(1);
        // One width to the left of the battle group, the sound plays at volume 0.
        sounds.playSound("button_click0", 1f, -w, h / 2);
        assertEquals(1, count("play sounds/button_click0.wav 1.0"));
        assertEquals(1, count("play sounds/button_click0.wav 0.0"));
    }

    @Test
    public void toysPlayTheirSoundsAndLoopsPauseWithTheGame() {
        click(text(I18N.get("title_screen_play")));
        GameScreen game = open(GameScreen.class);
        frames(40);
        key(Input.Keys.BACK);
        ToysController toys = field(game.getBattleGroup().getController(), "toysController");
        toys.createToy(ToyType.BEE);
        toys.createToy(ToyType.CRAB);
        // The bee must loop its buzz exactly once while the crab plays its clicks.
        await(() -> count("loop sounds/bee_buzz") == 1 && count("play sounds/crab_click") > 0);

        // Each ESCAPE toggles the pause, pausing the bee's loop once and then resuming it once.
        key(Input.Keys.ESCAPE);
        assertEquals(1, count("pause sounds/bee_buzz"));
        frames(20);
        key(Input.Keys.ESCAPE);
        assertEquals(1, count("resume sounds/bee_buzz"));
        while (toys.getToys().size > 0) toys.getToys().first().onCatch();
        // Catching every toy stops the bee's loop exactly once.
        assertEquals(1, count("stop sounds/bee_buzz"));
    }
}
