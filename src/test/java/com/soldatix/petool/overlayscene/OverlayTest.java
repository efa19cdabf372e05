/*
 * Tests the overlay scene drawn over the screens, whose private stage is read by reflection. The
 * optional paw cursor follows touches and leaves effects, GlobalSuspendEvent holds are counted so
 * one SuspendWidget stays until every hold is released, and a resize reaches the screen stage, the
 * overlay stage and event handlers.
 */
package com.soldatix.petool.overlayscene;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.AppParams;
import com.soldatix.petool.common.events.GlobalSuspendEvent;
import com.soldatix.petool.common.events.ResizeEvent;
import com.soldatix.petool.stuffscreen.StuffScreen;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.soldatix.petool.Headless.*;
import static org.junit.Assert.*;

/** The overlay's paw cursor and suspend widget, and resize handling. */
public class OverlayTest {

    @Before
    public void firstLaunch() {
        wipe();
    }

    /**
     * Two field reads by name, so renaming the app's overlayScene field or its stage field breaks
     * every test here.
     */
    private Stage overlay() {
        return field(field(app, "overlayScene"), "stage");
    }

    private boolean suspendShown() {
        return findAll(overlay(), SuspendWidget.class, w -> true).size > 0;
    }

    @Test
    public void thePawCursorFollowsTheFingerAndLeavesATouchEffect() {
        AppParams params = new AppParams();
        params.skipLoadAnimation = true;
        params.showPawCursor = true;
        start(params);
        PawCursorWidget paw = findAll(overlay(), PawCursorWidget.class, p -> true).first();
        SkeletonActor cursor = field(paw, "cursor");
        Group effects = field(paw, "touchEffectsGroup");

        Actor stuff = text(I18N.get("title_screen_stuff"));
        Vector2 at = stuff.localToStageCoordinates(new Vector2(stuff.getWidth() / 2, stuff.getHeight() / 2));
        // One touch adds one touch effect.
        touch(stage(), at.x, at.y, 0, 1);
        assertEquals(1, effects.getChildren().size);
        // The finger point goes from the screen stage through screen coordinates into the overlay,
        // as the two stages have their own viewports; the cursor's origin must be within 2 units
        // of it.
        Vector2 finger = overlay().screenToStageCoordinates(stage().stageToScreenCoordinates(at.cpy()));
        assertEquals(finger.x, cursor.getX() + cursor.getOriginX(), 2);
        assertEquals(finger.y, cursor.getY() + cursor.getOriginY(), 2);
        open(StuffScreen.class);
        // Opening another screen clears the touch effects.
        assertEquals(0, effects.getChildren().size);
    }

    @Test
    public void holdsShowOneSuspendWidgetThatBlocksTheScreensUntilTheLastRelease() {
        start();
        // A release with no hold is ignored, and two holds still give one widget while the pause
        // manager scales 1 down to 0.
        GlobalSuspendEvent.dispatchRelease();
        GlobalSuspendEvent.dispatchHold();
        GlobalSuspendEvent.dispatchHold();
        frames(1);
        assertEquals(1, findAll(overlay(), SuspendWidget.class, w -> true).size);
        assertEquals(0f, app.getPauseManager().affect(1f), 0);
        // While held, the clicks and BACK do nothing: the app stays idle and no FadeWidget appears
        // on the stage.
        click(text(I18N.get("title_screen_stuff")));
        click(text(I18N.get("title_screen_play")));
        key(Input.Keys.BACK);
        assertTrue(idle());
        assertEquals(0, findAll(stage(), Actor.class,
                a -> a.getClass().getSimpleName().equals("FadeWidget")).size);

        // After the first release one hold remains, so the widget stays; the second release
        // removes it and the scale is back to 1.
        GlobalSuspendEvent.dispatchRelease();
        assertTrue(suspendShown());
        GlobalSuspendEvent.dispatchRelease();
        await(() -> !suspendShown());
        assertEquals(1f, app.getPauseManager().affect(1f), 0);
        click(text(I18N.get("title_screen_stuff")));
        open(StuffScreen.class);
    }

    @Test
    public void aResizeReachesTheScreenTheOverlayAndTheListeners() {
        start();
        List<String> sizes = new ArrayList<>();
        app.getEventManager().addHandler(e -> sizes.add(((ResizeEvent) e).getWidth() + "x" + ((ResizeEvent) e).getHeight()),
                ResizeEvent.class);
        // A resize to 800x1280 is reported once to handlers, and the screen stage's world becomes
        // 1600x2560, twice the pixel size.
        resize(800, 1280);
        assertEquals(Collections.singletonList("800x1280"), sizes);
        assertEquals(800, stage().getViewport().getScreenWidth());
        assertEquals(1600f, stage().getWidth(), 0);
        assertEquals(2560f, stage().getHeight(), 0);
        assertEquals(1280, overlay().getViewport().getScreenHeight());
        click(text(I18N.get("title_screen_stuff")));
        open(StuffScreen.class);
        // The next screen opened gets the same 800-pixel width.
        assertEquals(800, stage().getViewport().getScreenWidth());
    }
}
