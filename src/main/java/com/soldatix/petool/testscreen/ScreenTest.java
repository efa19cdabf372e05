/*
 * Test screen that shows a masked group on a stage with debug outlines and an extend viewport of
 * at least 1600x1200 world units. The group is sized to the mask texture and holds the image. The
 * stage gets input only between show and hide, and each frame render clears to a dark blue,
 * advances the stage and draws it.
 */
package com.soldatix.petool.testscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.common.scene2d.FixedSizeImage;
import com.soldatix.common.scene2d.MaskedGroup;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.petool.App;
import com.soldatix.petool.common.BaseScreen;

public class ScreenTest extends BaseScreen {
    private final PolygonSpriteBatch batch = new PolygonSpriteBatch();
    private final StageX stage = new StageX(new ExtendViewport(1600, 1200), batch);
    private final Texture textureImage;
    private final Texture textureMask;

    public ScreenTest() {
        stage.setDebugAll(true);

        textureImage = new Texture(Gdx.files.internal("image.png"));
        textureMask = new Texture(Gdx.files.internal("mask0.png"));

        // Create some actors
        MaskedGroup group = new MaskedGroup(textureMask);
        group.setSize(textureMask.getWidth(), textureMask.getHeight());
        group.addActor(new FixedSizeImage(textureImage));
        stage.addActor(group);
    }

    @Override
    public void show() {
        Gdx.gl20.glClearColor(0,0,0,0);
        // The stage is registered at position 0 of the app's input and removed again in hide, so
        // it gets no input while the screen is hidden.
        App.inst().getInput().addProcessor(stage, 0);
    }

    @Override
    public void hide() {
        App.inst().getInput().removeProcessor(stage);
    }

    @Override
    public void render(float delta) {
        Gdx.gl20.glClearColor(0.2f, 0.2f, 0.5f, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();
    }

    @Override
    public void dispose() {
        super.dispose();

        // The batch was passed into the stage, but it is freed separately on the next line.
        stage.dispose();
        batch.dispose();
        textureImage.dispose();
        textureMask.dispose();
	}
}
