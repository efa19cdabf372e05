package com.soldatix.common.assets.links;

/**
 * Texture atlas, found by skeletons and particles through its name.
 */
public class AtlasAsset extends BaseAsset {
    /** Optional; null means the file name. */
    private String name;

    public String getName() {
        // A path of "atlases/ui.atlas" with no name gives "ui".
        return name != null ? name : nameFromPath(getPath());
    }
}
