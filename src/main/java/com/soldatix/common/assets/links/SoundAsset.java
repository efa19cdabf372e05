package com.soldatix.common.assets.links;

/**
 * Sound effect.
 */
public class SoundAsset extends BaseAsset {
}
