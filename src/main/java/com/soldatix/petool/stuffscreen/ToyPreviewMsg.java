/*
 * A modal dialog that previews one toy: a framed card with the toy's name, its Spine skeleton
 * animating inside a mask, and a footer chosen by whether the toy is locked and whether the app
 * runs as pro. The holder dims the screen, consumes input, can be cancelled, and slides the card
 * down into place on appear and further down on disappear. While on a stage it listens for
 * ProVersionChangedEvent and, when pro turns on, swaps in a freshly built Content so the footer
 * reflects the new state. Content builds all of its actors once in its constructor and reports a
 * fixed preferred size.
 */
package com.soldatix.petool.stuffscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.FixedSizeImage;
import com.soldatix.common.scene2d.MaskedGroup;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.App;
import com.soldatix.petool.common.GameMode;
import com.soldatix.petool.common.scene2d.LabelMedium;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.common.scene2d.WidgetUtils;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.ToyData;
import com.soldatix.petool.data.events.ProVersionChangedEvent;
import com.soldatix.petool.gamescreen.GameScreen;
import com.soldatix.petool.logic.GameLogic;
import com.soldatix.screenmanager.transitionstack.transitions.FadeTransition;
import com.esotericsoftware.spine.SkeletonData;

class ToyPreviewMsg extends ModalHolder<ToyPreviewMsg.Content> implements EventHandler {

    /**
     * Vertical slide distance shared by the appear and disappear animations.
     */
    private static final float SHOW_DELTA_Y = 100f;

    private final AssetManager assets;
    private final ToyData toyData;

    public ToyPreviewMsg(final AssetManager assets, ToyData toyData) {
        this.assets = assets;
        this.toyData = toyData;

        content(new Content(assets, this, toyData));
        dimTint(0x27001fbb);
        consumeInput(true);
        cancelable(true);

        contentAnimations(new ContentAnimations<Content>() {
            @Override
            public void performAppearAnimation(Content content) {
                // The instant moveBy lifts the card 100 units, then it eases back down over 0.25
                // seconds, ending exactly where layout placed it.
                content.addAction(ActionsExt.post(
                        Actions.sequence(
                                Actions.moveBy(0, SHOW_DELTA_Y),
                                Actions.moveBy(0, -SHOW_DELTA_Y, 0.25f, Interpolation.pow5Out)
                        )));
            }

            @Override
            public void performDisappearAnimation(Content content) {
                // Slides the card 100 units down over 0.25 seconds with pow5In, so the motion
                // speeds up toward the end.
                content.addAction(Actions.moveBy(0, -SHOW_DELTA_Y, 0.25f, Interpolation.pow5In));
            }
        });
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            App.inst().getEventManager().addHandler(this, ProVersionChangedEvent.class);
        } else {
            App.inst().getEventManager().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo eventInfo) {
        // Only a switch to pro rebuilds the card; a switch away from pro is ignored and the open
        // dialog keeps its current footer.
        if (eventInfo instanceof ProVersionChangedEvent
                && ((ProVersionChangedEvent) eventInfo).isProVersion()) {
            // A whole new Content is built because the footer branch is chosen only once, inside
            // the Content constructor.
            content(new Content(assets, this, toyData));
        }
    }

    /**
     * Card shown inside the modal: background frame, centered highlight, name and masked skeleton,
     * state-dependent footer, and a close button, all built in the constructor.
     */
    static class Content extends WidgetGroup {

        public static final float WIDTH = 800;
        public static final float HEIGHT = 680;

        private final GameData gameData;
        private final GameLogic gameLogic;

        private final Image imgBackground;

