/*
 * Lizard toy using the "lizard" skeleton with only base toy behavior.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class LizardToy extends BaseToy {

    public LizardToy(AssetManager assets) {
        super(assets, "lizard");
    }

}
