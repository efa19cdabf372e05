/*
 * Static factories for shared widgets. Labels are delegated to LabelMedium and LabelBig.
 * Message-style text buttons are built from atlas nine-patches and the 64-size font. There is also
 * a click-sound decorator, and PRO badges that are overlaid on groups. Every badge container
 * carries the same name, so removeAllProBadges can later strip badges from a whole actor tree.
 */
package com.soldatix.petool.common.scene2d;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.soldatix.petool.App;

public final class WidgetUtils {

    /**
     * Both badge helpers name their containers with this value, and removeAllProBadges matches on
     * it by equals().
     */
    public static final String TAG_PRO_BADGE_CONTAINER = "pro_badge_container";

    /**
     * The private constructor keeps this holder of static helpers from being instantiated.
     */
    private WidgetUtils() {
    }

    public static Container<Label> labelMedium(AssetManager assets, TextureAtlas atlas, String text) {
        return new LabelMedium(assets, atlas, text);
    }

    public static Container<Label> labelBig(AssetManager assets, TextureAtlas atlas, String text) {
        return new LabelBig(assets, atlas, text);
    }

    /**
     * The atlas must contain the "btn_msg_up" and "btn_msg_down" patches, and the 64-size font
     * must already be loaded.
     */
    public static TextButton menuButton(AssetManager assets, TextureAtlas atlas, String text) {
        final BitmapFont font = assets.get("fonts/lobster64.fnt");
        TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle(
            new NinePatchDrawable(atlas.createPatch("btn_msg_up")),
            new NinePatchDrawable(atlas.createPatch("btn_msg_down")),
            null, font);
        // When unpressed or checked, the label is drawn 12 px up. Pressing sets the offset to 0,
        // so the text drops 12 px while the button is held.
        btnStyle.checkedOffsetY = 12f;
        btnStyle.unpressedOffsetY = 12f;
        btnStyle.pressedOffsetY = -0f;

        return new TextButton(text, btnStyle);
    }

    /**
     * Differs from menuButton only in the up patch. The pressed patch and the offsets are the
     * same.
     */
    public static TextButton menuButtonMinor(AssetManager assets, TextureAtlas atlas, String text) {
        final BitmapFont font = assets.get("fonts/lobster64.fnt");
        TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle(
                new NinePatchDrawable(atlas.createPatch("btn_msg_minor_up")),
                new NinePatchDrawable(atlas.createPatch("btn_msg_down")),
                null, font);
        btnStyle.checkedOffsetY = 12f;
        btnStyle.unpressedOffsetY = 12f;
        btnStyle.pressedOffsetY = -0f;

        return new TextButton(text, btnStyle);
    }

    /**
     * Adds a separate ClickListener, so it runs alongside any ChangeListener. Calling it twice on
     * one actor plays the sound twice per click. It returns the same actor so calls can be
     * chained.
     */
    public static <T extends Actor> T addClickSound(T actor) {
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                App.inst().getSoundManager().playSound("button_click0", 0.35f);
            }
        });

        return actor;
    }

    public static <T extends Group> Container<Image> addProBadge(TextureAtlas atlas, T actor) {
        Image proBadge = new Image(atlas.findRegion("pro_badge"));
        proBadge.setScaling(Scaling.none);

        Container<Image> badgeContainer = new Container<Image>(proBadge);
        badgeContainer.setName(TAG_PRO_BADGE_CONTAINER);
        // pad(top, left, bottom, right) with negative values extends the area 24 px past the
        // parent vertically and 32 px horizontally. With topRight alignment the badge therefore
        // sticks out of the corner by those amounts. setFillParent sizes the container to its
        // parent.
        badgeContainer.pad(-24f, -32f, -24f, -32f);
        badgeContainer.align(Align.topRight);
        badgeContainer.setFillParent(true);
        actor.addActor(badgeContainer);

        return badgeContainer;
    }

    public static <T extends Group> Container<Image> addProBadgeSmall(TextureAtlas atlas, T actor) {
        Image proBadge = new Image(atlas.findRegion("pro_badge_small"));
        proBadge.setScaling(Scaling.none);

        Container<Image> badgeContainer = new Container<Image>(proBadge);
        badgeContainer.setName(TAG_PRO_BADGE_CONTAINER);
        // Same as addProBadge, with a smaller overhang of 12 px vertically and 24 px horizontally.
        badgeContainer.pad(-12f, -24f, -12f, -24f);
        badgeContainer.align(Align.topRight);
        badgeContainer.setFillParent(true);
        actor.addActor(badgeContainer);

        return badgeContainer;
    }

    /**
     * In each group this removes at most the first direct child that carries the badge name. It
     * then recurses into every remaining child group, so badges at any depth are reached.
     */
    public static void removeAllProBadges(Group root) {
        for (Actor actor : root.getChildren()) {
            if (actor.getName() != null && actor.getName().equals(TAG_PRO_BADGE_CONTAINER)) {
                root.removeActor(actor);
                // Stopping right after the removal means the loop never continues over a children
                // array it has just changed.
                break;
            }
        }

        for (Actor actor : root.getChildren()) {
            if (actor instanceof Group){
                removeAllProBadges((Group) actor);
            }
        }
    }

    /**
     * Returns the actor it was given, so the listener can be attached inside an expression.
     */
    public static <T extends Actor> T addListener(T actor, EventListener listener) {
        actor.addListener(listener);
        return actor;
    }

    /**
     * The new style copies the fields of btnStyle and sets only imageUp, so the image is the same
     * in every button state.
     */
    public static ImageButton imageButton(Button.ButtonStyle btnStyle, Drawable imageUp) {
        ImageButton.ImageButtonStyle imageBtnStyle = new ImageButton.ImageButtonStyle(btnStyle);
        imageBtnStyle.imageUp = imageUp;
        return new ImageButton(imageBtnStyle);
    }
}
