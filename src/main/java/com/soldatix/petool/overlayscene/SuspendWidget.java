/*
 * Shows a blocking modal overlay with one title label in the Lobster font. The label's table pops
 * in from double size and then keeps gently pulsing. The modal setup calls in the constructor run
 * before the content and its animations are attached.
 */
package com.soldatix.petool.overlayscene;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.ModalHolder;

class SuspendWidget extends ModalHolder<Table> {

    public SuspendWidget(AssetManager assetManager) {
        cancelable(false);
        dismissOnBack(false);
        consumeInput(true);
        ignoreKeys(Input.Keys.F8);
        dimTint(187);

        Table contentTable = new Table();
        // Scene2d tables draw without their scale unless transform is on, so the scale actions
        // below would have no visible effect without this.
        contentTable.setTransform(true);
        content(contentTable);

        BitmapFont font = assetManager.get("fonts/lobster128.fnt");
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);
        contentTable.add(new Label(I18N.get("suspend_widget_title"), labelStyle));

        // Packing first gives the table its real size, so the centred origin is the true middle
        // and scaling grows from the centre rather than the bottom-left corner.
        contentTable.pack();
        contentTable.setOrigin(Align.center);

        contentAnimations(new ContentAnimations<Table>() {
            @Override
            public void performAppearAnimation(Table target) {
                // Timeline: the table snaps to 2x, eases down to 1x in 0.25 s, then loops 1.0 to
                // 1.1 and back, 3 s each way, forever.
                target.addAction(Actions.sequence(
                        Actions.scaleTo(2f, 2f),
                        Actions.scaleTo(1f, 1f, 0.25f, Interpolation.pow5Out),
                        Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                                Actions.scaleTo(1.1f, 1.1f, 3f, Interpolation.sine),
                                Actions.scaleTo(1f, 1f, 3f, Interpolation.sine)
                        ))
                ));
            }

            @Override
            public void performDisappearAnimation(Table target) {

            }
        });
    }
}
