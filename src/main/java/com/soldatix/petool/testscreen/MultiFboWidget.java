/*
 * Widget that fills its parent and, each frame, draws the image into the second framebuffer over a
 * red clear. It then draws that buffer's texture at half size over a green clear between the first
 * buffer's begin and end, and finally draws the first buffer's texture at 0,0. Both framebuffers
 * exist only while the widget is on a stage: setStage creates them and frees them on removal, and
 * draw does nothing while they are absent.
 */
package com.soldatix.petool.testscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.soldatix.common.FboWrapper;

public class MultiFboWidget extends Widget {
    private final Texture textureImage;
    private final FboWrapper fbo0 = new FboWrapper();
    private final FboWrapper fbo1 = new FboWrapper();

    private boolean initialized;

    public MultiFboWidget() {
        setFillParent(true);
        textureImage = new Texture(Gdx.files.internal("image.png"));

    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null && !initialized) {
            initialized = true;
            initialize();
        }
        if (stage == null && initialized) {
            initialized = false;
            dispose();
        }
    }

    private void initialize() {
        // The window size is read once, when the widget joins a stage, so later window resizes do
        // not change the buffers' size.
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();

        fbo0.initialize(Pixmap.Format.RGBA8888, width, height);
        fbo1.initialize(Pixmap.Format.RGBA8888, width, height);
    }

    private void dispose() {
        fbo0.dispose();
        fbo1.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!initialized) return;

        fbo0.begin(batch);
            fbo1.begin(batch);
            Gdx.gl20.glClearColor(1f, 0f, 0f, 1f);
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
            batch.setColor(Color.WHITE);
            batch.draw(textureImage, 0, 0);
            fbo1.end(batch);

            Gdx.gl20.glClearColor(0f, 1f, 0f, 1f);
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
            batch.setColor(Color.WHITE);
            Texture texture = fbo1.getFbo().getColorBufferTexture();
            // Drawn at half the buffer's own size; for example, a 1280x720 buffer is drawn as
            // 640x360.
            batch.draw(texture, 0, 0, texture.getWidth() * 0.5f, texture.getHeight() * 0.5f);
        fbo0.end(batch);

        batch.setColor(Color.WHITE);
        batch.draw(fbo0.getFbo().getColorBufferTexture(), 0, 0);
    }
}
