/*
 * Shows a goal counter as a localized prefix label followed by a "collected/total" value label.
 * Each setGoal call replaces the value text and plays a pulse: the whole table jumps to 1.5x scale
 * and eases back to 1x over 0.5 s, while both labels start in the highlight color and fade to the
 * regular one.
 */
package com.soldatix.petool.gamescreen.hud;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18N;

public class GoalIndicator extends Table {

    private final Color colorRegular;
    private final Color colorHighlighted;

    private final Label lblPrefix;
    private final Label lblValue;

    public GoalIndicator(AssetManager assets) {
        BitmapFont font = assets.get("fonts/lobster64.fnt");

        // Transform must be on, or the scale set in highlight would not affect how the child
        // labels are drawn.
        setTransform(true);
        setTouchable(Touchable.disabled);

        colorRegular = Colors.get("GS_GOAL_TEXT_REG");
        colorHighlighted = Colors.get("GS_GOAL_TEXT_HIGH");

        Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);

        lblPrefix = new Label(I18N.get("game_screen_goal"), style);
        lblPrefix.setColor(colorRegular);

        lblValue = new Label("", style);
        lblValue.setColor(colorRegular);

        add(lblPrefix).padRight(20f);
        add(lblValue);
    }

    public void setGoal(int collected, int total) {
        lblValue.setText(collected + "/" + total);
        highlight();
    }

    private void highlight() {
        // Pending actions are cleared first, so a quick second update restarts the pulse from 1.5x
        // instead of mixing with a half-finished one.
        clearActions();
        lblPrefix.clearActions();
        lblValue.clearActions();

        setScale(1.5f);
        addAction(Actions.scaleTo(1f, 1f, 0.5f, Interpolation.pow5Out));

        lblPrefix.setColor(colorHighlighted);
        lblPrefix.addAction(Actions.color(colorRegular, 0.5f));

        lblValue.setColor(colorHighlighted);
        lblValue.addAction(Actions.color(colorRegular, 0.5f));
    }

    @Override
    protected void sizeChanged () {
        super.sizeChanged();
        setOrigin(Align.center);
    }
}
