/*
 * Builds the animated title menu when the screen is shown and routes each button to its
 * destination. show() adds actors to the stage from back to front: gradient, sun skeleton, clouds,
 * mountains, clickable mascot, pre-warmed particles and ground, then a full-stage table with the
 * logo and the menu buttons. The buttons either open other screens through App.inst().showScreen
 * or add message actors to the stage. The slideAnimationOnShow flag must be set through
 * playSlideAnimationOnShow before show() runs, and show() clears it after use. The back key fades
 * the stage out before closing the screen, and onInTransEnd may add a rate-us message.
 */
package com.soldatix.petool.titlescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.particleeffect.ParticleEffectExt;
import com.soldatix.common.scene2d.FadeWidget;
import com.soldatix.common.scene2d.FixedSizeImage;
import com.soldatix.common.scene2d.ParticlesActor;
import com.soldatix.common.scene2d.VerticalGradientDrawable;
import com.soldatix.common.scene2d.VerticalGradientWidget;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.App;
import com.soldatix.petool.GameAppearance;
import com.soldatix.petool.common.GameMode;
import com.soldatix.petool.common.ScreenRecreator;
import com.soldatix.petool.common.scene2d.AboutMsg;
import com.soldatix.petool.common.scene2d.BasicStageScreen;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.common.scene2d.RateUsMsg;
import com.soldatix.petool.common.scene2d.WidgetUtils;
import com.soldatix.petool.gamescreen.GameScreen;
import com.soldatix.petool.logic.GameLogic;
import com.soldatix.petool.logic.RateUsSuggestionHelper;
import com.soldatix.petool.screenmanager.PullTransition;
import com.soldatix.petool.settingsscreen.SettingsScreen;
import com.soldatix.petool.stuffscreen.StuffScreen;
import com.soldatix.screenmanager.transitionstack.TransitionScreen;
import com.soldatix.screenmanager.transitionstack.transitions.FadeTransition;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

public class TitleScreen extends BasicStageScreen implements ScreenRecreator {
    /**
     * Set by playSlideAnimationOnShow and cleared by show(), so the slide-in plays only on the
     * first show after each request.
     */
    private boolean slideAnimationOnShow;

    @Override
    public TransitionScreen recreate() {
        // The new instance starts with slideAnimationOnShow false, so a recreated screen appears
        // without the slide-in.
        return new TitleScreen();
    }

