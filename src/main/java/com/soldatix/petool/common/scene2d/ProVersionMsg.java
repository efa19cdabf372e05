/*
 * Shows a full-screen modal that offers the PRO upgrade. It is a Stack that places the Dialog 150
 * px below the top and draws a CloseButton over it, pinned to the top-left corner. Both children
 * get fixed names so the appear and disappear animations can find them with findActor: the dialog
 * slides vertically and the close button slides horizontally. The buy button starts a purchase
 * through GameLogic and dismisses the modal only when that purchase reports success, while the
 * close button always dismisses it. Every font, atlas and skeleton comes from the AssetManager, so
 * each must be loaded before construction or get() throws.
 */
package com.soldatix.petool.common.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.App;
import com.soldatix.petool.logic.GameLogic;
import com.soldatix.petool.purchases.PurchaseTransactionListener;
import com.esotericsoftware.spine.SkeletonData;

public class ProVersionMsg extends ModalHolder<Stack> {
    private static final String TAG = "ProVersionMsg";
    /**
     * Distance in pixels that each child is moved away from its laid-out position at the start of
     * the appear animation, and moved by again on disappear.
     */
    private static final float DISPLACEMENT_DELTA = 100f;

    public ProVersionMsg(final AssetManager assets) {
        // F2 and F8 are not consumed while the modal is up.
        ignoreKeys(Input.Keys.F2, Input.Keys.F8);
        dimTint(0x27001f80);
        consumeInput(true);
        cancelable(false);
        fill();

        // A Stack draws its children in the given order and hit-tests them from last to first. The
        // close button is therefore drawn over the dialog and receives touches where the two
        // overlap.
        content(new Stack(
                new Container<>(new Dialog(assets, this)).padTop(150f),
                new Container<>(new CloseButton(assets, this)).top().left()));

        contentAnimations(new ModalHolder.ContentAnimations<Stack>() {
            @Override
            public void performAppearAnimation(Stack content) {
                // Group.findActor searches descendants recursively, which is required because each
                // named actor sits inside a Container. If a TAG changes, findActor returns null
                // here. The first moveBy has no duration, so the dialog jumps 100 px up at once.
                // It then eases back down over 0.25 s with pow5Out and ends exactly at its layout
                // position.
                content.findActor(Dialog.TAG).addAction(ActionsExt.post(Actions.sequence(
                        Actions.moveBy(0f, DISPLACEMENT_DELTA),
                        Actions.moveBy(0f, -DISPLACEMENT_DELTA, 0.25f, Interpolation.pow5Out)
                )));
                // Same pattern on the horizontal axis: the button jumps 100 px left, then eases
                // 100 px right, for a net offset of zero.
                content.findActor(CloseButton.TAG).addAction(ActionsExt.post(Actions.sequence(
                        Actions.moveBy(-DISPLACEMENT_DELTA, 0f),
                        Actions.moveBy(DISPLACEMENT_DELTA, 0f, 0.25f, Interpolation.pow5Out)
                )));
            }

            @Override
            public void performDisappearAnimation(Stack content) {
                // These moves are not reversed. The dialog ends 100 px lower and the button 100 px
                // further left. pow5In starts slowly and speeds up toward the end.
                content.findActor(Dialog.TAG).addAction(Actions.moveBy(0f, -DISPLACEMENT_DELTA, 0.25f, Interpolation.pow5In));
                content.findActor(CloseButton.TAG).addAction(Actions.moveBy(-DISPLACEMENT_DELTA, 0f, 0.25f, Interpolation.pow5In));
            }
        });
    }

    /**
     * Layers in drawing order: the looping mascot skeleton at the top, the nine-patch frame, the
     * logo skeleton, the title and body text, and the buy button hanging off the bottom edge.
     */
    static class Dialog extends Stack {
        public static final String TAG = "Dialog";
        public static final float WIDTH = 800f;
        public static final float HEIGHT = 680f;

        private final Image imgBackground;

