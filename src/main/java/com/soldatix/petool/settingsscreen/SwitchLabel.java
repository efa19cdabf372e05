/*
 * A rounded-frame row that pairs a Spine knob animation with a text label and holds one boolean
 * checked state. A click anywhere on the row inverts that state through setChecked, which plays
 * turn_on or turn_off and notifies the single registered listener. Asking for the state it already
 * has does nothing.
 */
package com.soldatix.petool.settingsscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.esotericsoftware.spine.SkeletonData;

class SwitchLabel extends Table {

    private final Label lblText;
    private final SkeletonActor skelKnob;

    private boolean checked = false;
    private CheckedListener checkedListener;

    public SwitchLabel(AssetManager assets, String text) {
        // The skeleton data, atlas and font must already be loaded in the asset manager.
        skelKnob = new SkeletonActor(assets.get("skeletons/switch_knob_settings.json", SkeletonData.class));
        TextureAtlas atlas = assets.get("atlases/screen_settings.atlas");
        BitmapFont font = assets.get("fonts/lobster64.fnt");

        setBackground(new NinePatchDrawable(atlas.createPatch("round_corner_frame_h_r64")));
        padLeft(40).padRight(52);
        padTop(20).padBottom(20);

        add(skelKnob).padRight(32);

        lblText = new Label(text, new Label.LabelStyle(font, Color.WHITE));
        add(lblText).padTop(-12);

        // Makes the whole table, not only its children, hit-testable, so a click anywhere on the
        // frame toggles the switch.
        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setChecked(!checked);
            }
        });
    }

    public void setText(CharSequence text){
        lblText.setText(text);
    }

    public void setCheckedListener(CheckedListener listener) {
        checkedListener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /**
     * An unchanged value returns at once with no animation and no callback. A fresh switch starts
     * unchecked, so setChecked(false) leaves the knob in its default pose. Passing false for
     * fireNotification changes the state without notifying the listener.
     */
    public void setChecked(boolean checked, boolean fireNotification) {
        if (this.checked == checked) return;

        this.checked = checked;
        // Replaces whatever plays on track 0 with a one-shot, non-looping animation.
        skelKnob.getAnimState().setAnimation(0, checked ? "turn_on" : "turn_off", false);

        if (checkedListener != null && fireNotification) {
            checkedListener.onCheckedChanged(checked);
        }
    }

    /**
     * Only one listener is held; setCheckedListener replaces the previous one, and the listener
     * receives the new state.
     */
    public interface CheckedListener {
        void onCheckedChanged(boolean checked);
    }
}
