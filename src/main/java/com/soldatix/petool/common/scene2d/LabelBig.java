/*
 * Large text banner that takes no input: a label in the 128-size font on a stretching nine-patch
 * background with wide side padding, whose text can be replaced later.
 */
package com.soldatix.petool.common.scene2d;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

public class LabelBig extends Container<Label> {

    public LabelBig(AssetManager assets, TextureAtlas atlas, String text) {
        BitmapFont font = assets.get("fonts/lobster128.fnt");
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);

        setActor(new Label(text, labelStyle));
        setBackground(new NinePatchDrawable(atlas.createPatch("label_bg128")));
        // With touch disabled, hits skip the banner and its label, so touches reach whatever
        // actors lie beneath it.
        setTouchable(Touchable.disabled);

        padLeft(128);
        padRight(128);
        padBottom(12);
    }

    public void setText(CharSequence text) {
        getActor().setText(text);
    }
}
