/*
 * Each test starts from wiped preferences. Two tests run the load screen frame by frame: once the
 * asset manager finishes, the bar's fill bone must be at full scale, and the frames are counted
 * until App adopts that same manager. The count is compared with and without the finishing
 * animation. Other tests check the title layout sliding up into place, lazy loading on first use,
 * and that a replaced screen gets its out-transition end before dispose.
 */
package com.soldatix.petool;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.spine.Bone;
import com.soldatix.common.assets.LazyAssetManagerX;
import com.soldatix.common.i18n.I18N;
import com.soldatix.petool.common.BaseScreen;
import com.soldatix.petool.loadscreen.LoadScreen;
import com.soldatix.petool.stuffscreen.StuffScreen;
import com.soldatix.petool.titlescreen.TitleScreen;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.soldatix.petool.Headless.*;
import static org.junit.Assert.*;

/** The load screen with its progress bar and finishing animation, then the title sliding in. */
public class StartTest {

    @Before
    public void firstLaunch() {
        wipe();
    }

    /** Frames from the last asset loaded to the hand-off to the title screen. */
    private int framesFromLoadedToHandOff(AppParams params) {
        // launch rather than start, so no frame has run yet and the load screen is current.
        launch(params);
        LoadScreen load = (LoadScreen) app.getCurrentScreen();
        AssetManager loading = field(load, "assetManager");
        Bone bar = field(field(load, "loadScene"), "boneFill");
        await(loading::isFinished);
        // One more frame lets the bar show completion before its scale is read.
        frames(1);
        assertEquals(1f, bar.getScaleX(), 0);
        int frames = 0;
        // getAssets() stays null until the hand-off, so each frame run here is counted.
        for (; app.getAssets() == null; frames++) frames(1);
        assertSame(loading, app.getAssets());
        return frames;
    }

    @Test
    public void theLoadSceneAnimatesOutBeforeTheTitleSlidesIn() {
        assertTrue(framesFromLoadedToHandOff(new AppParams()) > 10);
        assertTrue(app.getCurrentScreen() instanceof LoadScreen);
        open(TitleScreen.class);
        // Requiring the exact Table class, directly under the stage root, picks the top-level
        // layout and skips Table subclasses.
        Table layout = find(Table.class,
                t -> t.getParent() == stage().getRoot() && t.getClass() == Table.class);
        // The layout starts below the screen, and 30 frames, one second at 1/30 s each, bring it
        // to y 0.
        assertTrue(layout.getY() < 0);
        frames(30);
        assertEquals(0f, layout.getY(), 0.01f);
    }

    @Test
    public void skipLoadAnimationHandsOverAtOnce() {
        AppParams params = new AppParams();
        params.skipLoadAnimation = true;
        assertTrue(framesFromLoadedToHandOff(params) <= 1);
        open(TitleScreen.class);
    }

    @Test
    public void lazyLoadingLoadsEachAssetWhenFirstAskedFor() {
        AppParams params = new AppParams();
        params.lazyLoad = true;
        start(params);
        assertTrue(app.getAssets() instanceof LazyAssetManagerX);
        // Under lazy loading this atlas is still unloaded on the title screen, and opening the
        // stuff screen loads it.
        assertFalse(app.getAssets().isLoaded("atlases/screen_stuff.atlas"));
        click(text(I18N.get("title_screen_stuff")));
        open(StuffScreen.class);
        assertTrue(app.getAssets().isLoaded("atlases/screen_stuff.atlas"));
    }

    @Test
    public void aScreenLeftForGoodHearsItsTransitionEndBeforeItIsDisposed() {
        start();
        List<String> calls = new ArrayList<>();
        app.showScreen(new BaseScreen() {
            @Override public void onOutTransEnd() { calls.add("out end"); }
            @Override public void dispose() { calls.add("dispose"); }
        });
        frames(2);
        // Replacing the first screen must deliver onOutTransEnd before dispose, in that order.
        app.showScreen(new BaseScreen());
        frames(2);
        assertEquals(Arrays.asList("out end", "dispose"), calls);
    }
}
