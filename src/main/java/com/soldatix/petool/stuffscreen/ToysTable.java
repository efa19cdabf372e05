/*
 * Builds a grid of toy entries, each a preview button stacked above the toy's name, laid out three
 * per row in sorted order. initializeToys clears the table first, so calling it again replaces the
 * grid instead of appending. Clicking a button opens a ToyPreviewMsg for that toy on the current
 * stage. The comparator orders by the pro flag, then the locked flag, then toy type ordinal.
 */
package com.soldatix.petool.stuffscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.CommonUtils;
import com.soldatix.common.i18n.I18N;
import com.soldatix.petool.common.scene2d.LabelMedium;
import com.soldatix.petool.data.ToyData;

import java.util.Comparator;

/**
 * Grid of toy preview buttons with their names, three per row.
 */
class ToysTable extends Table {

    private final AssetManager assets;
    private final TextureAtlas atlas;

    public ToysTable(AssetManager assets) {
        this.assets = assets;
        this.atlas = assets.get("atlases/screen_stuff.atlas");
    }

    public void initializeToys(final Array<ToyData> toys) {
        clear();

        // Sorting a copy leaves the caller's array in its original order.
        final Array<ToyData> sortedToys = new Array<>(toys);
        sortedToys.sort(new ToysComparator());

        // These defaults apply to every cell added afterwards, giving each entry 32 units of side
        // padding.
        defaults().top().padLeft(32).padRight(32);
        for (int i = 0; i < sortedToys.size; i++) {
            final ToyData toyData = sortedToys.get(i);
            ToyPreviewButton btnPet = new ToyPreviewButton(assets, toyData);
            btnPet.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // getStage is the table's stage, so the dialog opens over the whole screen.
                    getStage().addActor(new ToyPreviewMsg(assets, toyData));
                }
            });

            LabelMedium lbpetName = new LabelMedium(assets, atlas, I18N.get(toyData.getNameKey()));

            VerticalGroup petInfoGroup = new VerticalGroup();
            petInfoGroup.addActor(btnPet);
            petInfoGroup.addActor(lbpetName);
            petInfoGroup.space(12);

            add(petInfoGroup);

            // Add row only after 3rd element, in case it wasn't the last one.
            if (i % 3 == 2 && i != sortedToys.size - 1) {
                row().padTop(64);
            }
        }
    }

    private static class ToysComparator implements Comparator<ToyData> {
        @Override
        public int compare(ToyData t1, ToyData t2) {
            // By following criteria actual toys would be on top.
            if (t1.isPro() != t2.isPro()) {
                // The pro flag decides first whenever it differs, before lock state is looked at.
                return CommonUtils.compare(t1.isPro(), t2.isPro());
            }
            if (t1.isLocked() != t2.isLocked()) {
                return CommonUtils.compare(t1.isLocked(), t2.isLocked());
            }
            // The type ordinal breaks the remaining ties, so toys of the same type compare equal.
            return CommonUtils.compare(t1.getType().ordinal(), t2.getType().ordinal());
        }
    }
}