    @Override
    public void show() {
        super.show();

        App.inst().getMusicManager().playTrack("title_music0");

        GameAppearance appearance = App.inst().getParams().appearance;
        // Appended to the logo region name, so the chosen appearance picks the atlas region "logo"
        // plus this suffix.
        String resourceSuffix = appearance.resourceSuffix;
        // Inserted into the mascot skeleton path, between "skeletons/title_mascot" and ".json".
        String mascotSkelSuffix = appearance.resolveMascotSkelSuffix();

        Gdx.gl20.glClearColor(0, 0, 0, 1f);

        final BitmapFont font128 = assets.get("fonts/lobster128.fnt");
        final BitmapFont font64 = assets.get("fonts/lobster64.fnt");
        final TextureAtlas atlas = assets.get("atlases/screen_title.atlas");

        // Background
        VerticalGradientWidget bgGradient = new VerticalGradientWidget(new VerticalGradientDrawable.Builder()
                .colorStop(new Color(0x41e3a9ff))
                .colorStop(new Color(0x478ec4ff)));
        bgGradient.setFillParent(true);
        // Each actor is drawn in the order it is added to the stage, so the gradient goes first
        // and stays behind everything else.
        stage.addActor(bgGradient);

        // Sun
        {
            SkeletonActor skeletonActor = new SkeletonActor(assets.get("skeletons/title_sun.json", SkeletonData.class));
            skeletonActor.getAnimState().setAnimation(0, "animation", true);

            Container<SkeletonActor> sunContainer = new Container<>(skeletonActor);
            sunContainer.setFillParent(true);
            sunContainer.bottom();
            // The container aligns the sun to the bottom centre of the stage, and the 220 padding
            // lifts it above the lower edge.
            sunContainer.padBottom(220);
            stage.addActor(sunContainer);
        }

        // Clouds
        {
            CloudGroup cloudGroup = new CloudGroup(atlas);
            cloudGroup.setFillParent(true);
            stage.addActor(cloudGroup);
        }

        // Mountains
        {
            FixedSizeImage mountains = new FixedSizeImage(atlas.findRegion("mountains"));
            Container<FixedSizeImage> mountainsContainer = new Container<>(mountains);
            mountainsContainer.setFillParent(true);
            mountainsContainer.bottom();
            // The container centres the image horizontally in the space left after padding, so 700
            // of right padding moves the mountains' centre 350 units left of the stage centre.
            mountainsContainer.padRight(700f);
            stage.addActor(mountainsContainer);
        }

        // Mascot
        {
            SkeletonActor mascot = new SkeletonActor(assets.get("skeletons/title_mascot"+mascotSkelSuffix+".json", SkeletonData.class));
            mascot.getAnimState().setAnimation(0, "animation", true);

            // Calculate the skeleton's bounds offset and size
            final Vector2 offset = new Vector2();
            final Vector2 size = new Vector2();
            final Skeleton skeleton = mascot.getSkeleton();
            // getBounds reads the world-space attachment vertices, so the world transform must be
            // computed first or the bounds would come from an unposed skeleton.
            skeleton.updateWorldTransform();
            // offset receives the lower-left corner of the bounds and size their width and height.
            skeleton.getBounds(offset, size);

            // The skeleton is wrapped into a Group sized to its bounds.
            Group mascotGroup = new Group();
            mascotGroup.setSize(size.x, size.y);
            mascotGroup.addActor(mascot);
            // Shifting by the negated offset puts the bounds' lower-left corner at the group
            // origin, so the group's touch area covers the drawn mascot; an offset of (-150, 0)
            // places the mascot at x = 150.
            mascot.setPosition(-offset.x, -offset.y);

            // Make it clickable
            mascotGroup.setTouchable(Touchable.enabled);
            mascotGroup.addListener(new ClickListener() {
                // Track 0 loops the idle animation, so the interaction plays on track 1 and is
                // layered over it without stopping the loop.
                final int TRACK = 1;

                boolean interacting = false;

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Clicks are ignored until interact0 completes, which stops repeated taps from
                    // restarting the animation.
                    if (interacting) return;
                    interacting = true;

                    final AnimationState animState = mascot.getAnimState();
                    animState.setAnimation(TRACK, "interact0", false)
                            .setListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(AnimationState.TrackEntry entry) {
                            // Clearing track 1 leaves only the idle loop on track 0, and resetting
                            // the flag allows the next click.
                            animState.clearTrack(TRACK);
                            interacting = false;
                        }
                    });
                }
            });

            Container<Group> mascotContainer = new Container<>(mascotGroup)
                    .padLeft(new Value() {
                        @Override
                        public float get(Actor context) {
                            // Recomputed on each layout: the bounds offset plus 30% of the
                            // container's width. For a width of 1920 and offset.x of -150, the
                            // padding is -150 + 576 = 426.
                            return (offset.x + (context.getWidth() * .3f));
                        }
                    })
                    .padBottom(100f)
                    .align(Align.bottomLeft);
            mascotContainer.setFillParent(true);
            stage.addActor(mascotContainer);
        }

        // Fluff particles
        {
            ParticlesActor particles = new ParticlesActor(assets.get("particles/title_fluff0.p", ParticleEffectExt.class));
            // Ten steps of 0.25 s advance the effect by 2.5 s, so the fluff is already spread
            // across the screen when it first appears.
            for (int i = 0; i < 10; i++) {
                particles.act(0.25f);
            }
            stage.addActor(particles);
        }

        // Ground
        {
            GroundWidget ground = new GroundWidget(assets);
            Container<GroundWidget> groundContainer = new Container<>(ground);
            groundContainer.setFillParent(true);
            groundContainer.bottom();
            stage.addActor(groundContainer);
        }

        // UI table
        Table layout = new Table();
        // Every cell expands vertically, so the logo cell and the button cell share the table's
        // height.
        layout.defaults().expandY();
        layout.setFillParent(true);
        stage.addActor(layout);

        // Logotype
        {
            Image logo = new Image(atlas.findRegion("logo"+resourceSuffix));
            layout.add(logo).top().padTop(32).expandX();
        }

        //region Bottom part buttons
        NinePatchDrawable patchUp = new NinePatchDrawable(atlas.createPatch("menu_btn_up"));
        NinePatchDrawable patchDown = new NinePatchDrawable(atlas.createPatch("menu_btn_down"));
        TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle(patchUp, patchDown, null, font128);

        NinePatchDrawable accPatchUp = new NinePatchDrawable(atlas.createPatch("menu_btn_acc_up"));
        NinePatchDrawable accPatchDown = new NinePatchDrawable(atlas.createPatch("menu_btn_acc_down"));
        TextButton.TextButtonStyle accBtnStyle = new TextButton.TextButtonStyle(accPatchUp, accPatchDown, null, font128);

        // Only the plain style gets the light text colour, and the accent style used by Play keeps
        // its default. The registered colour is copied so this style cannot change the shared
        // Colors entry.
        btnStyle.fontColor = new Color(Colors.get("TEXT_LIGHT"));

        TextButton playButton = new TextButton(I18N.get("title_screen_play"), accBtnStyle);
        playButton.getLabelCell().padBottom(24f);
        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Play opens a GameScreen in the common game mode with a one-second fade.
                App.inst().showScreen(new GameScreen(GameMode.common()), true,
                        new FadeTransition().duration(1f));
            }
        });
        WidgetUtils.addClickSound(playButton);

        TextButton stuffButton = new TextButton(I18N.get("title_screen_stuff"), btnStyle);
        stuffButton.getLabelCell().padBottom(24f);
        stuffButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                App.inst().showScreen(new StuffScreen(), true, new PullTransition.In());
            }
        });
        WidgetUtils.addClickSound(stuffButton);

        ButtonCounter stuffCountWidget = new ButtonCounter(assets);
        Container<ButtonCounter> stuffCountContainer = new Container<>(stuffCountWidget);
        stuffCountContainer.setFillParent(true);
        stuffCountContainer.align(Align.topRight);
        // Negative padding pushes the counter 24 units past the Stuff button's top-right corner.
        // It is a child of the button, so it moves with the button.
        stuffCountContainer.padRight(-24f).padTop(-24f);
        stuffButton.addActor(stuffCountContainer);

        int unseenStuffAmount = GameLogic.inst().getUnseenStuffAmount();
        // A count of zero hides the badge, and any other value is shown as the number.
        if (unseenStuffAmount == 0) {
            stuffCountWidget.setVisible(false);
        } else {
            stuffCountWidget.setCount(unseenStuffAmount);
        }

        // Settings button
        ImageButton.ImageButtonStyle settingBtnStyle = new ImageButton.ImageButtonStyle(btnStyle);
        settingBtnStyle.imageUp = new TextureRegionDrawable(atlas.findRegion("ic_settings"));
        ImageButton settingsButton = new ImageButton(settingBtnStyle);
        // Scaling.none draws the icon at its region size instead of stretching it to the 220x240
        // cell.
        settingsButton.getImage().setScaling(Scaling.none);
        settingsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                App.inst().showScreen(new SettingsScreen(), true, new PullTransition.In());
            }
        });
        WidgetUtils.addClickSound(settingsButton);

        // About button
        ImageButton.ImageButtonStyle aboutBtnStyle = new ImageButton.ImageButtonStyle(btnStyle);
        aboutBtnStyle.imageUp = new TextureRegionDrawable(atlas.findRegion("ic_about"));
        ImageButton aboutButton = new ImageButton(aboutBtnStyle);
        aboutButton.getImage().setScaling(Scaling.none);
        aboutButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The About message is added to the stage after the layout, so it is drawn on top
                // of the menu.
                stage.addActor(new AboutMsg(assets));
            }
        });
        WidgetUtils.addClickSound(aboutButton);

        Table buttonTable = new Table();
        // Play and Stuff each span both columns, while Settings and About share the last row.
        // Settings is right-aligned in the first column with a 40-unit gap, and About is
        // left-aligned in the second.
        buttonTable.add(playButton).minWidth(640f).height(240f).fillX().colspan(2);
        buttonTable.row().spaceTop(40f);
        buttonTable.add(stuffButton).minWidth(640f).height(240f).fillX().colspan(2);
        buttonTable.row().spaceTop(40f);
        buttonTable.add(settingsButton).size(220f, 240f).right().padRight(40f);
        buttonTable.add(aboutButton).size(220f, 240f).left();

        // The -100 bottom padding lets the buttons reach below the cell's lower edge.
        layout.add(buttonTable).center().padBottom(-100f).padRight(new Value() {
            @Override
            public float get(Actor context) {
                float stageWidth = context.getStage().getWidth();
                // Right padding stays at 100 up to a stage width of 1600 and then grows by a third
                // of the excess. A width of 1900 gives 300 / 3 + 100 = 200.
                if (stageWidth <= 1600f) return 100f;
                return (stageWidth - 1600f) / 3f + 100f;
            }
        });
        //endregion

        ProVersionInfo proInfo = new ProVersionInfo(assets);
        proInfo.setFillParent(true);
        // Added as a direct child rather than a table cell, so the table's cell layout does not
        // place it, and it fills the layout's bounds.
        layout.addActor(proInfo);

        // Do the "slide in" animation if requested
        if (slideAnimationOnShow) {
            // Cleared before the animation is queued, so a later show() of this instance skips it.
            slideAnimationOnShow = false;

            // The instant move drops the table 200 units, and the timed move brings it back to its
            // laid-out position over 1.5 s. PowOut(7) makes it rise quickly at first and settle
            // slowly.
            layout.addAction(Actions.sequence(
                    Actions.moveBy(0f, -200f),
                    Actions.moveBy(0f, 200f, 1.5f, new Interpolation.PowOut(7))
            ));
        }

        // Debug mode key shortcuts
        if (App.inst().getParams().debug) {
            // Only added when the debug parameter is set, giving key shortcuts that open the
            // message dialogs without their normal conditions.
            stage.addListener(new DebugInputListener());
        }
    }

    @Override
    protected boolean onBackPressed() {
        // The fade lasts 0.5 s and blocks input while it runs, so nothing can be tapped during the
        // fade before closeCurrentScreen runs.
        new FadeWidget.Builder().fadeOut().duration(.5f).blockInput(true).action(new Runnable() {
            @Override
            public void run() {
                App.inst().closeCurrentScreen();
            }
        }).show(stage.getRoot());

        // Returns true to report the back press as handled.
        return true;
    }

    /**
     * Returns this so it can be chained when the screen is created, before show() reads the flag.
     */
    public TitleScreen playSlideAnimationOnShow() {
        slideAnimationOnShow = true;
        return this;
    }

    @Override
    public void onInTransEnd() {
        super.onInTransEnd();

        // The rate-us check runs only after the incoming transition has ended, so the message
        // appears over the finished screen.
        if (RateUsSuggestionHelper.isTimeForRateUsSuggestion()) {
            stage.addActor(new RateUsMsg(assets));
        }
    }

    private class DebugInputListener extends InputListener {
        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            // E opens the pro-version message and W the rate-us message. Any other key is passed
            // to InputListener, which leaves the event unhandled.
            switch (keycode) {
                case Input.Keys.E:
                    stage.addActor(new ProVersionMsg(assets));
                    return true;

                case Input.Keys.W:
                    stage.addActor(new RateUsMsg(assets));
                    return true;
            }
            return super.keyDown(event, keycode);
        }
    }

}
