/*
 * Loads a particle effect whose images come from a texture atlas, through libGDX's AssetManager.
 * getDependencies names the atlas from Params, so the manager loads it before calling load. load
 * then fetches that atlas and reads the effect file against it. It returns a ParticleEffectExt
 * that keeps both asset paths.
 */
package com.soldatix.common.particleeffect;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class ParticleEffectExtLoader extends SynchronousAssetLoader<ParticleEffectExt, ParticleEffectExtLoader.Params> {

    public ParticleEffectExtLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public ParticleEffectExt load(AssetManager assetManager, String fileName, FileHandle file, Params parameter) {
        // Params with an atlas path are required. Without one, getDependencies queues no atlas, so
        // there is nothing to build the effect from.
        if (parameter == null || parameter.atlasPath == null) {
            throw new IllegalStateException("Params or atlasPath is null");
        }

        ParticleEffect effect = new ParticleEffect();
        // This succeeds because the atlas named in getDependencies is loaded before load runs.
        TextureAtlas atlas = assetManager.get(parameter.atlasPath, TextureAtlas.class);
        // Load effect
        effect.load(file, atlas);
        return new ParticleEffectExt(effect, fileName, parameter.atlasPath);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Params parameter) {
        // Null means no dependencies, and load then rejects the same missing parameters.
        if (parameter == null || parameter.atlasPath == null) return null;

        Array<AssetDescriptor> dependencies = new Array<>();
        dependencies.add(new AssetDescriptor(parameter.atlasPath, TextureAtlas.class));
        return dependencies;
    }

    // -L-- Inner types ---------------------------------------------------------------------------

    public static class Params extends AssetLoaderParameters<ParticleEffectExt> {
        /**
         * Asset path of the TextureAtlas that the effect's images are looked up in. It is also
         * handed to the resulting ParticleEffectExt.
         */
        private final String atlasPath;

        public Params(String atlasPath) {
            this.atlasPath = atlasPath;
        }
    }
}
