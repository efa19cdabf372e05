package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Draws the wrapped drawable tinted by its own colour, on top of the batch colour. Min size and
 * padding are copied from the wrapped drawable.
 */
public class ColorDrawableWrapper extends BaseDrawable {
    private final Drawable drawable;
    /**
     * White leaves the drawable untinted until setColor.
     */
    private final Color color = new Color(Color.WHITE);

    public ColorDrawableWrapper(Drawable drawable) {
        super(drawable);
        this.drawable = drawable;
    }

    /**
     * Packed RGBA8888 color, so 32 (0x00000020) is black at 1/8 alpha. Returns this for chaining.
     */
    public ColorDrawableWrapper setColor(int rgba8888) {
        Color.rgba8888ToColor(color, rgba8888);
        return this;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        // Saved packed so the exact batch colour comes back after drawing.
        float oldColor = batch.getPackedColor();
        Color c = batch.getColor();
        // Components multiply: batch alpha 0.5 with this alpha 0.125 draws at 0.0625.
        batch.setColor(c.r * color.r, c.g * color.g, c.b * color.b, c.a * color.a);
        drawable.draw(batch, x, y, width, height);
        batch.setPackedColor(oldColor);
    }
}
