package com.soldatix.common.assets.links;

/**
 * Bitmap font.
 */
public class FontAsset extends BaseAsset {
}
