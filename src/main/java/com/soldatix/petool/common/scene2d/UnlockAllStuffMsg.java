/*
 * Shows a confirmation modal: a frame with a message and a confirm button, plus a close button in
 * the corner. It slides in from 100 px above and slides out 100 px downward. Confirm calls
 * GameLogic.unlockAllStuff and then dismisses; close dismisses without unlocking.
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
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.petool.logic.GameLogic;

public class UnlockAllStuffMsg extends ModalHolder<UnlockAllStuffMsg.Content> {
    private static final String TAG = "UnlockAllStuffMsg";
    private static final float SHOW_DELTA_Y = 100f;

    public UnlockAllStuffMsg(final AssetManager assets) {
        content(new Content(assets, this));
        dimTint(0x27001fbb);
        consumeInput(true);
        cancelable(false);

        contentAnimations(new ModalHolder.ContentAnimations<Content>() {
            @Override
            public void performAppearAnimation(Content content) {
                // The content jumps 100 px up with no duration, then eases back to its layout
                // position over 0.25 s with pow5Out.
                content.addAction(ActionsExt.post(Actions.sequence(
                        Actions.moveBy(0f, SHOW_DELTA_Y),
                        Actions.moveBy(0f, -SHOW_DELTA_Y, 0.25f, Interpolation.pow5Out)
                )));
            }

            @Override
            public void performDisappearAnimation(Content content) {
                // The content ends 100 px lower, and nothing here resets that offset.
                content.addAction(Actions.moveBy(0f, -SHOW_DELTA_Y, 0.25f, Interpolation.pow5In));
            }
        });
    }

    /**
     * Layers in drawing order: the frame, the centred table with message and button, and the close
     * button overhanging the top-left corner.
     */
    static class Content extends Stack {
        private final Image imgBackground;

        public Content(AssetManager assets, final ModalHolder modalHolder) {
            final BitmapFont font = assets.get("fonts/lobster64.fnt");
            final BitmapFont fontText = assets.get("fonts/lobster48.fnt");
            final TextureAtlas atlas = assets.get("atlases/msg_common.atlas");

            // A touchable stack with a ClickListener lets taps on empty areas hit the dialog
            // rather than the actor behind it.
            this.setTouchable(Touchable.enabled);
            this.addListener(new ClickListener());

            //Dialog background
            imgBackground = new Image(atlas.createPatch("msg_frame"));
            imgBackground.setTouchable(Touchable.enabled);
            addActor(imgBackground);

            // The message uses the 48-size font.
            Label messageLabel = new Label(I18N.get("unlock_all_stuff_msg"), new Label.LabelStyle(fontText, Color.WHITE));
            messageLabel.setAlignment(Align.center);

            final Button confirmButton = WidgetUtils.menuButton(assets, atlas, I18N.get("unlock_all_stuff_confirm_button"));
            confirmButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Unlocking is requested before dismissal starts. No result is read back, so
                    // the modal closes after the call whatever it did.
                    GameLogic.inst().unlockAllStuff();
                    modalHolder.dismiss();
                }
            });
            WidgetUtils.addClickSound(confirmButton);

            Table contentTable = new Table();
            // pad(top, left, bottom, right) gives 96 px on each side, which narrows the text area
            // inside the frame.
            contentTable.pad(32f, 96f, 48f, 96f);
            contentTable.align(Align.center);
            contentTable.add(messageLabel);
            contentTable.row().padTop(32f);
            contentTable.add(confirmButton);

            addActor(contentTable);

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
            // Negative padding places the button 32 px above and 48 px left of the corner, outside
            // the frame.
            closeButtonContainer.padTop(-32f).padLeft(-48f);

            addActor(closeButtonContainer);
        }
    }
}
