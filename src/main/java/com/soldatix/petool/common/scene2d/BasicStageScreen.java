/*
 * Base screen that owns a sprite batch and a scene2d stage while it is shown: show creates both
 * and fetches the asset manager, and hide disposes and clears them, so resize and render need show
 * to have run first. Each frame clears to black, advances the stage, then draws it. The stage is
 * added to the app input once the entry transition ends and removed when the exit transition
 * begins. A stage listener handles a debug-drawing toggle and the back and escape keys.
 */
package com.soldatix.petool.common.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.petool.App;
import com.soldatix.petool.common.BaseScreen;

public abstract class BasicStageScreen extends BaseScreen {
    protected AssetManager assets;

    protected PolygonSpriteBatch batch;
    protected StageX stage;

    @Override
    public void show() {
        batch = new PolygonSpriteBatch();
        stage = new StageX(prepareViewport(), batch);
        stage.addListener(new InputHandler());

        assets = App.inst().getAssets();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true centres the camera, keeping the world origin at the viewport's bottom-left
        // corner after every resize.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void render(float delta) {
        Gdx.gl20.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();
    }

    @Override
    public void hide() {
        batch.dispose();
        batch = null;

        stage.dispose();
        stage = null;
    }

    @Override
    public void onInTransEnd() {
        super.onInTransEnd();
        App.inst().getInput().addProcessor(stage, 0);
    }

    @Override
    public void onOutTransBegin() {
        super.onOutTransBegin();
        App.inst().getInput().removeProcessor(stage);
    }

    protected Viewport prepareViewport() {
        // Keeps at least 1600 by 1080 world units visible and extends one side to match the
        // window's aspect ratio, so nothing is cropped.
        return new ExtendViewport(1600, 1080);
    }

    protected boolean onBackPressed() {
        App.inst().closeCurrentScreen();
        return true;
    }

    private class InputHandler extends InputListener {
        private boolean stageDebugging;

        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            // Skips keys another listener already handled, so one press doesn't trigger two
            // actions.
            if (event.isHandled()) return false;

            if (App.inst().getParams().debug && keycode == Input.Keys.Q) {
                stageDebugging = !stageDebugging;
                stage.setDebugAll(stageDebugging);
                return true;
            }

            if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                // The result tells the stage whether the key was consumed; the default back
                // handler closes the current screen and reports true.
                return onBackPressed();
            }

            return super.keyDown(event, keycode);
        }
    }
}
