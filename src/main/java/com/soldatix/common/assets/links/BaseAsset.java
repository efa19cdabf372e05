package com.soldatix.common.assets.links;

/**
 * One entry of the asset links file. Fields are read by name from its JSON keys.
 */
public abstract class BaseAsset {
    /** Asset manager key, relative to the links' root directory. */
    private String path;

    public String getPath() {
        return path;
    }

    /**
     * File name without folder and extension: "skeletons/chick.json" gives "chick".
     */
    public static String nameFromPath(String path) {
        // Without a '/', lastIndexOf gives -1 and the whole path is kept.
        String name = path.substring(path.lastIndexOf('/') + 1);
        // Only the last dot goes: "fx/hit.v2.p" gives "hit.v2".
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }
}
