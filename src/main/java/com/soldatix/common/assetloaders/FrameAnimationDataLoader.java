/*
 * Lets the asset manager load FrameAnimationData synchronously by handing the resolved file to
 * FrameAnimationData.readFromJson; the loader declares no dependencies and reads no options.
 */
package com.soldatix.common.assetloaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.FrameAnimationData;

public class FrameAnimationDataLoader extends SynchronousAssetLoader<FrameAnimationData, FrameAnimationDataLoader.Params> {

    public FrameAnimationDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public FrameAnimationData load(AssetManager assetManager, String fileName, FileHandle file, FrameAnimationDataLoader.Params parameter) {
        return FrameAnimationData.readFromJson(file);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, FrameAnimationDataLoader.Params parameter) {
        // Returning null tells the asset manager there is nothing to load before this asset.
        return null;
    }

    /**
     * Carries no fields; load ignores the parameter, so passing null works as well.
     */
    static public class Params extends AssetLoaderParameters<FrameAnimationData> {

    }
}
