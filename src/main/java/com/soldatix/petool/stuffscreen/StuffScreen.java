/*
 * Screen listing the player's toys and environments on one vertically scrolling page over a
 * gradient background. show builds the whole scene, registers for EnvironmentChangedEvent and ends
 * by resetting the unseen flags; hide unregisters. Environment choices go out through GameLogic
 * from button clicks and the random switch. They come back as EnvironmentChangedEvent, which
 * handle turns into the selection indicator and the switch state. Stage actors are added in draw
 * order: background scroll, content scroll, then the back button.
 */
package com.soldatix.petool.stuffscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.ColorDrawableWrapper;
import com.soldatix.common.scene2d.VerticalGradientDrawable;
import com.soldatix.common.scene2d.VerticalGradientWidget;
import com.soldatix.petool.App;
import com.soldatix.petool.common.ScreenRecreator;
import com.soldatix.petool.common.events.EnvironmentChangedEvent;
import com.soldatix.petool.common.scene2d.BasicStageScreen;
import com.soldatix.petool.common.scene2d.LabelBig;
import com.soldatix.petool.common.scene2d.WidgetUtils;
import com.soldatix.petool.data.EnvironmentType;
import com.soldatix.petool.logic.GameLogic;
import com.soldatix.petool.screenmanager.PullTransition;
import com.soldatix.screenmanager.transitionstack.TransitionScreen;

public class StuffScreen extends BasicStageScreen implements ScreenRecreator, EventHandler {
    private EnvironmentTable environmentTable;
    private SwitchLabel switchRandomEnv;
    private ScrollPane contentScroll;

    @Override
    public TransitionScreen recreate() {
        return new StuffScreen();
    }

