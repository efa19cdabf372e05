package com.soldatix.common.assets.links;

/**
 * Particle effect drawn from the atlas named atlasName, or else the one named like its file.
 */
public class ParticleAsset extends BaseAsset {
    /** Optional; null means the atlas named like this file. */
    private String atlasName;
    /** Optional name game code asks for; null means the path. */
    private String runtimePath;

    public String getAtlasName() {
        return atlasName;
    }

    public String getRuntimePath() {
        return runtimePath != null ? runtimePath : getPath();
    }
}
