/*
 * Badge that shows a number centered over a counter image from the title atlas. Its preferred size
 * comes from the image, so layouts size the group to the badge. Touch is disabled, so touches pass
 * to actors below it; the atlas and font must already be loaded in the asset manager.
 */
package com.soldatix.petool.titlescreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

class ButtonCounter extends WidgetGroup {
    private final Label lblNum;
    private final Image imgCounter;

    public ButtonCounter(AssetManager assets) {
        TextureAtlas atlas = assets.get("atlases/screen_title.atlas");
        BitmapFont font = assets.get("fonts/lobster64.fnt");

        setTouchable(Touchable.disabled);

        imgCounter = new Image(atlas.findRegion("button_counter"));
        addActor(imgCounter);

        lblNum = new Label("5", new Label.LabelStyle(font, Color.WHITE));
        Container<Label> container = new Container<>(lblNum);
        container.setFillParent(true);
        container.center();
        // The label is centered in the area above an 8 unit bottom pad, which raises it by half
        // that amount, 4 units.
        container.padBottom(8f);
        addActor(container);
    }

    public void setCount(int count) {
        // Replaces the initial "5"; for example, 12 becomes the text "12".
        lblNum.setText(count + "");
    }

    @Override
    public float getPrefWidth() {
        return imgCounter.getPrefWidth();
    }

    @Override
    public float getPrefHeight() {
        return imgCounter.getPrefHeight();
    }
}
