/*
 * Loads Spine skeleton data whose attachments are looked up in a texture atlas held by the same
 * asset manager. getDependencies declares the atlas named in Params so the manager loads it first,
 * and load then fetches that atlas and parses the skeleton JSON against it. Both steps require a
 * non-null Params with a non-null atlas path and throw IllegalArgumentException otherwise.
 */
package com.soldatix.common.assetloaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class SkeletonDataLoader extends SynchronousAssetLoader<SkeletonData, SkeletonDataLoader.Params> {

    public SkeletonDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public SkeletonData load(AssetManager assetManager, String fileName, FileHandle file, SkeletonDataLoader.Params parameter) {
        if (parameter == null || parameter.atlasPath == null) throw new IllegalArgumentException("parameter.atlasPath can't be null");

        // The atlas is available here because getDependencies returned it, and the asset manager
        // loads dependencies before calling load.
        TextureAtlas atlas = assetManager.get(parameter.atlasPath, TextureAtlas.class);
        SkeletonJson json = new SkeletonJson(atlas);
        return json.readSkeletonData(file);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkeletonDataLoader.Params parameter) {
        Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
        if (parameter == null || parameter.atlasPath == null) throw new IllegalArgumentException("parameter.atlasPath can't be null");
        deps.add(new AssetDescriptor(parameter.atlasPath, TextureAtlas.class));
        return deps;
    }

    static public class Params extends AssetLoaderParameters<SkeletonData> {
        /**
         * Name under which the atlas is registered in the asset manager; package-private, so only
         * code in this package reads it.
         */
        final String atlasPath;

        public Params(String atlasPath) {
            this.atlasPath = atlasPath;
        }
    }
}
