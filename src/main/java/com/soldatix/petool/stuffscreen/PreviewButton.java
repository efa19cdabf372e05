/*
 * Base for the stuff screen's preview buttons: a scene2d Button that swaps between a regular and a
 * locked nine-patch style and can overlay unseen, selected and pro badges. Each badge is a
 * fill-parent Container added as a child and held in its own field while shown. Show methods do
 * nothing if the badge is already there. Hide methods remove it and null the field, so the next
 * show builds it anew and replays its animation. Any click hides the unseen badge. Icon draws a
 * texture region with an optional tilted drop shadow for subclasses to place.
 */
package com.soldatix.petool.stuffscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.scene2d.FixedSizeImage;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.petool.common.scene2d.WidgetUtils;

abstract class PreviewButton extends Button {
    protected final TextureAtlas atlas;
    protected final AssetManager assets;

    /**
     * Null until the constructor's first setButtonStyle call; compared there to skip rebuilding an
     * unchanged style.
     */
    private ButtonStyleType buttonStyle;

    private WidgetGroup selectedIndicator;
    private WidgetGroup unseenIndicator;
    private WidgetGroup proIndicator;

    public PreviewButton(AssetManager assets) {
        this.assets = assets;
        this.atlas = assets.get("atlases/screen_stuff.atlas");

        setButtonStyle(ButtonStyleType.REGULAR);
        // Runs on every change event of this button, so the first click removes the unseen badge.
        addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideUnseenIndicator();
            }
        });
        WidgetUtils.addClickSound(this);
    }

    public void setButtonStyle(ButtonStyleType buttonStyle) {
        // The early return avoids creating new nine-patch drawables on every state refresh that
        // keeps the same style.
        if (this.buttonStyle == buttonStyle) return;
        this.buttonStyle = buttonStyle;

        switch (buttonStyle) {
            case REGULAR: {
                NinePatchDrawable upPatch = new NinePatchDrawable(atlas.createPatch("btn_preview_up"));
                NinePatchDrawable downPatch = new NinePatchDrawable(atlas.createPatch("btn_preview_down"));
                ButtonStyle style = new ButtonStyle(upPatch, downPatch, null);
                // Content sits 10 px up when released and 10 px down when pressed, a 20 px travel
                // on press.
                style.unpressedOffsetY = 10f;
                style.pressedOffsetY = -10f;
                setStyle(style);
            } break;

            case LOCKED: {
                NinePatchDrawable upPatch = new NinePatchDrawable(atlas.createPatch("btn_preview_dis_up"));
                NinePatchDrawable downPatch = new NinePatchDrawable(atlas.createPatch("btn_preview_dis_down"));
                ButtonStyle style = new ButtonStyle(upPatch, downPatch, null);
                style.unpressedOffsetY = 10f;
                style.pressedOffsetY = -10f;
                setStyle(style);
            } break;

            // Reached only by a ButtonStyleType constant that has no case here.
            default:
                throw new IllegalArgumentException("Unexpected style: " + buttonStyle);
        }
    }

    public ButtonStyleType getButtonStyle() {
        return buttonStyle;
    }

    public void showUnseenIndicator() {
        if (unseenIndicator != null) return;

        FixedSizeImage image = new FixedSizeImage(atlas.findRegion("unseen_indicator"));
        image.setOrigin(Align.center);

        Container<FixedSizeImage> container = new Container<FixedSizeImage>(image);
        container.align(Align.topRight);
        container.setFillParent(true);
        // With fill-parent, top-right alignment and negative padding, the badge hangs 32 px beyond
        // the button's top-right corner.
        container.padRight(-32f).padTop(-32f);

        addActor(container);

        // Origin is centered, so the badge pulses about its middle between 90% and 110% scale, one
        // second per cycle, until removed.
        image.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                Actions.scaleTo(0.9f, 0.9f, 0.5f, Interpolation.sine),
                Actions.scaleTo(1.1f, 1.1f, 0.5f, Interpolation.sine)
        )));
        // Random phase shift so indicators don't pulse in sync
        image.addAction(ActionsExt.post(ActionsExt.act(MathUtils.random(1f))));

        unseenIndicator = container;
    }

    public void hideUnseenIndicator() {
        if (unseenIndicator == null) return;

        // Nulling the field lets the next show build a fresh badge.
        removeActor(unseenIndicator);
        unseenIndicator = null;
    }

    public void showSelectedIndicator() {
        if (selectedIndicator != null) return;

        FixedSizeImage image = new FixedSizeImage(atlas.findRegion("selected_indicator"));
        image.setOrigin(Align.center);

        Container<FixedSizeImage> container = new Container<FixedSizeImage>(image);
        container.align(Align.topLeft);
        container.setFillParent(true);
        // Same overhang as the unseen badge, but at the top-left corner.
        container.padLeft(-32f).padTop(-32f);

        addActor(container);

        // Pops in from 1.5x to normal size over 0.25 s.
        image.addAction(Actions.sequence(
                Actions.scaleTo(1.5f, 1.5f),
                Actions.scaleTo(1.0f, 1.0f, 0.25f, Interpolation.pow5Out)
        ));

        selectedIndicator = container;
    }

    public void hideSelectedIndicator() {
        if (selectedIndicator == null) return;

        removeActor(selectedIndicator);
        selectedIndicator = null;
    }

    public void showProIndicator() {
        if (proIndicator != null) return;

        FixedSizeImage image = new FixedSizeImage(atlas.findRegion("pro_badge"));
        image.setOrigin(Align.center);

        Container<FixedSizeImage> container = new Container<FixedSizeImage>(image);
        container.align(Align.top);
        container.setFillParent(true);
        // Centered on the top edge and raised 24 px above it.
        container.padTop(-24f);

        addActor(container);

        image.addAction(Actions.sequence(
                Actions.scaleTo(1.5f, 1.5f),
                Actions.scaleTo(1.0f, 1.0f, 0.25f, Interpolation.pow5Out)
        ));

        proIndicator = container;
    }

    public void hideProIndicator() {
        if (proIndicator == null) return;

        removeActor(proIndicator);
        proIndicator = null;
    }

    /**
     * Inner, non-static class, so each Icon is tied to a PreviewButton instance, as with new
     * PreviewButton.Icon inside the subclass.
     */
    class Icon extends Actor {
        private final TextureRegion image;

        private boolean shadowVisible = true;

        public Icon(TextureRegion image) {
            this.image = image;
            // Sized to the region's pixel dimensions.
            setSize(image.getRegionWidth(), image.getRegionHeight());
        }

        public void setShadowVisible(boolean shadowVisible) {
            this.shadowVisible = shadowVisible;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            if (shadowVisible) {
                // Shadow pass: the same region in black at 12.5% alpha, 16 px lower and rotated -5
                // degrees about its center, drawn first so the icon covers it.
                batch.setColor(0f, 0f, 0f, 0.125f);
                batch.draw(image, getX(), getY() - 16f, getWidth() * 0.5f, getHeight() * 0.5f,
                        getWidth(), getHeight(), 1.0f, 1.0f, -5f);
            }

            Color color = getColor();
            // Icon pass tinted by the actor color, with alpha multiplied by the parent's; this is
            // how setColor gives locked icons their tint.
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            batch.draw(image, getX(), getY(), getWidth(), getHeight());
        }
    }

    public enum ButtonStyleType {
        REGULAR, LOCKED,
    }
}
