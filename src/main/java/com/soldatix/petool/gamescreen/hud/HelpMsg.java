/*
 * Builds a one-time help modal: a looping mascot skeleton above two centered localized lines, over
 * a gradient image. While the modal is showing it holds a game pause under its own key, and it
 * releases that pause when it is dismissed. The content scales from 0.75x to 1x on appear and
 * grows to 2x on disappear. The modal can be cancelled and closed with the back action.
 */
package com.soldatix.petool.gamescreen.hud;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.App;
import com.soldatix.petool.gamescreen.GameContext;
import com.esotericsoftware.spine.SkeletonData;

class HelpMsg extends ModalHolder {
    /**
     * The same key must be passed to both holdPause and releasePause so that this modal's hold is
     * the one released.
     */
    private static final String PAUSE_KEY = "HelpMsg";

    public HelpMsg(GameContext ctx) {
        //noinspection unchecked
        content(new Content(ctx.getAssets()));
        cancelable(true);
        dismissOnBack(true);
        preventDismissInput(1f);
        dimTint(0x061b30c0);
        lifecycleListener(new LifecycleListener() {
            @Override
            public void onShowing(ModalHolder holder) {
                // Paired with the release in onDismissing; the game stays paused for as long as
                // the modal is up.
                ctx.getPauseManager().holdPause(PAUSE_KEY);
            }

            @Override
            public void onDismissing(ModalHolder holder) {
                ctx.getPauseManager().releasePause(PAUSE_KEY);
            }
        });

        contentAnimations(new ContentAnimations() {
            @Override
            public void performAppearAnimation(Actor contentActor) {
                // The scale is reset before animating, so the animation starts from 0.75x each
                // time.
                contentActor.setScale(0.75f);
                contentActor.addAction(Actions.scaleTo(1f, 1f, 0.5f, Interpolation.pow5Out));
            }

            @Override
            public void performDisappearAnimation(Actor contentActor) {
                contentActor.addAction(Actions.scaleTo(2f, 2f, 0.5f, Interpolation.pow5In));
            }
        });
    }

    private static class Content extends Table {

        public Content(AssetManager assets) {
            setTransform(true);
            setTouchable(Touchable.disabled);

            // The suffix selects the mascot file, as "skeletons/help_mascot" + suffix + ".json".
            // That asset must already be loaded, because AssetManager.get throws for assets that
            // are not loaded.
            String mascotSkelSuffix = App.inst().getParams().appearance.resolveMascotSkelSuffix();

            BitmapFont font = assets.get("fonts/lobster64.fnt");
            TextureAtlas atlas = assets.get("atlases/screen_game.atlas");
            Image bgImage = new Image(new TextureRegionDrawable(atlas.findRegion("help_bg_gradient")));
            Container bgContainer = new Container<>(bgImage);
            // The background is added with addActor, not as a table cell, so it sits outside the
            // row layout. It fills the table and is drawn centered at 1250 by 1250 behind the
            // rows.
            bgContainer.setFillParent(true);
            bgContainer.center();
            bgContainer.fill();
            bgContainer.size(1250f);
            this.addActor(bgContainer);

            SkeletonActor mascotActor = new SkeletonActor(assets.get("skeletons/help_mascot"+mascotSkelSuffix+".json", SkeletonData.class));
            // Track 0, looping, so the mascot keeps animating until the modal is removed.
            mascotActor.getAnimState().setAnimation(0, "animation", true);

            // Setting up labels.
            Label.LabelStyle lblStyle = new Label.LabelStyle(font, new Color(0xffffffff));
            Label lblText0 = new Label(I18N.get("game_screen_menu_help_msg_0"), lblStyle);
            lblText0.setAlignment(Align.center);

            lblStyle = new Label.LabelStyle(font, new Color(0xe7c88efa));
            Label lblText1 = new Label(I18N.get("game_screen_menu_help_msg_1"), lblStyle);
            lblText1.setAlignment(Align.center);

            // Arranging the layout.
            this.add(mascotActor);
            // Each row call opens a new row, and its padTop spaces that row from the one above:
            // 144 px under the mascot, then 48 px between the two lines.
            this.row().padTop(144f);
            this.add(lblText0);
            this.row().padTop(48f);
            this.add(lblText1);
            this.padTop(128f);
        }

        @Override
        protected void sizeChanged() {
            super.sizeChanged();
            // Recentered on every resize so the appear and disappear scaling stays centered.
            setOrigin(Align.center);
        }

    }


}
