/*
 * Lovebug toy with an extra animateFly that loops the "fly" clip on track 0.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class LovebugToy extends BaseToy {

    public LovebugToy(AssetManager assets) {
        super(assets, "lovebug");
    }

    public void animateFly() {
        getAnimState().setAnimation(0, "fly", true);
    }

}