        public Content(final AssetManager assets, final ModalHolder modalHolder, final ToyData toyData) {
            BitmapFont labelFont = assets.get("fonts/lobster64.fnt");
            final TextureAtlas atlas = assets.get("atlases/screen_stuff.atlas");

            gameData = App.inst().getGameData();
            gameLogic = GameLogic.inst();

            // Enabling touch and adding a ClickListener, whose touchDown returns true, marks
            // touches on the card as handled; the listener has no click action of its own.
            setTouchable(Touchable.enabled);
            addListener(new ClickListener());

            // Create holding elements
            Container container;
            imgBackground = new Image(atlas.createPatch("toy_details_frame"));
            imgBackground.setTouchable(Touchable.enabled);
            imgBackground.setFillParent(true);
            addActor(imgBackground);

            FixedSizeImage articleImage = new FixedSizeImage(atlas.findRegion("toy_details_highlight"));
            container = new Container<>(articleImage);
            container.setFillParent(true);
            container.center();
            container.padBottom(40);
            // The highlight is centered in the card and raised by the 40-unit bottom padding.
            addActor(container);

            // Create content
            LabelMedium lbName = new LabelMedium(assets, atlas, I18N.get(toyData.getNameKey()));
            {
                SkeletonData skeletonData = assets.get(toyData.getSkeletonPath(), SkeletonData.class);
                SkeletonActor skelPreview = new SkeletonActor(skeletonData);

                // With no preview animations configured, the skeleton loops "idle" on track 0.
                if (toyData.getPreviewAnimations().size == 0) {
                    skelPreview.getAnimState().setAnimation(0, "idle", true);
                } else {
                    Array<String> previewAnims = new Array<>();
                    for (String animName : toyData.getPreviewAnimations()) {
                        // Names the skeleton lacks are logged and skipped, since Spine's
                        // setAnimation throws for an unknown animation name.
                        if (skelPreview.getSkeleton().getData().findAnimation(animName) == null) {
                            Gdx.app.error("ToyPreviewMsg", "Can't find animation '" + animName + "' for skeleton " + skelPreview.getSkeleton().getData().getName());
                            continue;
                        }
                        previewAnims.add(animName);
                    }

                    // Each valid name loops on its own track so they play layered; for example
                    // names a, missing, b put a on track 0 and b on track 1. If every name is
                    // missing, no animation is set at all.
                    for (int i = 0; i < previewAnims.size; i++) {
                        skelPreview.getAnimState().setAnimation(i, previewAnims.get(i), true);
                    }
                }
                skelPreview.setScale(1.5f);

                container = new Container<>(skelPreview);
                container.setFillParent(true);
                container.center();

                Texture maskTexture = assets.get("textures/toy_preview_skel_mask.png", Texture.class);
                // The masked group clips the scaled-up skeleton to the mask texture inside the 720
                // by 312 cell it gets below.
                MaskedGroup maskedHolder = new MaskedGroup(maskTexture);
                maskedHolder.addActor(container);

                Table mainSection = new Table();
                mainSection.setFillParent(true);
                mainSection.padTop(40);
                // Rows stack from the top under 40 units of padding: name, masked preview, then
                // the footer.
                mainSection.align(Align.top);
                mainSection.add(lbName);
                mainSection.row();
                mainSection.add(maskedHolder).size(720, 312);
                mainSection.row();

                // Additional footer section.
                if (toyData.isLocked()) {
                    // A locked pro toy while the app is not pro gets clickable pro hints and a pro
                    // badge, all opening the pro-version message.
                    if (toyData.isPro() && !gameData.isProVersion()) {
                        ClickListener clickListener = new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                // getStage here is the Content's stage, so the pro message is
                                // added on top of this dialog.
                                getStage().addActor(new ProVersionMsg(assets));
                            }
                        };

                        Label.LabelStyle hintLabelStyle = new Label.LabelStyle(labelFont, Colors.get("TEXT_LIGHT"));
                        Label lbHint0 = new Label(I18N.get("stuff_screen_pro_hint_0"), hintLabelStyle);
                        Label lbHint1 = new Label(I18N.get("stuff_screen_pro_hint_1"), hintLabelStyle);
                        lbHint0.addListener(clickListener);
                        lbHint1.addListener(clickListener);

                        mainSection.add(lbHint0).padTop(-28);
                        mainSection.row();
                        mainSection.add(lbHint1).padTop(-20);

                        // The badge is attached to the card itself, and the negative padding
                        // pushes it past the frame's top-right corner.
                        container = WidgetUtils.addProBadge(atlas, this);
                        container.align(Align.topRight).padTop(-24).padRight(-48);
                        ((Image)container.getActor()).addListener(clickListener);
                    } else {
                        // Any other locked toy, including a pro toy once the app is pro, gets
                        // plain hint text with no click action.
                        Label.LabelStyle hintLabelStyle = new Label.LabelStyle(labelFont, new Color(0xcbb6bcff));
                        Label lbHint0 = new Label(I18N.get("stuff_screen_locked_hint_0"), hintLabelStyle);
                        Label lbHint1 = new Label(I18N.get("stuff_screen_locked_hint_1"), hintLabelStyle);

                        mainSection.add(lbHint0).padTop(-28);
                        mainSection.row();
                        mainSection.add(lbHint1).padTop(-20);
                    }
                } else {
                    // An unlocked toy gets a play button; in pro it opens a training game for the
                    // toy's type with a one-second fade, otherwise it opens the pro message.
                    TextButton btnPlayWithToy = WidgetUtils.menuButton(assets, atlas, I18N.get("stuff_screen_play_with_toy"));
                    btnPlayWithToy.addListener(new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            // Checked at click time, so the button works at once after a switch to
                            // pro even before the card is rebuilt.
                            if (gameData.isProVersion()) {
                                App.inst().showScreen(new GameScreen(GameMode.training(toyData.getType())),
                                        false, new FadeTransition().duration(1f));
                            } else {
                                getStage().addActor(new ProVersionMsg(assets));
                            }
                        }
                    });
                    WidgetUtils.addClickSound(btnPlayWithToy);

                    mainSection.add(btnPlayWithToy);
                    // The small pro badge is decided at build time; the rebuild in handle removes
                    // it once pro turns on.
                    if (!gameData.isProVersion()) {
                        container = WidgetUtils.addProBadgeSmall(atlas, btnPlayWithToy);
                        container.align(Align.bottom).padBottom(-36);
                    }
                }
                addActor(mainSection);
            }

            // Close button
            {
                Button btnClose = new Button(
                        new TextureRegionDrawable(atlas.findRegion("btn_msg_close_up")),
                        new TextureRegionDrawable(atlas.findRegion("btn_msg_close_down")));
                btnClose.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // Closes through the owning modal holder rather than removing the card
                        // directly, so the holder's disappear animation and dimming teardown
                        // apply.
                        modalHolder.dismiss();
                    }
                });
                WidgetUtils.addClickSound(btnClose);

                container = new Container<>(btnClose);
                container.setFillParent(true);
                container.align(Align.topLeft);
                // The negative padding places the close button beyond the frame's top-left corner.
                container.padTop(-32).padLeft(-48);
                addActor(container);
            }
        }

        @Override
        public float getPrefWidth() {
            // A fixed size, so the holder lays out the card at 800 by 680 regardless of its
            // children.
            return WIDTH;
        }

        @Override
        public float getPrefHeight() {
            return HEIGHT;
        }
    }
}
