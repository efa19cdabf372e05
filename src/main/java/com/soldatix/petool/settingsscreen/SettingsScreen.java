/*
 * Builds a scrollable settings screen on a scene2d stage with a gradient background, a faint
 * build-version label, a music switch, a language switch, two purchase buttons and a back button.
 * show registers the screen for language and pro-version events and then builds the widgets in
 * initializeView, and hide unregisters it. initializeView must assign the switch, header and
 * button fields before updateViewFromLocale writes their localized text, and later language events
 * reuse those same fields. The background pane and the back button both read contentScroll's
 * position every frame, so that pane is state they share.
 */
package com.soldatix.petool.settingsscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.i18n.Language;
import com.soldatix.common.scene2d.VerticalGradientDrawable;
import com.soldatix.common.scene2d.VerticalGradientWidget;
import com.soldatix.petool.App;
import com.soldatix.petool.common.ScreenRecreator;
import com.soldatix.petool.common.scene2d.BasicStageScreen;
import com.soldatix.petool.common.scene2d.LabelBig;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.common.scene2d.UnlockAllStuffMsg;
import com.soldatix.petool.common.scene2d.WidgetUtils;
import com.soldatix.petool.common.soundmanager.MusicManager;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.events.LanguageChangedEvent;
import com.soldatix.petool.data.events.ProVersionChangedEvent;
import com.soldatix.petool.generated.CoreBuildConfig;
import com.soldatix.petool.logic.GameLogic;
import com.soldatix.petool.purchases.PurchaseTransactionListener;
import com.soldatix.petool.screenmanager.PullTransition;
import com.soldatix.screenmanager.transitionstack.TransitionScreen;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SettingsScreen extends BasicStageScreen implements ScreenRecreator, EventHandler {

    private ScrollPane contentScroll;

    private SwitchLabel switchMusic;
    private LanguageLabel switchLanguage;
    private LabelBig lblHeaderSettings;
    private TextButton btnRestorePurchases;
    private TextButton btnUnlockAllStuff;

    @Override
    public TransitionScreen recreate() {
        return new SettingsScreen();
    }

    @Override
    public void show() {
        super.show();

        App.inst().getMusicManager().playTrack("title_music0");

        // Paired with removeHandler in hide, so handle receives these two event types only while
        // the screen is shown.
        App.inst().getEventManager().addHandler(this,
                LanguageChangedEvent.class,
                ProVersionChangedEvent.class);

        Gdx.gl20.glClearColor(0, 0, 0, 1);

        // Built after registration; handle dereferences the fields that initializeView assigns.
        initializeView();
    }

    @Override
    public void hide() {
        super.hide();

        App.inst().getEventManager().removeHandler(this);
    }

    @Override
    protected boolean onBackPressed() {
        App.inst().closeCurrentScreen(new PullTransition.Out());
        return true;
    }

    @Override
    public void handle(EventInfo info) {
        // A language change relabels the existing widgets in place instead of rebuilding them; a
        // pro-version event removes badges only when the new value is true, and a false value
        // leaves the stage unchanged.
        if (info instanceof LanguageChangedEvent) {
            Language lang = ((LanguageChangedEvent) info).getLanguage();
            updateViewFromLocale(lang);
        } else if (info instanceof ProVersionChangedEvent) {
            if (((ProVersionChangedEvent) info).isProVersion()) {
                WidgetUtils.removeAllProBadges(stage.getRoot());
            }
        }
    }

    private void initializeView() {
        // The asset manager must already hold these fonts and the atlas.
        BitmapFont lobster128 = assets.get("fonts/lobster128.fnt");
        BitmapFont lobster64 = assets.get("fonts/lobster64.fnt");
        BitmapFont blogger32 = assets.get("fonts/blogger32.fnt");
        TextureAtlas atlas = assets.get("atlases/screen_settings.atlas");

        final GameData gameData = App.inst().getGameData();

        //region Background widgets
        VerticalGradientDrawable.Builder bg = new VerticalGradientDrawable.Builder()
                .colorStop(new Color(0x4786C6FF))
                .colorStop(new Color(0x62DF97FF));
        VerticalGradientWidget bgWidget = new VerticalGradientWidget(bg);
        Container bgContainer = new Container(bgWidget);
        // After its own draw, this pane copies contentScroll's scroll percent and then its visual
        // pixel offset, so the background follows the content and shows the new position on the
        // next frame.
        final ScrollPane bgScroll = new ScrollPane(bgContainer){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                this.setScrollPercentY(SettingsScreen.this.contentScroll.getScrollPercentY());
                this.setScrollY(SettingsScreen.this.contentScroll.getVisualScrollY());
            }
        };
        bgScroll.setScrollingDisabled(true, false);
        // The background takes no input, so scrolling comes only from contentScroll above it.
        bgScroll.setTouchable(Touchable.disabled);
        bgScroll.setFillParent(true);

        // The gradient is full width and 1.25 times the pane height, e.g. 2400 pixels on a
        // 1920-high stage, which leaves 480 pixels of vertical scroll range.
        bgContainer.width(Value.percentWidth(1.0f, bgScroll));
        bgContainer.height(Value.percentHeight(1.25f, bgScroll));
        bgContainer.fill();

        stage.addActor(bgScroll);
        //endregion

        //region Version text
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm", Locale.US);
        // GMT and a US locale make the ten-digit yyMMddHHmm stamp independent of the device's zone
        // and locale settings.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String versionText = "v" + CoreBuildConfig.APP_VERSION + " #" + CoreBuildConfig.COMMIT + " " + sdf.format(new Date(CoreBuildConfig.BUILD_TIME));
        Label lblVersion = new Label(versionText, new Label.LabelStyle(blogger32, Color.WHITE));
        lblVersion.getColor().a = 0.35f;
        // Fills the stage, sits at the bottom with 4 pixels of padding, and ignores touches so it
        // never blocks the widgets under it.
        Container versionContainer = new Container(lblVersion).bottom().pad(4);
        versionContainer.setFillParent(true);
        versionContainer.setTouchable(Touchable.disabled);
        stage.addActor(versionContainer);
        //endregion

        TextButton.TextButtonStyle bigButtonStyle = new TextButton.TextButtonStyle(
                new NinePatchDrawable(atlas.createPatch("btn_big_up")),
                new NinePatchDrawable(atlas.createPatch("btn_big_down")),
                null, lobster64);
        // Moves the button text down 20 pixels while the button is pressed.
        bigButtonStyle.pressedOffsetY = -20;

        // Created with empty text; updateViewFromLocale fills in this and the other labels.
        lblHeaderSettings = new LabelBig(assets, atlas, "");

        Table contentTable = new Table();
        contentTable.padTop(84);
        contentTable.align(Align.top);

        Table switchTable = new Table();
        switchMusic = new SwitchLabel(assets, "");
        // The state is set before a listener is attached, so this initial call notifies nobody.
        switchMusic.setChecked(App.inst().getMusicManager().isMusicOn());
        switchMusic.setCheckedListener(new SwitchLabel.CheckedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                MusicManager mm = App.inst().getMusicManager();
                // Flips the manager's own flag; the checked argument is not read.
                mm.setMusicOn(!mm.isMusicOn());
            }
        });
        WidgetUtils.addClickSound(switchMusic);
        switchLanguage = new LanguageLabel(assets, "");
        switchLanguage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The screen relabels itself in handle when a LanguageChangedEvent arrives.
                I18N.switchToNextLanguage();
            }
        });
        WidgetUtils.addClickSound(switchLanguage);

        // Both switches get 128-pixel-high cells, separated by an empty 64-pixel-wide cell.
        switchTable.defaults().height(128);
        switchTable.add(switchMusic);
        switchTable.add().width(64);
        switchTable.add(switchLanguage);

        //region Purchase stuff
        Table purchaseStuffTable = new Table();
        btnRestorePurchases = new TextButton("", bigButtonStyle);
        btnRestorePurchases.padLeft(72).padRight(72);
        btnRestorePurchases.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameLogic.inst().restorePurchases(new PurchaseTransactionListener() {
                    @Override
                    public void onFinish(boolean success) {
                    }
                });
            }
        });
        WidgetUtils.addClickSound(btnRestorePurchases);

        btnUnlockAllStuff = new TextButton("", bigButtonStyle);
        btnUnlockAllStuff.padLeft(72).padRight(72);
        btnUnlockAllStuff.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Pro status is read at click time, so an upgrade after the screen was built
                // changes which message opens.
                if (gameData.isProVersion()) {
                    stage.addActor(new UnlockAllStuffMsg(assets));
                } else {
                    stage.addActor(new ProVersionMsg(assets));
                }
            }
        });
        WidgetUtils.addClickSound(btnUnlockAllStuff);

        // The badge is added only when the user is not pro at build time; handle removes it once a
        // pro event arrives.
        if (!gameData.isProVersion()) {
            WidgetUtils.addProBadgeSmall(atlas, btnUnlockAllStuff).align(Align.right).padRight(-64).padBottom(10);
        }

        // fillX stretches both buttons to the width of the wider one.
        purchaseStuffTable.defaults().fillX();
        purchaseStuffTable.add(btnRestorePurchases);
        purchaseStuffTable.row().padTop(32);
        purchaseStuffTable.add(btnUnlockAllStuff);
        //endregion

        contentTable.add(lblHeaderSettings).center();
        contentTable.row().padTop(72);
        contentTable.add(switchTable);
        contentTable.row().padTop(64);
        // The divider spans the table width less 192 pixels on each side.
        contentTable.add(new Image(atlas.createPatch("divider"))).growX().padLeft(192).padRight(192);
        contentTable.row().padTop(64);
        contentTable.add(purchaseStuffTable);

        contentScroll = new ScrollPane(contentTable, new ScrollPane.ScrollPaneStyle(null, null, null,
                new NinePatchDrawable(atlas.createPatch("scroll_fill")),
                new NinePatchDrawable(atlas.createPatch("scroll_knob"))));
        contentScroll.setScrollingDisabled(true, false);
        contentScroll.setFillParent(true);
        // Scrollbars are drawn over the content, and the knob size follows the ratio of visible to
        // total height.
        contentScroll.setScrollbarsOnTop(true);
        contentScroll.setVariableSizeKnobs(true);
        stage.addActor(contentScroll);

        // Fills in the localized text the first time; it must run after every widget it touches
        // has been created.
        updateViewFromLocale(App.inst().getInternationalization().getCurrentLanguage());

        //region Foreground widgets
        Container topContainer = new Container(new Image(new TextureRegionDrawable(atlas.findRegion("white_pixel")).tint(new Color(0x20))));
        topContainer.bottom();
        topContainer.setFillParent(true);
        topContainer.fillX();
        float topContainerHeight = 600f;
        // A 600-pixel height with a negative bottom pad of the same size puts the strip entirely
        // below the content table's bottom edge.
        topContainer.height(topContainerHeight).padBottom(-topContainerHeight);
        topContainer.setTouchable(Touchable.disabled);
        // Added as a plain child rather than a cell, so it scrolls with the content without
        // affecting the table's layout.
        contentTable.addActor(topContainer);

        Button btnBack = new Button(
                new TextureRegionDrawable(atlas.findRegion("btn_back_up")),
                new TextureRegionDrawable(atlas.findRegion("btn_back_down"))
                );
        // A press of the button takes the same path as the system back action.
        btnBack.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SettingsScreen.this.onBackPressed();
            }
        });
        WidgetUtils.addClickSound(btnBack);
        Container btnBackContainer = new Container(btnBack);
        btnBackContainer.setFillParent(true);
        btnBackContainer.align(Align.topLeft);
        btnBackContainer.pad(60);
        // Makes the back button fade and move as the content scrolls.
        btnBackContainer.addAction(new HideScrollBoundAction(contentScroll));
        stage.addActor(btnBackContainer);
        //endregion
    }

    private void updateViewFromLocale(Language language) {
        // All of the text comes from I18N's current language; the parameter only selects the flag
        // icon.
        lblHeaderSettings.setText(I18N.get("settings_screen_title"));
        switchMusic.setText(I18N.get("settings_screen_music"));
        switchLanguage.setText(I18N.get("settings_screen_language"));
        switchLanguage.setLanguageIcon(language);
        btnRestorePurchases.setText(I18N.get("settings_screen_restore_purchases"));
        btnUnlockAllStuff.setText(I18N.get("settings_screen_unlock_all"));
    }

    /**
     * Never completes, because act always returns false, so it keeps running every frame for as
     * long as it is attached. Alpha is 1 minus the scroll divided by 300, clamped: at sy 150 the
     * alpha is 0.5 and the target sits at y 75. Touch is switched off from 225 onward, while the
     * alpha is still 0.25.
     */
    private static class HideScrollBoundAction extends Action {
        public static final float THRESHOLD = 300;

        private final ScrollPane scrollPane;

        public HideScrollBoundAction(ScrollPane scrollPane) {
            this.scrollPane = scrollPane;
        }

        @Override
        public boolean act(float delta) {
            float sy = scrollPane.getVisualScrollY();
            float alpha = MathUtils.clamp(sy / THRESHOLD, 0, 1);
            alpha = 1 - Interpolation.linear.apply(alpha);
            // The target must be a Container, or this cast throws.
            Container target = (Container) this.getTarget();
            target.getColor().a = alpha;
            target.setTouchable(sy < THRESHOLD * 0.75f ? Touchable.childrenOnly : Touchable.disabled);
            target.setY(sy * 0.5f);
            return false;
        }
    }
}
