/*
 * Row of three copies of the title ground skeleton laid out left to right. Each copy is set to
 * 1000 by 200 units and loops its "animation" on track 0 without end.
 */
package com.soldatix.petool.titlescreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.esotericsoftware.spine.SkeletonData;

class GroundWidget extends HorizontalGroup {

    public GroundWidget(AssetManager assets) {
        for (int i = 0; i < 3; i++) {
            addActor(new GroundTile(assets));
        }
    }

    private static class GroundTile extends SkeletonActor {
        public GroundTile(AssetManager assets) {
            super(assets.get("skeletons/title_ground.json", SkeletonData.class));
            getAnimState().setAnimation(0, "animation", true);

            setSize(1000f, 200f);
        }
    }
}
