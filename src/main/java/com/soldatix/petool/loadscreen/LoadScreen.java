/*
 * Queues every asset listed in assets.json on an asset manager, using the lazy variant when
 * lazyLoad is set. Each frame it passes the manager's progress to LoadScene, draws it, and
 * advances loading. When update first reports completion, the listener receives the manager either
 * at once or after the scene's finish animation, depending on skipLoadAnimation.
 */
package com.soldatix.petool.loadscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.soldatix.common.assetloaders.BitmapFontLoaderX;
import com.soldatix.common.assets.AssetLinks;
import com.soldatix.common.assets.AssetManagerX;
import com.soldatix.common.assets.Assets;
import com.soldatix.common.assets.LazyAssetManagerX;
import com.soldatix.petool.AppParams;
import com.soldatix.petool.common.BaseScreen;

public class LoadScreen extends BaseScreen {

    private final Listener listener;
    private final AppParams appParams;
    private final AssetManagerX assetManager;

    /* Load visualization */
    private final LoadScene loadScene;

    private boolean loadComplete;

    public LoadScreen(AppParams appParams, Listener listener) {
        this.appParams = appParams;
        this.listener = listener;

        AssetLinks assetLinks = Assets.loadLinks(Gdx.files.internal("assets.json"));

        /* Initialize asset manager. */
        if (appParams.lazyLoad) {
            // Both manager variants resolve file names under the root directory from the links
            // file.
            assetManager = new LazyAssetManagerX(new Assets.PrefixFileHandleResolver(assetLinks.getRootDir()));
        } else {
            assetManager = new AssetManagerX(new Assets.PrefixFileHandleResolver(assetLinks.getRootDir()));
        }
        // The custom font loader is registered before the descriptors are queued, so fonts in the
        // list load through it.
        assetManager.setLoader(BitmapFont.class, new BitmapFontLoaderX(assetManager.getFileHandleResolver()));
        Assets.configureAssetManager(assetManager, assetLinks);
        Assets.loadAssetDescriptors(assetManager, assetLinks);

        loadScene = new LoadScene();
    }

    @Override
    public void show() {
        super.show();
        // Colors.get returns null for an unregistered name, so "LS_CLEAR" must be defined before
        // the screen is shown.
        Color clearColor = Colors.get("LS_CLEAR");
        Gdx.gl20.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        loadScene.resize(width, height);
    }

    @Override
    public void render(float delta) {
        // Progress is read before this frame's update call, so the bar shows the state after the
        // previous frame's update.
        loadScene.setProgress(assetManager.getProgress());
        loadScene.render(delta);

        // update keeps being called every frame after completion; loadComplete makes sure the
        // completion branch runs only once.
        if (assetManager.update() && !loadComplete) {
            loadComplete = true;

            if (appParams.skipLoadAnimation) {
                // On this path the disappear animation and colour fade never start.
                listener.onLoadComplete(assetManager);
            } else {
                loadScene.finishAnimation(new LoadScene.CompletionListener() {
                    @Override
                    public void onAnimationComplete() {
                        listener.onLoadComplete(assetManager);
                    }
                });
            }
        }
    }

    @Override
    public void dispose() {
        // Only the scene is released; the asset manager is not disposed here because it was handed
        // to the listener.
        loadScene.dispose();
    }

    public interface Listener {
        void onLoadComplete(AssetManager assetManager);
    }
}
