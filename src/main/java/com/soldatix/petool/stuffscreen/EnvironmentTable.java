/*
 * Lays out one EnvironmentPreviewButton per environment, each above its localized name, in a grid
 * two columns wide. It keeps the buttons keyed by environment type so markSelected can move the
 * selection indicator. initializeEnvironment clears and rebuilds everything from the given data. A
 * click either opens the pro-version message or makes that environment the selected one through
 * GameLogic.
 */
package com.soldatix.petool.stuffscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.common.CommonUtils;
import com.soldatix.common.i18n.I18N;
import com.soldatix.petool.App;
import com.soldatix.petool.common.scene2d.LabelMedium;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.EnvironmentType;
import com.soldatix.petool.logic.GameLogic;

import java.util.Comparator;

class EnvironmentTable extends Table {
    private final AssetManager assets;
    private final TextureAtlas atlas;

    /**
     * Holds one button per type. If two environments share a type, the later one replaces the
     * earlier here, and markSelected no longer reaches the earlier button.
     */
    private final ArrayMap<EnvironmentType, EnvironmentPreviewButton> buttons = new ArrayMap<EnvironmentType, EnvironmentPreviewButton>();

    public EnvironmentTable(AssetManager assets) {
        this.assets = assets;
        this.atlas = assets.get("atlases/screen_stuff.atlas");
    }

    public void initializeEnvironment(Array<EnvironmentData> environments) {
        clear();
        buttons.clear();

        // Sorts a copy, so the caller's array keeps its order.
        Array<EnvironmentData> envs = new Array<EnvironmentData>(environments);
        envs.sort(new EnvironmentComparator());

        defaults().top().padLeft(32f).padRight(32f);
        for (int i = 0; i < envs.size; i++) {
            final EnvironmentData env = envs.get(i);
            EnvironmentPreviewButton button = new EnvironmentPreviewButton(assets, env);
            button.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Same condition as the button's pro badge, so a click on a badged button
                    // shows the pro message instead of selecting.
                    if (env.isPro() && env.isLocked() && !App.inst().getGameData().isProVersion()) {
                        getStage().addActor(new ProVersionMsg(assets));
                    } else {
                        GameLogic.inst().setSelectedEnvironment(env.getType());
                    }
                }
            });

            LabelMedium label = new LabelMedium(assets, atlas, I18N.get(env.getNameKey()));

            VerticalGroup group = new VerticalGroup();
            group.addActor(button);
            group.addActor(label);
            group.space(12f);
            add(group);

            buttons.put(env.getType(), button);

            // Two buttons per row
            if ((i % 2 == 1) && i != envs.size - 1) {
                row().padTop(64f);
            }
        }
    }

    /**
     * Shows the indicator on the button whose type equals the argument and hides it on all others.
     * A null type, or one with no button, clears them all.
     */
    public void markSelected(EnvironmentType type) {
        for (EnvironmentPreviewButton button : buttons.values()) {
            if (button.getData().getType().equals(type)) {
                button.showSelectedIndicator();
            } else {
                button.hideSelectedIndicator();
            }
        }
    }

    /**
     * Orders by pro flag, then by locked flag, then by the type's declaration order, so
     * environments with equal flags keep enum order.
     */
    private static class EnvironmentComparator implements Comparator<EnvironmentData> {
        @Override
        public int compare(EnvironmentData o1, EnvironmentData o2) {
            if (o1.isPro() != o2.isPro()) {
                return CommonUtils.compare(o1.isPro(), o2.isPro());
            }

            if (o1.isLocked() != o2.isLocked()) {
                return CommonUtils.compare(o1.isLocked(), o2.isLocked());
            }

            return CommonUtils.compare(o1.getType().ordinal(), o2.getType().ordinal());
        }
    }
}
