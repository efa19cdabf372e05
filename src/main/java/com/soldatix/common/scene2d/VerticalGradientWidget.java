package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

/**
 * Draws a vertical gradient over its bounds, tinted by the actor colour. Its preferred size is 0,
 * so the parent sizes it. The gradient's texture exists only while the widget is on a stage.
 */
public class VerticalGradientWidget extends Widget {
    private final VerticalGradientDrawable.Builder builder;
    private VerticalGradientDrawable gradient;

    public VerticalGradientWidget(VerticalGradientDrawable.Builder builder) {
        this.builder = builder;
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // The gradient is built when the widget joins a stage and disposed when it leaves. A move
        // from one stage to another keeps the same gradient.
        if (stage != null && gradient == null) {
            gradient = builder.build();
        } else if (stage == null && gradient != null) {
            gradient.dispose();
            gradient = null;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color color = getColor();
        // The drawable multiplies each stop by the batch colour. parentAlpha makes the gradient
        // fade together with its parents.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        gradient.draw(batch, getX(), getY(), getWidth(), getHeight());
    }
}
