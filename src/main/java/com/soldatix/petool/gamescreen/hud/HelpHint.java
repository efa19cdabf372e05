/*
 * Shows short hint messages one at a time in a nine-patch bubble. postMessage queues a message and
 * starts showing only when nothing is on screen. showNextMessage fades and elastically scales the
 * bubble in, holds it, fades it out, then calls itself again from the end of the action sequence.
 * The busy flag and currentTextHash are shared between the two methods to stop overlapping shows
 * and duplicate messages.
 */
package com.soldatix.petool.gamescreen.hud;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class HelpHint extends Container<Label> {

    private final Label lblText;

    /**
     * Used as a stack: pop returns the most recently added message, so the newest pending hint is
     * shown first.
     */
    private final Array<String> messageStack = new Array<>(true, 8);
    private boolean busy = false;
    /**
     * Hash of the text on screen, or -1 while the bubble is idle.
     */
    private int currentTextHash = -1;

    public HelpHint(AssetManager assets) {
        setTouchable(Touchable.disabled);
        setTransform(true);
        setVisible(false);

        TextureAtlas atlas = assets.get("atlases/screen_game.atlas");
        BitmapFont font = assets.get("fonts/lobster64.fnt");

        NinePatchDrawable bgPatch = new NinePatchDrawable(atlas.createPatch("help_hint_bg"));
        setBackground(bgPatch);
        padLeft(64f).padRight(64f).padTop(-8f);

        Label.LabelStyle lblStyle = new Label.LabelStyle(font, new Color(0xb0b0b0ff));
        lblText = new Label("Test text", lblStyle);
        lblText.setAlignment(Align.center);

        setActor(lblText);
    }

    @Override
    protected void sizeChanged () {
        super.sizeChanged();
        setOrigin(Align.center);
    }

    public void postMessage(String message) {
        int hashCode = message.hashCode();
        // Duplicates are found by hashCode alone, so a message already on screen or already queued
        // is dropped. For example, four rapid taps that each post the same hint produce a single
        // bubble.
        if (currentTextHash == hashCode) return;
        for (int i = 0; i < messageStack.size; i++) {
            if (hashCode == messageStack.get(i).hashCode()) {
                return;
            }
        }
        messageStack.add(message);

        if (!busy) {
            showNextMessage();
        }
    }

    private void showNextMessage() {
        // Callers must check busy first: postMessage does this, and the completion callback clears
        // it before calling again.
        if (busy) throw new IllegalStateException("HelpHint is already showing something");
        if (messageStack.size == 0) return;

        busy = true;
        String message = messageStack.pop();
        lblText.setText(message);
        currentTextHash = message.hashCode();

        setVisible(true);
        // Alpha is reset to 0 because the previous fade-out may have left it at 0 or partway, and
        // fadeIn starts from the current alpha.
        getColor().a = 0f;
        addAction(Actions.fadeIn(0.35f));

        setScale(1.5f);
        addAction(Actions.scaleTo(1.0f, 1.0f, 0.65f, Interpolation.elasticOut));

        // Show delay -> hide -> next message sequence.
        addAction(Actions.delay(2.0f, Actions.sequence(
                Actions.fadeOut(1.0f),
                Actions.delay(0.25f),
                Actions.run(() -> {
                    // busy is cleared before the recursive call, otherwise the guard at the top
                    // would throw. One full cycle lasts 2.0 + 1.0 + 0.25 = 3.25 s, because the
                    // delay runs alongside the fade-in and scale.
                    busy = false;
                    setVisible(false);
                    currentTextHash = -1;
                    showNextMessage();
                })
        )));
    }
}
