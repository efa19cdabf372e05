/*
 * Shows a modal that asks the user to rate the app. A Content stack holds a mascot skeleton, the
 * frame, a message with a rate button, a paws image and a close button; it slides in from above
 * and out downward. Pressing rate passes the request to the action resolver, records acceptance
 * with RateUsSuggestionHelper and dismisses. The close button only dismisses, so nothing is
 * recorded in that case.
 */
package com.soldatix.petool.common.scene2d;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.App;
import com.soldatix.petool.logic.RateUsSuggestionHelper;
import com.esotericsoftware.spine.SkeletonData;

public class RateUsMsg extends ModalHolder<RateUsMsg.Content> {
    private static final String TAG = "RateUsMsg";
    private static final float SHOW_DELTA_Y = 100f;

    public RateUsMsg(final AssetManager assets) {
        content(new Content(assets, this));
        dimTint(0x27001fbb);
        consumeInput(true);
        cancelable(false);

        contentAnimations(new ModalHolder.ContentAnimations<Content>() {
            @Override
            public void performAppearAnimation(Content content) {
                // The whole content moves as one piece: it jumps 100 px up with no duration, then
                // eases back down over 0.25 s.
                content.addAction(ActionsExt.post(Actions.sequence(
                        Actions.moveBy(0f, SHOW_DELTA_Y),
                        Actions.moveBy(0f, -SHOW_DELTA_Y, 0.25f, Interpolation.pow5Out)
                )));

                // The sound is triggered from the appear animation, so it plays on every showing
                // together with the slide.
                App.inst().getSoundManager().playSound("rate_us_dialog0");
            }

            @Override
            public void performDisappearAnimation(Content content) {
                // The content ends 100 px below its layout position, and nothing here resets that
                // offset.
                content.addAction(Actions.moveBy(0f, -SHOW_DELTA_Y, 0.25f, Interpolation.pow5In));
            }
        });
    }

    /**
     * Layers in drawing order: the mascot aligned right behind the frame, the frame, the message
     * table, the paws drawn over the frame, and the close button on top.
     */
    static class Content extends Stack {
        private final Image imgBackground;

        public Content(AssetManager assets, final ModalHolder modalHolder) {
            // One suffix selects both the skeleton file and the paws atlas region. Both variants
            // must exist for the current appearance, because findRegion returns null for an
            // unknown name.
            final String assetSuffix = App.inst().getParams().appearance.resolveMascotSkelSuffix();
            final BitmapFont font = assets.get("fonts/lobster64.fnt");
            final TextureAtlas atlas = assets.get("atlases/msg_common.atlas");

            // A touchable stack with a ClickListener catches taps on empty areas of the dialog
            // itself.
            this.setTouchable(Touchable.enabled);
            this.addListener(new ClickListener());

            SkeletonActor snickingActor = new SkeletonActor(assets.get("skeletons/msg_snicking" + assetSuffix + ".json", SkeletonData.class));
            snickingActor.getAnimState().setAnimation(0, "animation", true);
            Container<SkeletonActor> characterContainer = new Container<>(snickingActor);
            characterContainer.align(Align.right);
            addActor(characterContainer);

            //Dialog background
            imgBackground = new Image(atlas.createPatch("msg_frame"));
            imgBackground.setTouchable(Touchable.enabled);
            addActor(imgBackground);

            final Button rateUsButton = WidgetUtils.menuButton(assets, atlas, I18N.get("rate_us_button_action"));
            rateUsButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // One tap runs the rate action, records the acceptance and then dismisses, in
                    // that order.
                    App.inst().getActionResolver().handleRateUs();
                    RateUsSuggestionHelper.rateUsSuggestionAccepted();
                    modalHolder.dismiss();
                }
            });
            WidgetUtils.addClickSound(rateUsButton);

            Label messageLabel = new Label(I18N.get("rate_us_message"), new Label.LabelStyle(font, Color.WHITE));
            messageLabel.setAlignment(Align.center);

            Table contentTable = new Table();
            // pad(top, left, bottom, right) gives 32 px above, 64 px on each side and 48 px below.
            contentTable.pad(32f, 64f, 48f, 64f);
            contentTable.align(Align.center);
            contentTable.add(messageLabel);
            // Adds a 32 px gap between the message and the button row.
            contentTable.row().padTop(32f);
            contentTable.add(rateUsButton);

            addActor(contentTable);

            //Paws
            Image pawsImage = new Image(atlas.findRegion("paws" + assetSuffix));
            // Scaling.none keeps the paws at their atlas size instead of stretching them to fit
            // the container.
            pawsImage.setScaling(Scaling.none);

            Container<Image> pawsContainer = new Container<>(pawsImage);
            pawsContainer.right();
            // Negative right padding lets the paws extend 60 px past the right edge, and the top
            // padding shifts them downward.
            pawsContainer.padRight(-60f);
            pawsContainer.padTop(96f);

            addActor(pawsContainer);

            //Close button
            Button closeButton = new Button(
                    new TextureRegionDrawable(atlas.findRegion("btn_msg_close_up")),
                    new TextureRegionDrawable(atlas.findRegion("btn_msg_close_down")));
            closeButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    modalHolder.dismiss();
                }
            });
            WidgetUtils.addClickSound(closeButton);

            Container<Button> closeButtonContainer = new Container<Button>(closeButton);
            closeButtonContainer.align(Align.topLeft);
            // Negative padding puts the close button 32 px above and 48 px left of the stack's
            // top-left corner, so it overhangs the frame.
            closeButtonContainer.padTop(-32f).padLeft(-48f);

            addActor(closeButtonContainer);
        }
    }
}
