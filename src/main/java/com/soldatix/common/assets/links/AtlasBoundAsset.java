package com.soldatix.common.assets.links;

/**
 * Asset drawn from the atlas named atlasName, or else the one named like its file, and asked for
 * by game code under its runtime path.
 */
public abstract class AtlasBoundAsset extends BaseAsset {
    /** Optional; null means the atlas named like this file. */
    private String atlasName;
    /** Optional name game code asks for; null means the path. */
    private String runtimePath;

    public String getAtlasName() {
        // Unlike getRuntimePath, this returns null when unset; null means the atlas named like
        // this file.
        return atlasName;
    }

    public String getRuntimePath() {
        // Falls back to the asset manager path.
        return runtimePath != null ? runtimePath : getPath();
    }
}
