/*
 * Builds a cancelable, input-consuming modal pause menu for the game screen and keeps the game
 * paused while it is shown. The constructor puts a Content actor into the modal holder, holds the
 * pause when the menu starts showing and releases it when it starts dismissing, and sets slide-in
 * and slide-out animations. Content lays out a framed title with exit and continue buttons, a
 * max-toys slider shown only in the common game mode, and a bottom-right column of help, resize
 * and optional pin buttons sized from the stage height. Exit is reported through the optional
 * Listener; continue simply dismisses the holder.
 */
package com.soldatix.petool.gamescreen.hud;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.petool.App;
import com.soldatix.petool.common.GameMode;
import com.soldatix.petool.common.scene2d.WidgetUtils;
import com.soldatix.petool.data.GameScreenSize;
import com.soldatix.petool.data.SettingsModel;
import com.soldatix.petool.data.SettingsStorage;
import com.soldatix.petool.gamescreen.GameContext;

public class PauseMenuMsg extends ModalHolder {

    /**
     * Key under which the pause is held and released; showing and dismissing use the same key so
     * every hold is matched by a release.
     */
    private static final String PAUSE_KEY = "PauseMenuMsg";
    /**
     * Bounds of the max-toys slider, which moves in whole steps of 1 between them.
     */
    private static final int MAX_TOYS = 5;
    private static final int MIN_TOYS = 1;

    /**
     * Optional receiver of the exit request; while it is null the exit button only plays its click
     * sound.
     */
    private Listener listener;

    public PauseMenuMsg(final GameContext ctx) {
        content(new Content(ctx, this));
        cancelable(true);
        consumeInput(true);
        dimTint(Colors.get("GS_DIM"));
        fill();

        // The pause lasts exactly as long as the menu is up: it is held when showing starts and
        // released when dismissing starts, including the dismiss triggered by the continue button.
        lifecycleListener(new ModalHolder.LifecycleListener() {
            @Override
            public void onShowing(ModalHolder holder) {
                ctx.getPauseManager().holdPause(PAUSE_KEY);
            }

            @Override
            public void onDismissing(ModalHolder holder) {
                ctx.getPauseManager().releasePause(PAUSE_KEY);
            }
        });

        contentAnimations(new ModalHolder.ContentAnimations() {
            @Override
            public void performAppearAnimation(Actor actor) {
                // Alpha is zeroed right away so the content is hidden until the wrapped sequence
                // runs; that sequence shifts it up 100 units, makes it opaque and slides it back
                // down over 0.5 s, so it ends at its laid-out position.
                actor.getColor().a = 0f;
                actor.addAction(ActionsExt.post(Actions.sequence(
                        Actions.moveBy(0f, 100f),
                        Actions.alpha(1f),
                        Actions.moveBy(0f, -100f, 0.5f, Interpolation.pow5Out))));

                App.inst().getSoundManager().playSound("pause_msg0");
            }

            @Override
            public void performDisappearAnimation(Actor actor) {
                // Slides the content down 100 units in 0.25 s with an accelerating curve; no fade
                // is applied, so it leaves the view by motion alone.
                actor.addAction(Actions.moveBy(0f, -100f, 0.25f, Interpolation.pow3In));
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the exit button, registered through setListener.
     */
    public interface Listener {
        void onExitToMenuClicked();
    }

    /**
     * Value equal to the stage height multiplied by the given factor.
     * Resolves to zero while the actor is not on a stage.
     */
    private static class StageHeightRelativeValue extends Value {

        /**
         * Fraction of the stage height; for example 0.15 on a stage 720 high gives 108.
         */
        private final float heightFactor;

        public StageHeightRelativeValue(float heightFactor) {
            this.heightFactor = heightFactor;
        }

        @Override
        public float get(Actor context) {
            Stage stage = context.getStage();
            if (stage == null) return 0f;
            return stage.getHeight() * heightFactor;
        }
    }

    /**
     * Content actor of the pause menu.
     */
    private static class Content extends Container<Stack> {

        /**
         * Label that shows the current max-toys setting; updateMaxToysText rewrites it.
         */
        private final Label lblMaxToys;
        /**
         * Transformed wrapper around the label, so scale actions on the container enlarge the
         * drawn label for the pulse effect.
         */
        private final Container containerLblMaxToys;
        /**
         * The pinning hint bubble while it is shown, or null if it was never created or has been
         * removed.
         */
        private Actor btnPinHint = null;

        public Content(final GameContext ctx, final PauseMenuMsg modalHolder) {
            AssetManager assets = ctx.getAssets();
            TextureAtlas atlas = assets.get("atlases/screen_game.atlas");
            BitmapFont font = assets.get("fonts/blogger32.fnt");

            setTouchable(Touchable.enabled);
            addListener(new ClickListener()); // Swallows background touches.

            // Root container
            Stack stack = new Stack();
            // The stack layers the centered menu table under the utility button column, and both
            // span the whole content area because the content fills the modal.
            setActor(stack);
            this.fill();

            Table table = new Table();
            table.align(Align.center);
            stack.addActor(table);
            // <content>

            TextButton btnExit = WidgetUtils.menuButtonMinor(assets, atlas, I18N.get("game_screen_menu_exit"));
            btnExit.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The listener is read at click time, so a listener set after construction
                    // still receives the click.
                    if (modalHolder.listener != null) {
                        modalHolder.listener.onExitToMenuClicked();
                    }
                }
            });
            WidgetUtils.addClickSound(btnExit);

            TextButton btnContinue = WidgetUtils.menuButton(assets, atlas, I18N.get("game_screen_menu_continue"));
            btnContinue.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Dismissing runs onDismissing, which releases the pause held for this menu.
                    modalHolder.dismiss();
                }
            });
            WidgetUtils.addClickSound(btnContinue);

