/*
 * Pengi toy on the "pengi" assets: a move plays one of two jumps once and then loops idle, callers
 * can scale animation speed, and debug drawing adds two circles around the toy.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.soldatix.common.CommonUtils;

public class PengiToy extends BaseToy {

    private final String[] animationsJump = {"jump0", "jump1"};

    public PengiToy(AssetManager assets) {
        super(assets, "pengi");
    }

    @Override
    public void animateMove() {
        // CommonUtils.random chooses from both jump names, and the chosen jump runs once on track
        // 0, replacing the current animation.
        getAnimState().setAnimation(0, CommonUtils.random(animationsJump), false);
        getAnimState().addAnimation(0, "idle", true, 0f);
    }

    public void setAnimationTimeScale(float scale){
        getAnimState().setTimeScale(scale);
    }

    @Override
    public void animateIdle() {
        getAnimState().setAnimation(0, "idle", true);
    }

    @Override
    protected void rotationChanged() {

    }

    @Override
    public void drawDebug(ShapeRenderer shapes) {
        super.drawDebug(shapes);

        shapes.setColor(Color.RED);
        // Radii 140 and 400 are centred on the toy position, and the caller must have begun the
        // ShapeRenderer already.
        shapes.circle(getX(), getY(), 140f);
        shapes.setColor(Color.YELLOW);
        shapes.circle(getX(), getY(), 400f);
    }
}
