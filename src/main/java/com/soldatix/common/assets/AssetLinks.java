/*
 * Holds the asset index read from JSON: an optional root directory plus one list of link objects
 * per asset kind. Assets builds the prefixing resolver, the name transformer and the loader
 * descriptors from these lists, reading the package-private fields directly.
 */
package com.soldatix.common.assets;

import com.soldatix.common.assets.links.AnimationAsset;
import com.soldatix.common.assets.links.AtlasAsset;
import com.soldatix.common.assets.links.FontAsset;
import com.soldatix.common.assets.links.MusicAsset;
import com.soldatix.common.assets.links.ParticleAsset;
import com.soldatix.common.assets.links.SkeletonAsset;
import com.soldatix.common.assets.links.SoundAsset;
import com.soldatix.common.assets.links.TextureAsset;

import java.util.ArrayList;
import java.util.List;

public class AssetLinks {
    /**
     * Directory prepended to asset paths by the prefixing resolver; null or empty means paths are
     * used as given.
     */
    String rootDir;

    final List<AtlasAsset> atlases = new ArrayList<AtlasAsset>();
    final List<TextureAsset> textures = new ArrayList<TextureAsset>();
    final List<SoundAsset> sounds = new ArrayList<SoundAsset>();
    final List<MusicAsset> music = new ArrayList<MusicAsset>();
    final List<FontAsset> fonts = new ArrayList<FontAsset>();
    final List<AnimationAsset> animations = new ArrayList<AnimationAsset>();
    final List<SkeletonAsset> skeletons = new ArrayList<SkeletonAsset>();
    final List<ParticleAsset> particles = new ArrayList<ParticleAsset>();

    /**
     * Empties every list and drops the root directory, leaving the object as if freshly created.
     */
    public void clear() {
        atlases.clear();
        textures.clear();
        sounds.clear();
        music.clear();
        fonts.clear();
        animations.clear();
        skeletons.clear();
        particles.clear();

        rootDir = null;
    }

    public String getRootDir() {
        return rootDir;
    }

}