            // Central msg frame
            Table msgTable = new Table();
            msgTable.setBackground(new NinePatchDrawable(atlas.createPatch("menu_frame")));
            // Padding is top, left, bottom, right, giving the frame more room at the sides than
            // above and below.
            msgTable.pad(40f, 64f, 40f, 64f);

            msgTable.add(WidgetUtils.labelMedium(assets, atlas, I18N.get("game_screen_menu_title")));
            msgTable.row().padTop(32f);
            msgTable.add(btnExit).fillX();
            msgTable.row().padTop(24f).padBottom(24f);
            msgTable.add(btnContinue).fillX();

            table.add(msgTable);
            table.row();

            // Max Toys Slider
            lblMaxToys = WidgetUtils.labelMedium(assets, atlas, "").getActor();
            // Starts empty; updateMaxToysText at the end of the constructor fills in the text.
            lblMaxToys.setFontScale(0.65f);
            containerLblMaxToys = new Container<Label>(lblMaxToys);
            containerLblMaxToys.setTransform(true);

            NinePatchDrawable track = new NinePatchDrawable(atlas.createPatch("progress_bar_h_back"));
            // With zero side widths the knob travels from the very left edge of the track to its
            // right edge instead of stopping inside the patch borders.
            track.setLeftWidth(0); track.setRightWidth(0);

            Slider.SliderStyle sliderStyle = new Slider.SliderStyle(track,
                    new TextureRegionDrawable(atlas.findRegion("progress_bar_h_knob_up")));
            sliderStyle.knobBefore = new NinePatchDrawable(atlas.createPatch("progress_bar_h_fill"));
            sliderStyle.knobDown = new TextureRegionDrawable(atlas.findRegion("progress_bar_h_knob_down"));

