package com.soldatix.common.assets.links;

/**
 * Particle effect, loaded with its atlas.
 */
public class ParticleAsset extends AtlasBoundAsset {
}
