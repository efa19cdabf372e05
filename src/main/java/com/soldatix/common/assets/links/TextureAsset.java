package com.soldatix.common.assets.links;

/**
 * Texture, loaded as RGBA8888.
 */
public class TextureAsset extends BaseAsset {
}
