/*
 * Button that shows one of two atlas images, picked by its checked state, centred in a single
 * expanding cell; the image is set at construction and again from a ChangeListener whenever the
 * state changes.
 */
package com.soldatix.petool.common.scene2d;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.soldatix.common.scene2d.FixedSizeImage;

public class ImageCheckButton extends Button {
    private final Drawable drawableChecked;
    private final Drawable drawableUnchecked;
    private final FixedSizeImage image;

    public ImageCheckButton(TextureAtlas atlas, String regionChecked, String regionUnchecked, ButtonStyle style) {
        super(style);
        this.drawableChecked = new TextureRegionDrawable(atlas.findRegion(regionChecked));
        this.drawableUnchecked = new TextureRegionDrawable(atlas.findRegion(regionUnchecked));

        image = new FixedSizeImage();

        this.add(image).center().expand();
        // Sets the first image, since no change event has fired yet and a new button starts
        // unchecked.
        updateImage();

        // Button fires ChangeEvent when a click toggles it and, with default settings, on
        // setChecked too, so both paths refresh the image.
        this.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                updateImage();
            }
        });
    }

    private void updateImage() {
        final Drawable drawable = isChecked() ? drawableChecked : drawableUnchecked;
        image.setDrawable(drawable);
    }
}