        public Dialog(AssetManager assets, final ModalHolder modalHolder) {
            BitmapFont lobster64 = assets.get("fonts/lobster64.fnt");
            BitmapFont lobster48 = assets.get("fonts/lobster48.fnt");
            TextureAtlas atlas = assets.get("atlases/msg_pro.atlas");
            // This suffix is inserted into the logo skeleton path below, so the skeleton for the
            // current appearance must be loaded under that exact name.
            final String appearanceSuffix = App.inst().getParams().appearance.resourceSuffix;

            // Making the stack itself touchable, with a ClickListener attached, lets taps on its
            // empty areas hit the dialog instead of the actor behind it.
            this.setTouchable(Touchable.enabled);
            this.addListener(new ClickListener());

            // The animations in ProVersionMsg locate this actor by this name.
            setName(TAG);

            //Mascot
            SkeletonActor mascotToys = new SkeletonActor(assets.get("skeletons/msg_pro_toys.json", SkeletonData.class));
            // Track 0 plays the clip named "animation" and loops it, because the last argument is
            // true.
            mascotToys.getAnimState().setAnimation(0, "animation", true);

            Container<SkeletonActor> mascotsContainer = new Container<SkeletonActor>(mascotToys);
            mascotsContainer.top();
            addActor(mascotsContainer);

            //Dialog background
            imgBackground = new Image(atlas.createPatch("msg_frame"));
            imgBackground.setTouchable(Touchable.enabled);

            Container<Image> bgContainer = new Container<Image>(imgBackground);
            // The frame gets an explicit 840×688 size that does not depend on the 800×680
            // preferred size reported by getPrefWidth and getPrefHeight. fill() stretches the
            // nine-patch to that size.
            bgContainer.width(840f);
            bgContainer.height(688f);
            bgContainer.fill();

            addActor(bgContainer);

            //Logo
            SkeletonActor logo = new SkeletonActor(assets.get("skeletons/msg_pro_logo" + appearanceSuffix + ".json", SkeletonData.class));
            logo.getAnimState().setAnimation(0, "animation", true);

            Container<SkeletonActor> logoContainer = new Container<SkeletonActor>(logo);
            logoContainer.top();
            addActor(logoContainer);

            //Text
            final Label titleLabel = new Label(I18N.get("pro_dialog_title"), new Label.LabelStyle(lobster64, Colors.get("PD_CONTENT_TEXT")));
            final Label textLabel = new Label(I18N.get("pro_dialog_text"), new Label.LabelStyle(lobster48, Colors.get("PD_CONTENT_TEXT")));

            final Table textTable = new Table();
            // The table fills the stack and centres its content, so 96 px of bottom padding moves
            // the text upward and away from the buy button area.
            textTable.padBottom(96f);
            textTable.add(titleLabel);
            textTable.row();
            textTable.add(textLabel);

            addActor(textTable);

            //Buy button
            TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle(
                    new NinePatchDrawable(atlas.createPatch("btn_upgrade_up")),
                    new NinePatchDrawable(atlas.createPatch("btn_upgrade_down")),
                    null, lobster64);
            // The colour must already be registered under this name in Colors; otherwise get()
            // returns null.
            btnStyle.fontColor = Colors.get("PD_BUTTON_TEXT");

            TextButton buyButton = new TextButton(I18N.get("pro_dialog_upgrade_button"), btnStyle);
            WidgetUtils.addClickSound(buyButton);
            buyButton.padTop(16f);
            buyButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // If PRO is already owned, this logs an error and returns without starting a
                    // second purchase. The dialog stays open.
                    if (App.inst().getGameData().isProVersion()) {
                        Gdx.app.error(TAG, "Attempt to purchase PRO version when it's already own");
                        return;
                    }
                    // The callback closes the modal only on success. On failure it only logs, so
                    // the dialog stays up for another try or for the close button.
                    GameLogic.inst().buyProVersion(new PurchaseTransactionListener() {
                        @Override
                        public void onFinish(boolean success) {
                            Gdx.app.log(TAG, "UI purchase result: " + success);
                            if (success) {
                                modalHolder.dismiss();
                            }
                        }
                    });
                }
            });

            Container<Button> buyButtonContainer = new Container<>(buyButton);
            buyButtonContainer.bottom();
            // Negative bottom padding pushes the button 30 px below the stack's bottom edge, so it
            // straddles the frame border.
            buyButtonContainer.padBottom(-30f);
            addActor(buyButtonContainer);
        }

        /**
         * A fixed preferred size replaces the Stack's usual measurement of its children. The
         * enclosing Container therefore sizes the dialog at 800×680, whatever the skeletons or
         * frame report.
         */
        @Override
        public float getPrefWidth() {
            return WIDTH;
        }

        @Override
        public float getPrefHeight() {
            return HEIGHT;
        }
    }

    static class CloseButton extends ImageButton {
        public static final String TAG = "CloseButton";
        public CloseButton(AssetManager assets, final ModalHolder modalHolder) {
            // prepareStyle must be static because Java allows no instance calls before super()
            // returns.
            super(prepareStyle(assets));
            WidgetUtils.addClickSound(this);
            addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    modalHolder.dismiss();
                }
            });

            // The appear and disappear animations find this button by this name.
            setName(TAG);
        }

        private static ImageButtonStyle prepareStyle(AssetManager assets) {
            TextureAtlas atlas = assets.get("atlases/msg_pro.atlas");

            return new ImageButtonStyle(
                    new TextureRegionDrawable(atlas.findRegion("btn_close_up")),
                    new TextureRegionDrawable(atlas.findRegion("btn_close_down")),
                    null, null, null, null);
        }
    }
}