            final Slider sliderMaxToys = new Slider(MIN_TOYS, MAX_TOYS, 1, false, sliderStyle);
            sliderMaxToys.setAnimateDuration(.1f);
            sliderMaxToys.setAnimateInterpolation(Interpolation.exp5Out);
            // The initial value comes from settings and is set before the listener is attached, so
            // it neither writes back nor starts the label pulse.
            sliderMaxToys.setValue(App.inst().getSettings().getGameScreenMaxToys());
            sliderMaxToys.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // The float value is rounded to an int; settings are written and the label
                    // pulsed only when the rounded value differs from the stored one, so drags
                    // that stay on the same step cause no update.
                    int value = MathUtils.round(sliderMaxToys.getValue());
                    SettingsModel settings = App.inst().getSettings();
                    if (settings.getGameScreenMaxToys() != value) {
                        settings.setGameScreenMaxToys(value);
                        updateMaxToysText();
                    }
                }
            });

            Table sliderTable = new Table();
            sliderTable.add(containerLblMaxToys);
            sliderTable.row().padTop(4);
            sliderTable.add(sliderMaxToys).fill().width(600f);

            // Outside COMMON mode the slider is still built but never added to the table, so it
            // stays hidden.
            if (ctx.getGameMode().mode == GameMode.Mode.COMMON) {
                table.add(sliderTable).padTop(24f);
                table.row();
            }

            // </content>

            // Utility buttons
            Button btnHelp = new Button(
                    new TextureRegionDrawable(atlas.findRegion("btn_help_up")),
                    new TextureRegionDrawable(atlas.findRegion("btn_help_down")));
            btnHelp.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Help is added straight to the stage as a separate actor on top, not nested
                    // inside this modal.
                    PauseMenuMsg.Content.this.getStage().addActor(new HelpMsg(ctx));
                }
            });
            WidgetUtils.addClickSound(btnHelp);

            Button btnResize = new Button(
                    new TextureRegionDrawable(atlas.findRegion("btn_resize_up")),
                    new TextureRegionDrawable(atlas.findRegion("btn_resize_down")));
            btnResize.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    SettingsModel settings = App.inst().getSettings();
                    // Steps the stored game screen size to whatever getNext returns for the
                    // current size.
                    settings.setGameScreenSize(settings.getGameScreenSize().getNext());
                }
            });
            WidgetUtils.addClickSound(btnResize);

            Button btnPin = new Button(
                    new TextureRegionDrawable(atlas.findRegion("btn_pin_up")),
                    new TextureRegionDrawable(atlas.findRegion("btn_pin_down")));
            btnPin.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Pinning also removes the hint bubble if it is still shown.
                    pinScreen();
                    if (btnPinHint != null) {
                        btnPinHint.remove();
                        btnPinHint = null;
                    }
                }
            });
            WidgetUtils.addClickSound(btnPin);

            if (shouldDisplayScreenPinningButtonHint()) {
                // The hint is marked as displayed the moment it is built, so later checks of the
                // stored flag skip it even if it is never read.
                SettingsStorage.setGameScreenPinningHintDisplayed();

                // Show hint text
                Label lblHint = new Label(
                        I18N.get("game_screen_menu_screen_pinning_hint"),
                        new Label.LabelStyle(font, Color.WHITE));
                Container containerHint = new Container<Label>(lblHint);
                containerHint.background(new NinePatchDrawable(atlas.createPatch("msg_bubble_frame")));
                containerHint.pad(24f, 52f, 32f, 72f);
                containerHint.setTouchable(Touchable.enabled);
                containerHint.setTransform(true);
                containerHint.pack();
                // The bubble is a child of the pin button, so it is drawn and removed along with
                // the button.
                btnPin.addActor(containerHint);
                btnPinHint = containerHint;

                // Places the bubble so its bottom-right corner sits 12 units left of the button's
                // left edge, level with the button's bottom.
                containerHint.setPosition(btnPin.getX(Align.left) - 12f, btnPin.getY(Align.bottom), Align.bottomRight);

                // Hide on hint touch
                containerHint.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Touching the bubble removes it; cancelling the event keeps the touch
                        // from reaching the pin button, so tapping the hint does not pin the
                        // screen.
                        btnPinHint.remove();
                        btnPinHint = null;
                        event.cancel();
                        return true;
                    }
                });

                // Add hint animation
                containerHint.setOrigin(Align.right);
                // Every second the bubble snaps to 105% width and 95% height, then returns to
                // normal over 0.1 s; the right-side origin keeps the edge next to the button in
                // place.
                containerHint.addAction(Actions.forever(Actions.sequence(
                        Actions.delay(1f),
                        Actions.scaleTo(1.05f, 0.95f),
                        Actions.scaleTo(1f, 1f, 0.1f))));
                btnPinHint = containerHint;
            }

            // Utility buttons column in the bottom right corner
            Table utilityTable = new Table();
            // Margin and button sizes follow stage height: 5% and 15%, e.g. 36 and 108 on a stage
            // 720 high.
            utilityTable.pad(new StageHeightRelativeValue(0.05f));
            utilityTable.align(Align.bottomRight);
            utilityTable.add(btnHelp).size(new StageHeightRelativeValue(0.15f));
            utilityTable.row().padTop(24f);
            utilityTable.add(btnResize).size(new StageHeightRelativeValue(0.15f));
            // The pin button is added to the layout only where exclusive mode is supported;
            // otherwise it is built but not shown.
            if (isScreenPinningSupported()) {
                utilityTable.row().padTop(24f);
                utilityTable.add(btnPin).size(new StageHeightRelativeValue(0.15f));
            }
            stack.add(utilityTable);
            // Called last, after lblMaxToys and containerLblMaxToys are assigned, to set the
            // initial text.
            updateMaxToysText();
        }

        private void updateMaxToysText() {
            int maxToysVal = App.inst().getSettings().getGameScreenMaxToys();
            // The bracketed hex value is color markup, so when markup is enabled on the font the
            // number after it is drawn in that color.
            String text = I18N.get("game_screen_menu_max_toys") + " [#ffc25b]" + maxToysVal;
            lblMaxToys.setText(text);

            containerLblMaxToys.setOrigin(Align.center);
            // Clearing first drops any unfinished pulse, so each change restarts it: jump to 120%
            // and ease back to 100% over 0.25 s.
            containerLblMaxToys.clearActions();
            containerLblMaxToys.addAction(Actions.sequence(
                    Actions.scaleTo(1.2f, 1.2f),
                    Actions.scaleTo(1.0f, 1.0f, 0.25f, Interpolation.exp5Out)));
        }

        private static boolean isScreenPinningSupported() {
            return App.inst().getActionResolver().isAppExclusiveModeSupported();
        }

        /**
         * The hint needs all three: pinning supported, a screen size other than Small, and the
         * stored flag not yet set.
         */
        private static boolean shouldDisplayScreenPinningButtonHint() {
            // Don't display if screen pinning is not supported.
            if (!isScreenPinningSupported()) return false;

            // Small screen size is not supported either.
            if (SettingsStorage.getGameScreenSize() == GameScreenSize.Small) return false;

            return !SettingsStorage.getGameScreenPinningHintDisplayed();
        }

        private static void pinScreen() {
            // Delegates to the platform action resolver; any result is not checked here.
            App.inst().getActionResolver().tryEnterAppExclusiveMode();
        }
    }
}
