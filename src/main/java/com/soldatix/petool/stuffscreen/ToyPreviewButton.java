/*
 * A preview button for one toy that mirrors the toy's data in its looks: locked or regular style,
 * icon tint and shadow, an unseen marker and a pro marker. It subscribes to ProVersionChangedEvent
 * only while attached to a stage and unsubscribes when removed, and each such event reruns
 * updateStateFromData so the pro marker follows the current version. The fixed preferred width of
 * 400 gives every toy button in a grid the same width.
 */
package com.soldatix.petool.stuffscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;
import com.soldatix.petool.data.ToyData;
import com.soldatix.petool.data.events.ProVersionChangedEvent;

class ToyPreviewButton extends PreviewButton implements EventHandler {

    private final ToyData toyData;
    private final Icon imgPetIcon;

    public ToyPreviewButton(AssetManager assets, ToyData toyData) {
        super(assets);

        this.toyData = toyData;

        // The atlas field comes from PreviewButton, and the region is looked up by the toy's image
        // name.
        imgPetIcon = new Icon(atlas.findRegion(toyData.getImage()));
        add(imgPetIcon).expand().center();

        // Run once here so the first frame already matches the data before any event arrives.
        updateStateFromData();
    }

    @Override
    protected void setStage(Stage stage) {
        // Registering on attach and removing on detach keeps the event manager from calling back a
        // button that has left the stage.
        super.setStage(stage);
        if (stage != null) {
            App.inst().getEventManager().addHandler(this, ProVersionChangedEvent.class);
        } else {
            App.inst().getEventManager().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo eventInfo) {
        if (eventInfo instanceof ProVersionChangedEvent) {
            updateStateFromData();
        }
    }

    @Override
    public float getPrefWidth() {
        return 400f;
    }

    /** Updates button visuals to reflect the associated data state. */
    public void updateStateFromData() {
        if (toyData.isLocked()) {
            setButtonStyle(ButtonStyleType.LOCKED);
            imgPetIcon.setColor(Colors.get("SS_PREVIEW_LOCKED_ICON"));
            imgPetIcon.setShadowVisible(false);
        } else {
            setButtonStyle(ButtonStyleType.REGULAR);
            imgPetIcon.setColor(Color.WHITE);
            imgPetIcon.setShadowVisible(true);
        }

        if (toyData.isUnseen()) {
            showUnseenIndicator();
        } else {
            hideUnseenIndicator();
        }

        // The pro marker needs all three conditions; for example a locked pro toy while the app is
        // already pro shows the locked style but no pro marker.
        if (toyData.isPro() && toyData.isLocked() && !App.inst().getGameData().isProVersion()) {
            showProIndicator();
        } else {
            hideProIndicator();
        }
    }
}
