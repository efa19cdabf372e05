/*
 * Builds the medal shown for a reward: a table with the reward's image drawn over a container
 * region in the first row and a ribbon with a localized caption in the second. The image name and
 * the caption text both come from switches on the reward type. Types other than toy and
 * environment are logged as errors and fall back to a fixed image name and text. Both rows bob up
 * and down forever on sine easing, the ribbon with a larger swing than the image, and the ribbon
 * also gets an extra action from ActionsExt.
 */
package com.soldatix.petool.rewardscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.FixedSizeImage;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.petool.common.reward.EnvironmentReward;
import com.soldatix.petool.common.reward.Reward;
import com.soldatix.petool.common.reward.ToyReward;

class RewardMedalGroup extends Table{
    public static final String TAG = RewardMedalGroup.class.getSimpleName();

    public RewardMedalGroup(AssetManager assetManager, Reward reward) {
        // All three assets must already be loaded in the manager, since AssetManager.get only
        // returns loaded assets by path.
        TextureAtlas screenAtlas = assetManager.get("atlases/screen_reward.atlas");
        TextureAtlas stuffAtlas = assetManager.get("atlases/screen_stuff.atlas");
        BitmapFont headerFont = assetManager.get("fonts/lobster128.fnt");
        RewardMedal imgBackground = new RewardMedal(
                screenAtlas.findRegion("prise_container"),
                stuffAtlas.findRegion(resolveImageName(reward))
                );

        TapeGroup tapeGroup = new TapeGroup(screenAtlas, headerFont, resolveTapeText(reward));

        add(imgBackground);
        row();
        add(tapeGroup);

        // Each cycle moves up 50 and back down 50 over 2 + 2 = 4 s, so the image returns to its
        // laid-out position at the end of every cycle.
        imgBackground.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                Actions.moveBy(0, 50, 2, Interpolation.sine),
                Actions.moveBy(0, -50, 2, Interpolation.sine))));
        // The ribbon swings 75 rather than 50 over the same 4 s, so the gap between the two rows
        // grows and shrinks by up to 25 during each cycle.
        tapeGroup.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                Actions.moveBy(0, 75, 2, Interpolation.sine),
                Actions.moveBy(0, -75, 2, Interpolation.sine))));
        tapeGroup.addAction(ActionsExt.post(ActionsExt.act(0.15f)));
    }
    private String resolveImageName(Reward reward){
        switch (reward.getType()){
            case TOY:
                // The cast depends on the type tag matching the concrete reward class; the
                // environment branch below depends on the same rule.
                return ((ToyReward)reward).getToyData().getImage();
            case ENVIRONMENT:
                return ((EnvironmentReward)reward).getEnvData().getImage();
            default:
                Gdx.app.error(TAG, "Unknown reward type " + reward.getType());
                // A fixed name is returned so the atlas lookup still gets a name, even when the
                // type is unknown.
                return "ic_toy_duck";
        }
    }

    private String resolveTapeText(Reward reward){
        switch (reward.getType()) {
            case TOY:
                return I18N.get("surprise_box_toy");
            case ENVIRONMENT:
                return I18N.get("surprise_box_environment");
            default:
                Gdx.app.error(TAG, "Unknown reward type " + reward.getType());
                return "unknown";
        }
    }

    /**
     * Draws the background region through FixedSizeImage, then the foreground region centered on
     * it twice: first a faint black shadow, then the tinted image 10 units higher, so the shadow
     * shows just below it.
     */
    private static class RewardMedal extends FixedSizeImage {
        private final TextureRegion fgImage;

        public RewardMedal(TextureRegion bgImage, TextureRegion fgImage) {
            super(bgImage);
            this.fgImage = fgImage;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);

            Color oldColor = getColor();

            // Shadow alpha is one eighth of the actor's combined alpha; at full opacity it is
            // 0.125.
            batch.setColor(0f, 0f, 0f, 0.125f * oldColor.a * parentAlpha);
            // Centering example: with an actor 400 wide and a region 200 wide, x is getX() + 100.
            // The shadow is then raised 20 above the vertical center.
            batch.draw(fgImage,
                    (getX() + (getWidth() - fgImage.getRegionWidth()) * 0.5f),
                    (getY() + (getHeight() - fgImage.getRegionHeight()) * 0.5f) + 20f);

            // The visible copy uses the actor's own tint and alpha, 30 above center and so 10
            // above the shadow.
            batch.setColor(oldColor.r, oldColor.g, oldColor.b, oldColor.a * parentAlpha);
            batch.draw(fgImage,
                    (getX() + (getWidth() - fgImage.getRegionWidth()) * 0.5f),
                    (getY() + (getHeight() - fgImage.getRegionHeight()) * 0.5f) + 30f);
        }
    }

    /**
     * Ribbon whose nine-patch stretches with the caption. Both children are positioned around the
     * group's origin, not within a size of its own.
     */
    private static class TapeGroup extends WidgetGroup {
        private final Image imgTape;
        private final Label lblText;

        public TapeGroup(TextureAtlas atlas, BitmapFont headerFont, String text) {
            imgTape = new Image(new NinePatchDrawable(atlas.createPatch("prise_tape")));
            lblText = new Label(text, new Label.LabelStyle(headerFont, new Color(0xcb546bff)));

            addActor(imgTape);
            addActor(lblText) ;
        }

        @Override
        public void layout() {
            // Extra ribbon width added on each side of the caption.
            float textXPadding = 220f;

            lblText.setSize(lblText.getPrefWidth(), lblText.getPrefHeight());
            // Align.center puts the label's center at (0, 48), so the caption sits 48 above the
            // ribbon's center.
            lblText.setPosition(0f, 48f, Align.center);

            // Example: a caption 300 wide gives a ribbon 300 + 2 × 220 = 740 wide. The height
            // stays at the patch's preferred height.
            imgTape.setSize(lblText.getPrefWidth() + textXPadding * 2f, imgTape.getPrefHeight());
            imgTape.setPosition(0f, 0f, Align.center);
        }
    }
}
