package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Stage of the screens. The given batch stays owned by the caller: disposing the stage leaves it.
 */
public class StageX extends Stage {

    public StageX(Viewport viewport, Batch batch) {
        // Because the batch is passed in, Stage does not dispose it; the caller keeps that job.
        super(viewport, batch);
    }
}
