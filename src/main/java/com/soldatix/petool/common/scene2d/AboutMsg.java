/*
 * Builds and animates the about dialog: a fixed-size panel that lists credits, link rows and
 * follow buttons in a vertically scrolling column, layered over a nine-patch frame with a close
 * button at its corner. The outer class sets up the modal holder and passes itself into Content,
 * so the close button calls dismiss on the same holder that shows the panel. Fonts and the atlas
 * are read from the AssetManager, so they must already be loaded when the constructor runs.
 * Appearing drops the panel into place from 100 units above, and disappearing slides it 100 units
 * down, each over 0.25 seconds.
 */
package com.soldatix.petool.common.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.UrlClickListener;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.petool.App;

public class AboutMsg extends ModalHolder<AboutMsg.Content> {
    private static final String TAG = AboutMsg.class.getSimpleName();

    /**
     * Vertical distance, in stage units, that the panel travels when it appears and when it
     * disappears.
     */
    private static final float SHOW_DELTA_Y = 100f;

    /**
     * Stack gives each child the full stack size and layers them in add order: frame first, then
     * the padded scroll pane, then the close button holder, so the button draws on top and is
     * hit-tested before the others.
     */
    static class Content extends Stack {
        public static final float WIDTH = 980;
        public static final float HEIGHT = 790;

        /**
         * Top padding between credit blocks; the negative inner value pulls the lines of one block
         * 12 units closer together than the font's line height would place them.
         */
        public static final float PAD_BLOCK = 40;
        public static final float PAD_INNER_TEXT = -12;

        private final Image imgBackground;

