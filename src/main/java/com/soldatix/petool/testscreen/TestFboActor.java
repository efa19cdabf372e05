/*
 * Actor that, each frame, draws the image into its own framebuffer and then draws that buffer's
 * texture at the actor's position and size. The framebuffer has the image's size and exists only
 * while the actor is on a stage.
 */
package com.soldatix.petool.testscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.soldatix.common.FboWrapper;

public class TestFboActor extends Actor {
    private final Texture textureImage = new Texture(Gdx.files.internal("image.png"));
    private final FboWrapper fbo;

    private boolean initialized;

    public TestFboActor() {
        setSize(textureImage.getWidth(), textureImage.getHeight());
        fbo = new FboWrapper();
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null && !initialized) {
            initialized = true;
            // Runs only on the first non-null stage after construction or removal, so a repeated
            // non-null stage does not create a second buffer; sizes are truncated to int.
            fbo.initialize(Pixmap.Format.RGBA8888, (int) getWidth(), (int) getHeight());
        }
        if (stage == null && initialized) {
            initialized = false;
            fbo.dispose();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!initialized) return;

        fbo.begin(batch);
        batch.setColor(Color.WHITE);
        batch.draw(textureImage, 0, 0, getWidth(), getHeight());
        fbo.end(batch);

        batch.setColor(Color.WHITE);
        // UVs 0,0 to 1,1 cover the whole buffer texture.
        batch.draw(fbo.getFbo().getColorBufferTexture(),
                getX(), getY(), getWidth(), getHeight(),
                0f, 0f,
                1f, 1f
        );
    }
}
