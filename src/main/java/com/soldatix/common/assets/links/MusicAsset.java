package com.soldatix.common.assets.links;

/**
 * Music track.
 */
public class MusicAsset extends BaseAsset {
}
