/*
 * Spider toy that only binds BaseToy to the "spider" assets and keeps all inherited behaviour.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class SpiderToy extends BaseToy {

    public SpiderToy(AssetManager assets) {
        super(assets, "spider");
    }

}
