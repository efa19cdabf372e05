/*
 * Settings-screen row that shows a language: a small framed flag-style icon next to a text label,
 * on a rounded nine-patch background. The constructor shows the "en" icon without animation.
 * Callers change the text with setText and the icon with setLanguageIcon, which also plays a short
 * scale pop. The inner LocaleIndicator is a transformable Stack that keeps its origin centered, so
 * the pop grows and shrinks around its middle.
 */
package com.soldatix.petool.settingsscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.soldatix.common.i18n.Language;

class LanguageLabel extends Table {

    private final LocaleIndicator localeIndicator;
    private final Label lblText;

    public LanguageLabel(AssetManager assets, String text) {
        TextureAtlas atlas = assets.get("atlases/screen_settings.atlas");
        BitmapFont font = assets.get("fonts/lobster64.fnt");

        setBackground(new NinePatchDrawable(atlas.createPatch("round_corner_frame_h_r64")));

        // The wider right padding leaves extra room after the text. The negative cell paddings
        // below nudge the icon down and the text up so they line up visually.
        padLeft(16f).padRight(52f).padTop(20f).padBottom(20f);
        {
            localeIndicator = new LocaleIndicator(atlas);
            localeIndicator.setLocaleIcon("en", false);
            add(localeIndicator)
                    .padRight(32f)
                    .padBottom(-4f);
            Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);
            lblText = new Label(text, style);
            add(lblText)
                    .padTop(-12f);
        }

        // Table itself takes no touches by default, only its children do. Enabling it lets click
        // listeners added to the row fire anywhere over its background.
        setTouchable(Touchable.enabled);
    }

    public void setText(CharSequence text) {
        lblText.setText(text);
    }

    public void setLanguageIcon(Language language) {
        localeIndicator.setLocaleIcon(language.languageKey, true);
    }

    /**
     * Stacks the frame image under the locale icon. Both use Scaling.none, so they keep their
     * atlas pixel size.
     */
    private static class LocaleIndicator extends Stack {

        private final TextureAtlas atlas;
        private final Image imgLocaleIcon;

        public LocaleIndicator(TextureAtlas atlas) {
            this.atlas = atlas;

            // Transform must be on, or the scale set in setLocaleIcon would have no effect when
            // drawn.
            setTransform(true);
            {
                Image imgFrame = new Image(atlas.findRegion("lang_frame"));
                imgFrame.setScaling(Scaling.none);
                addActor(imgFrame);

                this.imgLocaleIcon = new Image();
                imgLocaleIcon.setScaling(Scaling.none);
                addActor(new Container<>(imgLocaleIcon).padBottom(4f).center());
            }
        }

        @Override
        protected void sizeChanged() {
            super.sizeChanged();
            // The origin is reset on every resize, so the pop animation always scales around the
            // current center.
            setOrigin(Align.center);
        }

        public void setLocaleIcon(String languageKey, boolean animate) {
            TextureAtlas.AtlasRegion region = atlas.findRegion("lang_ic_" + languageKey);
            // For an unknown key, the error is logged and the icon already shown stays unchanged.
            if (region != null) {
                imgLocaleIcon.setDrawable(new TextureRegionDrawable(region));
                if (animate) {
                    // Clearing first stops a pop that is still running. The scale is then reset to
                    // 1.4 and shrinks back to 1 over 0.35 seconds.
                    clearActions();
                    setScale(1.4f);
                    addAction(Actions.scaleTo(1f, 1f, 0.35f, Interpolation.pow5Out));
                }
            } else {
                Gdx.app.error("LanguageLabel", "Can't find icon for locale code: " + languageKey);
            }
        }
    }
}
