package com.soldatix.common.assets.links;

/**
 * Frame animation data.
 */
public class AnimationAsset extends BaseAsset {
}