    @Override
    public void show() {
        super.show();
        App.inst().getMusicManager().playTrack("title_music0");
        // Paired with removeHandler in hide.
        App.inst().getEventManager().addHandler(this, EnvironmentChangedEvent.class);
        Gdx.gl20.glClearColor(0f, 0f, 0f, 1f);

        BitmapFont fntLobsterX2 = assets.get("fonts/lobster128.fnt");
        BitmapFont fntLobsterX1 = assets.get("fonts/lobster64.fnt");

        TextureAtlas atlas = assets.get("atlases/screen_stuff.atlas");

        // Background
        VerticalGradientWidget backgroundImg = new VerticalGradientWidget(new VerticalGradientDrawable.Builder()
                .colorStop(new Color(0x4786c6ff)) //TODO define colors in skin
                .colorStop(new Color(0x62df97ff))
                );

        // Background scroll that follows the content scroll
        Container<VerticalGradientWidget> bgContainer = new Container<VerticalGradientWidget>(backgroundImg);
        // Background pane that copies the content pane's scroll position on every draw. The copy
        // is made after drawing, so the background shows the previous frame's position.
        ScrollPane bgScroll = new ScrollPane(bgContainer) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                setScrollPercentY(contentScroll.getScrollPercentY());
                setScrollY(contentScroll.getVisualScrollY());
            }
        };
        // Vertical only and untouchable, so it never scrolls from input and only follows the
        // content pane.
        bgScroll.setScrollingDisabled(true, false);
        bgScroll.setTouchable(Touchable.disabled);
        bgScroll.setFillParent(true);
        bgContainer.width(Value.percentWidth(1.00f, bgScroll));
        // The gradient is 125% of the viewport height, which gives the background a quarter of a
        // viewport of travel of its own.
        bgContainer.height(Value.percentHeight(1.25f, bgScroll));
        bgContainer.fill();
        stage.addActor(bgScroll);

        // Header
        LabelBig toysTitle = new LabelBig(assets, atlas, I18N.get("stuff_screen_toys"));
        LabelBig envTitle = new LabelBig(assets, atlas, I18N.get("stuff_screen_environment"));

        // Toys
        ToysTable toysTable = new ToysTable(assets);
        toysTable.initializeToys(App.inst().getGameData().getToys());

        // Environments
        environmentTable = new EnvironmentTable(assets);
        environmentTable.initializeEnvironment(App.inst().getGameData().getEnvironments());

        switchRandomEnv = new SwitchLabel(assets, I18N.get("stuff_screen_random"));
        // Both turning the switch on and turning it off call the same GameLogic method.
        switchRandomEnv.setCheckedListener(new SwitchLabel.CheckedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                GameLogic.inst().randomEnvironmentSwitchTriggered();
            }
        });
        WidgetUtils.addClickSound(switchRandomEnv);

        // Apply current env state
        EnvironmentType selectedEnv = App.inst().getGameData().getSelectedEnvironmentType();
        // No selected type means random mode: the switch starts on and no button is marked.
        if (selectedEnv == null) {
            switchRandomEnv.setChecked(true, false);
        } else {
            environmentTable.markSelected(selectedEnv);
        }

        // Hint
        Label msgHint = new Label(I18N.get("stuff_screen_global_hint"), new Label.LabelStyle(fntLobsterX1, new Color(0xbfd2e3ff))); //TODO define colors in skin
        Container<Label> containerMsg = new Container<Label>(msgHint);
        containerMsg.setBackground(new NinePatchDrawable(atlas.createPatch("bottom_msg_bg")), false);
        containerMsg.center();

        // Content container
        Table scrollContentTable = new Table();
        scrollContentTable.padTop(84f);
        scrollContentTable.add(toysTitle).center();
        scrollContentTable.row().padTop(96f);
        scrollContentTable.add(toysTable).center();
        scrollContentTable.row().padTop(192f);
        scrollContentTable.add(envTitle).center();
        scrollContentTable.row().padTop(48f);
        scrollContentTable.add(switchRandomEnv).center();
        scrollContentTable.row().padTop(48f);
        scrollContentTable.add(environmentTable).center();
        scrollContentTable.row().padTop(128f);
        scrollContentTable.add(containerMsg).expandX().fillX();

        // Scrollable container
        contentScroll = new ScrollPane(scrollContentTable, new ScrollPane.ScrollPaneStyle(null, null, null,
                new NinePatchDrawable(atlas.createPatch("scroll_fill")),
                new NinePatchDrawable(atlas.createPatch("scroll_knob")))
        );
        contentScroll.setScrollingDisabled(true, false);
        contentScroll.setFillParent(true);
        contentScroll.setScrollbarsOnTop(true);
        contentScroll.setVariableSizeKnobs(true);
        stage.addActor(contentScroll);

        // Bottom shadow rectangle
        Container<Image> shadowRectContainer = new Container<Image>(new Image(new ColorDrawableWrapper(new TextureRegionDrawable(atlas.findRegion("white_pixel")))
                .setColor(32)));
        shadowRectContainer.bottom();
        shadowRectContainer.setFillParent(true);
        shadowRectContainer.fillX();
        shadowRectContainer.height(600f).padBottom(-600f);
        // Added as a plain child, not a cell. It fills the table's width, and its 600 px height is
        // pushed fully below the table's bottom by the matching negative padding. It therefore
        // sits right under the content and shows when the page is dragged or flung past its end.
        scrollContentTable.addActor(shadowRectContainer);

        // Back button
        Button backButton = new Button(
                new TextureRegionDrawable(atlas.findRegion("btn_back_up")),
                new TextureRegionDrawable(atlas.findRegion("btn_back_down"))
        );
        backButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onBackPressed();
            }
        });
        WidgetUtils.addClickSound(backButton);

        Container<Button> backBtnContainer = new Container<Button>(backButton);
        backBtnContainer.setFillParent(true);
        backBtnContainer.align(Align.topLeft);
        backBtnContainer.pad(60);
        // Fades and lifts the back button as the content scrolls.
        backBtnContainer.addAction(new HideScrollBoundAction(contentScroll));
        stage.addActor(backBtnContainer);

        // Reset all unseen flags
        GameLogic.inst().resetToysUnseenFlag();
        GameLogic.inst().resetEnvironmentsUnseenFlag();
    }

    @Override
    protected boolean onBackPressed() {
        App.inst().closeCurrentScreen(new PullTransition.Out());
        return true;
    }

    @Override
    public void handle(EventInfo info) {
        // A null envType (random mode) clears every selection indicator. The switch is turned off
        // only when a concrete environment was chosen while it was on.
        if (info instanceof EnvironmentChangedEvent) {
            EnvironmentType envType = ((EnvironmentChangedEvent) info).getEnvType();
            environmentTable.markSelected(envType);

            if (switchRandomEnv.isChecked()) {
                if (envType != null) {
                    switchRandomEnv.setChecked(false, false);
                }
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
        App.inst().getEventManager().removeHandler(this);
    }

    /**
     * Endless action for the back button's container, which must be a Container. Alpha falls
     * linearly from 1 at scroll 0 to 0 at 300 px; for example, 150 px gives 0.5. Input is cut off
     * from 225 px, three quarters of the threshold, and the container is raised by half the scroll
     * distance.
     */
    private static class HideScrollBoundAction extends Action {
        public static final float THRESHOLD = 300f;

        private final ScrollPane scrollPane;

        public HideScrollBoundAction(ScrollPane scrollPane) {
            this.scrollPane = scrollPane;
        }

        @Override
        public boolean act(float delta) {
            float scrollY = scrollPane.getVisualScrollY();
            float alpha = 1f - Interpolation.linear.apply(MathUtils.clamp(scrollY / THRESHOLD, 0f, 1f));
            Container target = (Container) getTarget();
            target.getColor().a = alpha;
            target.setTouchable(scrollY < THRESHOLD * 0.75f ? Touchable.childrenOnly : Touchable.disabled);
            target.setY(scrollY * 0.5f);
            // Returning false keeps the action running every frame.
            return false;
        }
    }
}
