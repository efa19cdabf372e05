package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Image that keeps its drawable's natural size: it sizes itself on each new drawable and reports
 * that size as its min, pref and max size, so layouts do not stretch or shrink it.
 */
public class FixedSizeImage extends Image {

    /**
     * Without a drawable the preferred size is zero.
     */
    public FixedSizeImage() {
    }

    public FixedSizeImage(TextureRegion region) {
        super(region);
    }

    public FixedSizeImage(Texture texture) {
        super(texture);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        super.setDrawable(drawable);
        // Also sizes actors outside of layouts, such as children of a plain WidgetGroup.
        setSize(getPrefWidth(), getPrefHeight());
    }

    /**
     * Min and max equal pref, so a Table cell gives the image exactly its drawable's size.
     */
    @Override
    public float getMinWidth() {
        return getPrefWidth();
    }

    @Override
    public float getMinHeight() {
        return getPrefHeight();
    }

    @Override
    public float getMaxWidth() {
        return getPrefWidth();
    }

    @Override
    public float getMaxHeight() {
        return getPrefHeight();
    }
}