        public Content(AssetManager assets, final ModalHolder modalHolder) {
            BitmapFont headerFont = assets.get("fonts/lobster64.fnt");
            BitmapFont bodyFont = assets.get("fonts/blogger32.fnt");
            TextureAtlas atlasCommon = assets.get("atlases/msg_common.atlas");

            // This suffix is appended to the logo region name, so the appearance setting decides
            // which logo region is looked up in the atlas.
            String resourcesSuffix = App.inst().getParams().appearance.resourceSuffix;

            setTouchable(Touchable.enabled);
            // Adding empty listener to prevent touching through it.
            addListener(new ClickListener());

            // A nine-patch frame stretches to whatever size the Stack gives it, here the fixed 980
            // by 790, without distorting its corners.
            imgBackground = new Image(atlasCommon.createPatch("msg_frame"));
            imgBackground.setTouchable(Touchable.enabled);
            addActor(imgBackground);

            Table table;
            Label.LabelStyle labelStyle = new Label.LabelStyle(headerFont, Color.WHITE);
            Label.LabelStyle labelSmallStyle = new Label.LabelStyle(bodyFont, Color.WHITE);

            // Shared up and down backgrounds for the three follow buttons; the checked drawable is
            // null, so they have no separate toggled look.
            Button.ButtonStyle buttonFollowStyle = new Button.ButtonStyle(
                    new TextureRegionDrawable(atlasCommon.findRegion("btn_follow_up")),
                    new TextureRegionDrawable(atlasCommon.findRegion("btn_follow_down")),
                    null
            );

            table = new Table();
            table.padTop(32).padBottom(24);
            table.add(new Image(atlasCommon.findRegion("app_logo" + resourcesSuffix)));
            // Each row() returns that row's cell defaults, so padTop here spaces the single
            // centred cell of the next row from the one above.
            table.row().padTop(PAD_BLOCK);
            table.add(new Label(I18N.get("about_msg_developers"), labelStyle));
            table.row().padTop(PAD_INNER_TEXT);
            table.add(new Label(I18N.get("about_msg_developer_first"), labelStyle));
            table.row().padTop(PAD_INNER_TEXT);
            table.add(new Label(I18N.get("about_msg_developer_second"), labelStyle));
            table.row().padTop(PAD_BLOCK);
            table.add(new Label(I18N.get("about_msg_music"), labelStyle));
            table.row().padTop(PAD_INNER_TEXT);
            // Music credit lines are labels made clickable by attaching a URL listener, unlike the
            // plain credit labels around them.
            table.add(WidgetUtils.addListener(new Label(I18N.get("about_msg_music_ukulele"), labelStyle), new UrlClickListener("http://www.bensound.com/royalty-free-music")));
            table.row().padTop(PAD_INNER_TEXT);
            table.add(WidgetUtils.addListener(new Label(I18N.get("about_msg_music_happy_music"), labelStyle), new UrlClickListener("https://www.freesound.org/people/example-user/sounds/326639/")));
            table.row().padTop(PAD_BLOCK);
            table.add(new Label(I18N.get("about_msg_thanks"), labelStyle));
            table.row().padTop(PAD_INNER_TEXT);
            table.add(new Label(I18N.get("about_msg_thanks_contributor"), labelStyle));
            table.row().padTop(64);
            table.add(WidgetUtils.addListener(new Image(atlasCommon.findRegion("soldatix")), new UrlClickListener("http://studio.example")));
            table.row().padTop(16);
            // Current social medias
            {
                // Three follow buttons placed side by side 24 units apart, each an image button
                // with its own icon and a URL listener.
                HorizontalGroup group = new HorizontalGroup();
                group.space(24);
                group.addActor(WidgetUtils.addListener(WidgetUtils.imageButton(buttonFollowStyle, new TextureRegionDrawable(atlasCommon.findRegion("ic_follow_fb"))), new UrlClickListener("https://www.fb.com/examplestudio/")));
                group.addActor(WidgetUtils.addListener(WidgetUtils.imageButton(buttonFollowStyle, new TextureRegionDrawable(atlasCommon.findRegion("ic_follow_twitter"))), new UrlClickListener("https://twitter.com/examplestudio")));
                group.addActor(WidgetUtils.addListener(WidgetUtils.imageButton(buttonFollowStyle, new TextureRegionDrawable(atlasCommon.findRegion("ic_follow_vk"))), new UrlClickListener("https://vk.com/examplestudio")));
                table.add(group);
            }

            Table privacyLinkTable = new Table();
            // fill().size(32) forces the icon cell to 32 by 32 and stretches the icon to it
            // whatever the region's own size, leaving 16 units before the label.
            privacyLinkTable.add(new Image(atlasCommon.findRegion("ic_external_link_label"))).fill().size(32).padRight(16);
            privacyLinkTable.add(new Label(I18N.get("about_msg_privacy_policy"), labelSmallStyle));
            // Tables default to children-only touch, so enabling it lets clicks in the gap between
            // icon and label also reach the listener below.
            privacyLinkTable.setTouchable(Touchable.enabled);
            privacyLinkTable.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Gdx.net.openURI("http://studio.example/jolly-pet-privacy-policy.html");
                }
            });

            Table termsAndConditionsLinkTable = new Table();
            termsAndConditionsLinkTable.add(new Image(atlasCommon.findRegion("ic_external_link_label"))).fill().size(32).padRight(16);
            termsAndConditionsLinkTable.add(new Label(I18N.get("about_msg_terms_conditions"), labelSmallStyle));
            termsAndConditionsLinkTable.setTouchable(Touchable.enabled);
            termsAndConditionsLinkTable.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Gdx.net.openURI("http://studio.example/jolly-pet-terms-conditions.html");
                }
            });

            table.row().padTop(32);
            table.add(privacyLinkTable);
            table.row().padTop(16);
            table.add(termsAndConditionsLinkTable);

            table.row().padTop(64);
            // The bracketed colour tag is only applied, as semi-transparent white, when the font
            // has markup enabled; otherwise it is drawn as text.
            table.add(new Label("[#ffffff80]made with", labelSmallStyle));

            table.row().padTop(6);
            table.add(WidgetUtils.addListener(new Image(atlasCommon.findRegion("libgdx")), new UrlClickListener("http://libgdx.badlogicgames.com")));
            table.row().padTop(6);
            table.add(new Label(I18N.get("about_msg_game_info"), labelSmallStyle));

            // The column is held at 930 units wide (980 minus 50) inside the pane; the style
            // supplies only the vertical track and knob, with no background and no horizontal bar.
            ScrollPane scrollPane = new ScrollPane(new Container(table).width(WIDTH - 50f), new ScrollPane.ScrollPaneStyle(null, null, null,
                    new NinePatchDrawable(atlasCommon.createPatch("scroll_fill")),
                    new NinePatchDrawable(atlasCommon.createPatch("scroll_knob"))
                    ));
            // Only horizontal scrolling is disabled, so the pane scrolls vertically whenever the
            // column is taller than the space inside the frame.
            scrollPane.setScrollingDisabled(true, false);

            // pad(top, left, bottom, right) insets the scroll pane 16 units from the frame's top
            // and sides and 24 from its bottom.
            addActor(new Container<>(scrollPane).pad(16, 16, 24, 16));

            //region Button close
            {
                Button btnClose = new Button(
                        new TextureRegionDrawable(atlasCommon.findRegion("btn_msg_close_up")),
                        new TextureRegionDrawable(atlasCommon.findRegion("btn_msg_close_down")));
                // Button fires a ChangeEvent when clicked, and this handler closes the dialog
                // through the holder passed into the constructor.
                btnClose.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        modalHolder.dismiss();
                    }
                });
                WidgetUtils.addClickSound(btnClose);
                Container btnCloseHolder = new Container<>(btnClose);
                btnCloseHolder.align(Align.topLeft);
                // Top-left alignment with negative padding shifts the button 32 units above and 48
                // units left of the frame's corner, so it overhangs the panel edge.
                btnCloseHolder.padTop(-32).padLeft(-48);
                addActor(btnCloseHolder);
            }
            //endregion
        }

        /**
         * Fixed preferred sizes make the panel lay out at 980 by 790 whatever its children prefer;
         * taller content scrolls instead of growing the panel.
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

    public AboutMsg(final AssetManager assets) {
        content(new Content(assets, this));
        dimTint(0x27001FBB);

        consumeInput(true);
        cancelable(true);

        contentAnimations(new ContentAnimations<AboutMsg.Content>() {
            @Override
            public void performAppearAnimation(Content content) {
                // The first moveBy has no duration, so it jumps the panel 100 units up at once;
                // the second brings it back over 0.25 seconds, fast at first and slowing at the
                // end.
                content.addAction(ActionsExt.post(
                        Actions.sequence(
                            Actions.moveBy(0, SHOW_DELTA_Y),
                            Actions.moveBy(0, -SHOW_DELTA_Y, 0.25f, Interpolation.pow5Out)
                            )
                        ));
            }

            @Override
            public void performDisappearAnimation(Content content) {
                // Moves the panel 100 units below its resting place over 0.25 seconds, speeding up
                // towards the end; only the position changes here.
                content.addAction(Actions.moveBy(0, -SHOW_DELTA_Y, 0.25f, Interpolation.pow5In));
            }
        });
    }
}
