package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * Vertical gradient through evenly spaced colour stops, the first stop at the bottom edge and the
 * last at the top (Y grows upwards), tinted by the batch colour. It owns a white pixel texture,
 * so it must be disposed.
 */
public class VerticalGradientDrawable extends BaseDrawable implements Disposable {
    private final Color[] stops;
    private final Texture pixel = whitePixel();
    /**
     * Four vertices of five floats each: x, y, packed colour, u, v.
     */
    private final float[] vertices = new float[20];
    private final Color tmpColor = new Color();

    private VerticalGradientDrawable(Array<Color> stops) {
        // Copied into an array, so stops added to the builder later do not reach this drawable.
        this.stops = stops.toArray(Color.class);
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        Color batchColor = batch.getColor();
        // One vertex-coloured quad per pair of neighbouring stops.
        for (int i = 0; i + 1 < stops.length; i++) {
            // Example: 3 stops and height 100 give bands from y to y+50 and from y+50 to y+100.
            float bottom = y + height * i / (stops.length - 1);
            float top = y + height * (i + 1) / (stops.length - 1);
            // tmpColor is reused, so each colour is packed to a float before the next set().
            float bottomColor = tmpColor.set(stops[i]).mul(batchColor).toFloatBits();
            float topColor = tmpColor.set(stops[i + 1]).mul(batchColor).toFloatBits();
            // Batch vertex layout: x, y, packed colour, u, v; bottom-left, top-left, top-right,
            // bottom-right.
            setVertex(0, x, bottom, bottomColor);
            setVertex(1, x, top, topColor);
            setVertex(2, x + width, top, topColor);
            setVertex(3, x + width, bottom, bottomColor);
            batch.draw(pixel, vertices, 0, vertices.length);
        }
    }

    private void setVertex(int index, float x, float y, float color) {
        int i = index * 5;
        vertices[i] = x;
        vertices[i + 1] = y;
        vertices[i + 2] = color;
        // UV at the texel's centre makes every vertex sample the single white texel, so the colour
        // comes only from the vertices.
        vertices[i + 3] = 0.5f;
        vertices[i + 4] = 0.5f;
    }

    @Override
    public void dispose() {
        pixel.dispose();
    }

    /**
     * A 1x1 opaque white texture for drawing plain and vertex-coloured areas. The caller disposes
     * it.
     */
    static Texture whitePixel() {
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return texture;
    }

    public static class Builder {
        private final Array<Color> stops = new Array<>();

        /**
         * Stops go from the bottom up; the colour is copied.
         */
        public Builder colorStop(Color color) {
            stops.add(new Color(color));
            return this;
        }

        /**
         * Each call makes a new drawable with its own texture.
         */
        public VerticalGradientDrawable build() {
            // The constructor copies the stops, so this builder can still take stops afterwards
            // without changing drawables already built.
            return new VerticalGradientDrawable(stops);
        }
    }
}
