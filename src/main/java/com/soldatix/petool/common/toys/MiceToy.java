/*
 * Mice toy using the "mice" skeleton with only base toy behavior.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class MiceToy extends BaseToy {

    public MiceToy(AssetManager assets) {
        super(assets, "mice");
    }

}
