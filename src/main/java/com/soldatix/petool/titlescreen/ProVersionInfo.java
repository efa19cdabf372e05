/*
 * Area aligned to the bottom left that shows the pro status: a label when the game data says pro,
 * otherwise an unlock button with a hint. While on a stage it listens for pro version change
 * events, and an event reporting pro replaces the offer with the label. Hovering the unlock button
 * slides its row right by 256 units, and clicking it opens the pro version message unless pro is
 * already owned.
 */
package com.soldatix.petool.titlescreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.i18n.I18N;
import com.soldatix.petool.App;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.common.scene2d.WidgetUtils;
import com.soldatix.petool.data.events.ProVersionChangedEvent;

/** The widget shows either a pro version hint or a pro unlock offer. */
class ProVersionInfo extends Container<Container> implements EventHandler {

    private final AssetManager assets;

    public ProVersionInfo(AssetManager assets) {
        this.assets = assets;

        // Only children take touches, so the container's empty area lets input through to actors
        // below.
        setTouchable(Touchable.childrenOnly);
        align(Align.bottomLeft);

        if (App.inst().getGameData().isProVersion()) {
            setActor(new ProVersionHint(assets));
        } else {
            setActor(new ProVersionOffer(assets));
        }
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        if (stage != null) {
            // The handler is registered only while the widget is on a stage and removed on detach,
            // so a detached widget receives no events.
            App.inst().getEventManager().addHandler(this, ProVersionChangedEvent.class);
        } else {
            App.inst().getEventManager().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo e) {
        // An event reporting non-pro leaves the current child in place, so the widget never
        // switches back to the offer.
        if (e instanceof ProVersionChangedEvent && ((ProVersionChangedEvent)e).isProVersion()) {
            setActor(new ProVersionHint(assets));
        }
    }

    /** Just a label indicating that the user is a proud owner of the pro version now. */
    private static class ProVersionHint extends Container<Label> {
        public ProVersionHint(AssetManager assets) {
            TextureAtlas atlas = assets.get("atlases/screen_title.atlas");
            BitmapFont font = assets.get("fonts/blogger32.fnt", BitmapFont.class);

            setTouchable(Touchable.childrenOnly);

            padBottom(12f).padLeft(16f);

            Label label = new Label(I18N.get("pro_version"), new Label.LabelStyle(font, Color.WHITE));
            setActor(label);
        }
    }

    /** "Unlock pro" button with a hint label, shown for the non-pro players */
    private static class ProVersionOffer extends Container<Table> {
        private static final float DISPLACEMENT = 256f;

        public ProVersionOffer(AssetManager assets) {
            TextureAtlas atlas = assets.get("atlases/screen_title.atlas");
            BitmapFont font = assets.get("fonts/blogger32.fnt", BitmapFont.class);

            setTouchable(Touchable.childrenOnly);

            align(Align.bottomLeft);
            padBottom(12f);

            Button unlockButton = new Button(
                new TextureRegionDrawable(atlas.findRegion("btn_unlock_pro_up")),
                new TextureRegionDrawable(atlas.findRegion("btn_unlock_pro_down"))
            );
            unlockButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The game data is checked again when the button is clicked, so no message
                    // opens once pro is owned.
                    if (!App.inst().getGameData().isProVersion()) {
                        getStage().addActor(new ProVersionMsg(assets));
                    }
                }
            });
            WidgetUtils.addClickSound(unlockButton);

            Label label = new Label(I18N.get("pro_version_unlock_hint"), new Label.LabelStyle(font, Color.WHITE));

            final Table table = new Table();
            // The negative pad shifts the row 256 units left of the table's bounds, so at rest it
            // starts that far left of where the container places the table.
            table.padLeft(-DISPLACEMENT);
            table.add(unlockButton);
            table.add(label).bottom().left().padLeft(16f);
            setActor(table);

            unlockButton.addListener(new InputListener() {
                // Holds the move that is currently running, so a new hover change can cancel it
                // before starting the opposite move.
                public Action action;
                // Ignores repeated enter or exit events, so moves only alternate between sliding
                // in and sliding out.
                boolean hovered = false;

                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (hovered) return;
                    hovered = true;

                    // Snaps to the start of the slide before moving, so the table always ends at x
                    // 256 even if an exit move was cut short; for example, at x 100 it jumps to 0
                    // and then moves +256.
                    table.setX(0f);
                    if (action != null) table.removeAction(action);
                    action = Actions.moveBy(DISPLACEMENT, 0f, 0.2f, Interpolation.pow3Out);
                    table.addAction(action);

                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (!hovered) return;
                    hovered = false;

                    // Mirror of enter: the table starts at 256 and moves back to 0 over 0.2
                    // seconds.
                    table.setX(DISPLACEMENT);
                    if (action != null) table.removeAction(action);
                    action = Actions.moveBy(-DISPLACEMENT, 0f, 0.2f, Interpolation.pow3Out);
                    table.addAction(action);
                }
            });
        }
    }

}
