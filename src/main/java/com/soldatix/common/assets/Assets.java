/*
 * Turns a JSON asset index into a configured libGDX asset manager and a list of loads. loadLinks
 * parses the index, and createAssetManager builds a manager whose resolver prefixes the root
 * directory. configureAssetManager then registers the custom loaders and a transformer that maps
 * runtime names of skeletons and particles to their stored paths. prepareAssetDescriptors lists
 * one descriptor per linked asset, pairing skeletons and particle effects with their atlases, and
 * loadAssetDescriptors queues them all.
 */
package com.soldatix.common.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.soldatix.common.FrameAnimationData;
import com.soldatix.common.assetloaders.FrameAnimationDataLoader;
import com.soldatix.common.assetloaders.SkeletonDataLoader;
import com.soldatix.common.assets.links.AnimationAsset;
import com.soldatix.common.assets.links.AtlasAsset;
import com.soldatix.common.assets.links.BaseAsset;
import com.soldatix.common.assets.links.FontAsset;
import com.soldatix.common.assets.links.MusicAsset;
import com.soldatix.common.assets.links.ParticleAsset;
import com.soldatix.common.assets.links.SkeletonAsset;
import com.soldatix.common.assets.links.SoundAsset;
import com.soldatix.common.assets.links.TextureAsset;
import com.soldatix.common.particleeffect.ParticleEffectExt;
import com.soldatix.common.particleeffect.ParticleEffectExtLoader;
import com.esotericsoftware.spine.SkeletonData;

import java.util.HashMap;
import java.util.Map;

public final class Assets {
    public static final String ASSET_LINKS_FILE = "assets.json";

    /**
     * Name prefixes that mark runtime names the transformer may remap; of these, only SKELETONS
     * and PARTICLES are checked here.
     */
    public static final String ATLASES = "atlases";
    public static final String TEXTURES = "textures";
    public static final String SOUNDS = "sounds";
    public static final String MUSIC = "music";
    public static final String FONTS = "fonts";
    public static final String ANIMATIONS = "animations";
    public static final String SKELETONS = "skeletons";
    public static final String PARTICLES = "particles";

    public static AssetLinks loadLinks(FileHandle file) {
        // JSON keys must match AssetLinks field names, since Json fills the fields by reflection.
        return new Json().fromJson(AssetLinks.class, file);
    }

    public static AssetManagerX createAssetManager(AssetLinks assetLinks) {
        // Create asset manager with prefixed path resolver (if needed).
        FileHandleResolver fileHandleResolver = new PrefixFileHandleResolver(assetLinks.rootDir);
        AssetManagerX assetManager = new AssetManagerX(fileHandleResolver);
        configureAssetManager(assetManager, assetLinks);
        return assetManager;
    }

    public static void configureAssetManager(AssetManagerX assetManager, AssetLinks assetLinks) {
        // The custom loaders share the manager's resolver, so their files and dependency paths get
        // the same prefix.
        FileHandleResolver fileHandleResolver = assetManager.getFileHandleResolver();

        // Register all extended loaders;
        assetManager.setLoader(ParticleEffectExt.class, new ParticleEffectExtLoader(fileHandleResolver));
        assetManager.setLoader(SkeletonData.class, new SkeletonDataLoader(fileHandleResolver));
        assetManager.setLoader(FrameAnimationData.class, new FrameAnimationDataLoader(fileHandleResolver));

        // The transformer copies the current skeleton and particle lists, so entries added to
        // assetLinks afterwards are not mapped.
        assetManager.setFileNameTransformer(new FileNameTransformer(assetLinks));
    }

