/*
 * Group that keeps six clouds drifting right across its area. Each size change records the new
 * bounds and replaces all clouds with six new ones placed anywhere horizontally. Each act moves
 * the clouds, and any cloud that no longer overlaps the bounds is removed and replaced by a new
 * cloud entering at the left edge.
 */
package com.soldatix.petool.titlescreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DelayedRemovalArray;

class CloudGroup extends WidgetGroup {
    private static final int MAX_CLOUDS = 6;

    /**
     * Holds the same clouds that are added as children; DelayedRemovalArray defers removals made
     * between begin and end until end, so the loops below can remove while iterating.
     */
    private final DelayedRemovalArray<CloudActor> clouds = new DelayedRemovalArray<>();
    private final Rectangle bounds = new Rectangle();

    private final TextureAtlas atlas;

    public CloudGroup(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        bounds.set(0, 0, getWidth(), getHeight());

        initialize();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Check if any cloud is out of bounds
        clouds.begin();
        for (CloudActor cloud : clouds) {
            // Remove cloud and create a new one
            if (!bounds.overlaps(cloud.getBounds())) {
                clouds.removeValue(cloud, true);
                removeActor(cloud);

                createCloud(false);
            }
        }
        clouds.end();
    }

    private void initialize() {
        // Remove existing clouds
        clouds.begin();
        for (CloudActor cloud : clouds) {
            clouds.removeValue(cloud, true);
            removeActor(cloud);
        }
        clouds.end();

        // Create new
        for (int i = 0; i < MAX_CLOUDS; i++) {
            createCloud(true);
        }
    }

    private CloudActor createCloud(boolean anywhere) {
        float width = getWidth();
        float height = getHeight();

        CloudActor cloud = new CloudActor(atlas);
        if (anywhere) {
            cloud.setX(MathUtils.random(-cloud.getWidth(), width));
        } else {
            // The cloud's right edge sits at x 1, inside the bounds; at exactly -width its right
            // edge would be at 0, fail the overlap test and be replaced at once.
            cloud.setX(-cloud.getWidth() + 1f);
        }
        cloud.setY(MathUtils.random(0f, height - cloud.getHeight()));

        clouds.add(cloud);
        addActor(cloud);

        return cloud;
    }

    private static class CloudActor extends Actor {
        private static final Array<String> CLOUD_IMAGES = Array.with(
                "cloud0",
                "cloud1",
                "cloud2"
        );
        /**
         * One rectangle is shared by every cloud, so each getBounds result is overwritten by the
         * next call and must be used at once, as act does.
         */
        private static final Rectangle TMP_RECT = new Rectangle();

        private final TextureRegion region;
        private final float velocity;

        public CloudActor(TextureAtlas atlas) {
            // The atlas region is copied so the flip below changes only this cloud, not the shared
            // region.
            region = new TextureAtlas.AtlasRegion(atlas.findRegion(CLOUD_IMAGES.random()));
            region.flip(MathUtils.randomBoolean(), false);

            float scale = MathUtils.random(0.7f, 1f);
            velocity = MathUtils.random(10f, 100f);

            setSize(region.getRegionWidth() * scale, region.getRegionHeight() * scale);

            getColor().a = 0f;
            addAction(Actions.alpha(MathUtils.random(0.25f, 0.5f), MathUtils.random(0.5f, 1.5f)));
        }

        public Rectangle getBounds() {
            return TMP_RECT.set(getX(), getY(), getWidth(), getHeight());
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            setX(getX() + velocity * delta);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            Color color = getColor();
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            batch.draw(region, getX(), getY(), getWidth(), getHeight());
        }
    }
}
