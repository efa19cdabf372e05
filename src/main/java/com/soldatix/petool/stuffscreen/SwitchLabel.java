/*
 * A toggle widget: a table with a Spine knob skeleton beside a text label on a nine-patch
 * background, where each click flips a boolean state. Clicks go through setChecked, which ignores
 * values equal to the current state, plays the knob's on or off animation, and notifies the
 * registered listener unless notify is false. No knob animation is set at construction, only on
 * the first actual change.
 */
package com.soldatix.petool.stuffscreen;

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

    private final SkeletonActor skelKnob;

    /**
     * Starts false, so a setChecked(false) before any toggle returns early and leaves the knob
     * animation unset.
     */
    private boolean checked = false;

    private CheckedListener checkedListener;

    public SwitchLabel(AssetManager assets, String text) {
        skelKnob = new SkeletonActor(assets.get("skeletons/switch_knob_stuff.json", SkeletonData.class));

        TextureAtlas atlas = assets.get("atlases/screen_stuff.atlas");
        BitmapFont labelFont = assets.get("fonts/lobster64.fnt");

        NinePatchDrawable bgDrawable = new NinePatchDrawable(atlas.createPatch("switch_label_bg"));
        setBackground(bgDrawable);

        padLeft(40).padRight(52).padTop(20).padBottom(20);
        add(skelKnob).padRight(32);
        // The negative top padding pulls the label up against its cell so it lines up with the
        // knob.
        add(new Label(text, new Label.LabelStyle(labelFont, Color.WHITE))).padTop(-12);

        // Table defaults to childrenOnly, so enabling touch lets clicks on the background area
        // reach the click listener too.
        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Goes through the one-argument setter, so a user click always notifies the
                // listener.
                setChecked(!checked);
            }
        });
    }

    public void setCheckedListener(CheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /**
     * Passing notify as false lets callers sync the state from data without firing the listener,
     * while the knob still animates.
     */
    public void setChecked(boolean checked, boolean notify) {
        // The early return keeps a repeated value from replaying the animation or firing the
        // listener twice.
        if (this.checked == checked) return;

        this.checked = checked;
        // Not looping on track 0, so the knob holds the last frame of turn_on or turn_off.
        skelKnob.getAnimState().setAnimation(0, checked ? "turn_on" : "turn_off", false);

        // The listener is optional and stays null until setCheckedListener is called.
        if (checkedListener != null && notify) {
            checkedListener.onCheckedChanged(checked);
        }
    }

    public interface CheckedListener {
        void onCheckedChanged(boolean checked);
    }
}
