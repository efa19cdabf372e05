/*
 * Medium text banner that takes no input: a label in the 64-size font on its matching nine-patch
 * background, with narrower padding than the large banner and no setter for its text.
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

public class LabelMedium extends Container<Label> {

    public LabelMedium(AssetManager assets, TextureAtlas atlas, String text) {
        BitmapFont font = assets.get("fonts/lobster64.fnt");
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);

        setActor(new Label(text, labelStyle));
        setBackground(new NinePatchDrawable(atlas.createPatch("label_bg64")));
        // With touch disabled, hits skip this banner, so touches reach the actors beneath it.
        setTouchable(Touchable.disabled);

        padLeft(40);
        padRight(40);
        padBottom(6);
    }
}