    public static Array<AssetDescriptor> prepareAssetDescriptors(AssetLinks assetLinks) {
        Array<AssetDescriptor> descriptors = new Array<AssetDescriptor>();

        // Cache AtlastAssets for fast access.
        Map<String, AtlasAsset> atlasMap = new HashMap<String, AtlasAsset>();
        for (AtlasAsset atlasAsset : assetLinks.atlases) {
            atlasMap.put(atlasAsset.getName(), atlasAsset);
        }

        // Prepare loader parameters.
        TextureLoader.TextureParameter textureParam = new TextureLoader.TextureParameter();
        textureParam.format = Pixmap.Format.RGBA8888;

        // Load assets.
        for (TextureAsset textureAsset : assetLinks.textures) {
            descriptors.add(new AssetDescriptor(textureAsset.getPath(), Texture.class, textureParam));
        }
        for (AtlasAsset atlasAsset : assetLinks.atlases) {
            descriptors.add(new AssetDescriptor(atlasAsset.getPath(), TextureAtlas.class, null));
        }
        for (FontAsset fontAsset : assetLinks.fonts) {
            descriptors.add(new AssetDescriptor(fontAsset.getPath(), BitmapFont.class, null));
        }
        for (AnimationAsset animationAsset : assetLinks.animations) {
            descriptors.add(new AssetDescriptor(animationAsset.getPath(), FrameAnimationData.class, null));
        }

        // Load audio assets.
        for (SoundAsset soundAsset : assetLinks.sounds) {
            descriptors.add(new AssetDescriptor(soundAsset.getPath(), Sound.class, null));
        }
        for (MusicAsset musicAsset : assetLinks.music) {
            descriptors.add(new AssetDescriptor(musicAsset.getPath(), Music.class, null));
        }

        // Load skeleton assets.
        for (SkeletonAsset skeletonAsset : assetLinks.skeletons) {
            // With no explicit atlas name, the atlas is looked up by the name derived from the
            // skeleton's own path; a skeleton with no matching atlas leaves atlasAsset null, and
            // the call ends with a NullPointerException on the next statement.
            AtlasAsset atlasAsset;
            if (skeletonAsset.getAtlasName() != null) {
                atlasAsset = atlasMap.get(skeletonAsset.getAtlasName());
            } else {
                atlasAsset = atlasMap.get(BaseAsset.nameFromPath(skeletonAsset.getPath()));
            }
            SkeletonDataLoader.Params params = new SkeletonDataLoader.Params(atlasAsset.getPath());
            descriptors.add(new AssetDescriptor(skeletonAsset.getPath(), SkeletonData.class, params));
        }

        // Load particle effects.
        for (ParticleAsset particleAsset : assetLinks.particles) {
            // Chooses the atlas the same way as for skeletons: explicit atlas name first,
            // otherwise the name derived from the effect's path.
            AtlasAsset atlasAsset = particleAsset.getAtlasName() != null
                    ? atlasMap.get(particleAsset.getAtlasName())
                    : atlasMap.get(BaseAsset.nameFromPath(particleAsset.getPath()));
            ParticleEffectExtLoader.Params params = new ParticleEffectExtLoader.Params(atlasAsset.getPath());
            descriptors.add(new AssetDescriptor(particleAsset.getPath(), ParticleEffectExt.class, params));
        }

        return descriptors;
    }

    public static void loadAssetDescriptors(AssetManager assetManager, AssetLinks assetLinks) {
        // Only queues the loads; the assets become available once the manager's update or
        // finishLoading has processed them.
        Array<AssetDescriptor> descriptors = prepareAssetDescriptors(assetLinks);
        for (AssetDescriptor descriptor : descriptors) {
            assetManager.load(descriptor);
        }
    }

    /**
     * Resolves internal files under a directory prefix. With prefix "data", "fonts/a.fnt" becomes
     * "data/fonts/a.fnt", while "data/fonts/a.fnt" is left alone because it already starts with
     * the prefix. The check is a plain startsWith, so "database/x" is also left unchanged.
     */
    public static class PrefixFileHandleResolver extends InternalFileHandleResolver {
        private final String prefix;

        public PrefixFileHandleResolver(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public FileHandle resolve(String fileName) {
            if (prefix != null && prefix.length() > 0 && !fileName.startsWith(prefix)) {
                fileName = prefix + '/' + fileName;
            }
            return super.resolve(fileName);
        }
    }

    /**
     * Maps runtime names of skeletons and particle effects to the stored paths they were loaded
     * under, so that AssetManagerX.get finds them. Names that start with neither prefix pass
     * through unchanged; a prefixed name with no entry is logged and returned as it is.
     */
    private static class FileNameTransformer implements AssetManagerX.FileNameTransformer {
        public static final String TAG = FileNameTransformer.class.getSimpleName();

        /**
         * Keyed by runtime path; when two assets share a runtime path, the later one wins.
         */
        private final Map<String, SkeletonAsset> skeletonMap = new HashMap<String, SkeletonAsset>();
        private final Map<String, ParticleAsset> particleMap = new HashMap<String, ParticleAsset>();

        public FileNameTransformer(AssetLinks assetLinks) {
            for (SkeletonAsset asset : assetLinks.skeletons) {
                skeletonMap.put(asset.getRuntimePath(), asset);
            }
            for (ParticleAsset asset : assetLinks.particles) {
                particleMap.put(asset.getRuntimePath(), asset);
            }
        }

        @Override
        public String transform(String originalFileName) {
            String fileName = originalFileName;
            if (fileName.startsWith(SKELETONS)) {
                // Try to lookup skeleton asset
                SkeletonAsset skeletonAsset = skeletonMap.get(fileName);
                if (skeletonAsset != null) {
                    fileName = skeletonAsset.getPath();
                } else {
                    // A failed lookup is only logged; the unchanged name goes on to the manager.
                    Gdx.app.log(TAG, "Skeleton asset cannot be found: " + fileName);
                }
            }
            // This check runs separately from the skeleton branch, on the name as it stands after
            // that branch.
            if (fileName.startsWith(PARTICLES)) {
                // Try to lookup particle asset
                ParticleAsset particleAsset = particleMap.get(fileName);
                if (particleAsset != null) {
                    fileName = particleAsset.getPath();
                } else {
                    Gdx.app.log(TAG, "Particle asset cannot be found: " + fileName);
                }
            }
            return fileName;
        }
    }
}
