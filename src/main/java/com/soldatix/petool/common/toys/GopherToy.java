/*
 * Gopher toy using the "gopher" skeleton with only base toy behavior.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class GopherToy extends BaseToy {

    public GopherToy(AssetManager assets) {
        super(assets, "gopher");
    }

}
