/*
 * Loads bitmap fonts through the standard libGDX loader and then adjusts the result by file name.
 * Markup parsing is turned off when the name contains "_nm", and glyph advances are widened when
 * it contains "_spacing"; both checks are plain substring matches on the asset name passed to
 * loadSync.
 */
package com.soldatix.common.assetloaders;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class BitmapFontLoaderX extends BitmapFontLoader {

    public BitmapFontLoaderX(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public BitmapFont loadSync(AssetManager manager, String fileName, FileHandle file, BitmapFontParameter parameter) {
        BitmapFont font = super.loadSync(manager, fileName, file, parameter);

        // Markup stays enabled for every font except those whose name contains "_nm".
        font.getData().markupEnabled = !fileName.contains("_nm");

        // Extra letter spacing for some fonts
        if (fileName.contains("_spacing")) {
            BitmapFont.Glyph[][] glyphs2d = font.getData().glyphs;

            for (BitmapFont.Glyph[] glyphs : glyphs2d) {
                // Pages and entries that hold no glyph are null and are skipped.
                if (glyphs == null) continue;

                for (BitmapFont.Glyph glyph : glyphs) {
                    if (glyph == null) continue;
                    // xadvance is an int, so the compound assignment scales by 1.2 and truncates,
                    // e.g. 10 becomes 12 and 7 becomes 8.
                    glyph.xadvance *= 1.2f;
                }
            }
        }

        return font;
    }
}
