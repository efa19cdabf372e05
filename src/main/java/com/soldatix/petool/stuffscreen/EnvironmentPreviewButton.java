/*
 * A preview button for one environment: it draws the environment's atlas icon and turns the
 * environment's locked, unseen and pro flags into button style, touchability and indicators.
 * updateStateFromData does all of that. It runs once in the constructor and again on each
 * ProVersionChangedEvent, which the button receives only while it sits on a stage.
 */
package com.soldatix.petool.stuffscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.events.ProVersionChangedEvent;

class EnvironmentPreviewButton extends PreviewButton implements EventHandler {
    private final PreviewButton.Icon imgEnvIcon;
    private final EnvironmentData envData;

    public EnvironmentPreviewButton(AssetManager assets, EnvironmentData envData) {
        super(assets);
        this.envData = envData;

        imgEnvIcon = new PreviewButton.Icon(atlas.findRegion(envData.getImage()));
        add(imgEnvIcon).expand().center();

        updateStateFromData();
    }

    /**
     * Subscribes when added to a stage and unsubscribes when the stage becomes null, so a button
     * taken off the screen stops getting events.
     */
    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            App.inst().getEventManager().addHandler(this, ProVersionChangedEvent.class);
        } else {
            App.inst().getEventManager().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo info) {
        if (info instanceof ProVersionChangedEvent) {
            updateStateFromData();
        }
    }

    public EnvironmentData getData() {
        return envData;
    }

    /**
     * Recomputes everything from envData, so repeated calls are harmless. In each branch, every
     * property that branch touches is set, so no state is left over from an earlier call.
     */
    public void updateStateFromData() {
        // Button state
        if (envData.isLocked()) {
            setButtonStyle(ButtonStyleType.LOCKED);
            imgEnvIcon.setColor(Colors.get("SS_PREVIEW_LOCKED_ICON"));
            imgEnvIcon.setShadowVisible(false);
            setTouchable(Touchable.disabled);
        } else {
            setButtonStyle(ButtonStyleType.REGULAR);
            imgEnvIcon.setColor(Color.WHITE);
            imgEnvIcon.setShadowVisible(true);
            setTouchable(Touchable.enabled);
        }

        // Unseen indicator
        if (envData.isUnseen()) {
            showUnseenIndicator();
        } else {
            hideUnseenIndicator();
        }

        // Pro version indicator
        if (envData.isPro() && envData.isLocked()) {
            // While the game is not pro, a locked pro environment stays clickable so the click can
            // reach the listener that offers the pro version. The early return keeps the badge.
            // Once pro is active, a still-locked item falls through and ends up untouchable and
            // without a badge.
            if (!App.inst().getGameData().isProVersion()) {
                showProIndicator();
                setTouchable(Touchable.enabled);
                return;
            }
        }
        hideProIndicator();
    }

    /**
     * Fixed preferred width of 600, whatever the icon size.
     */
    @Override
    public float getPrefWidth() {
        return 600f;
    }
}
