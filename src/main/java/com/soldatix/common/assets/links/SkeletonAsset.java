package com.soldatix.common.assets.links;

/**
 * Spine skeleton, loaded with its atlas.
 */
public class SkeletonAsset extends AtlasBoundAsset {
}
