/*
 * Checks asset link parsing from a small JSON file: which atlas each skeleton and particle
 * descriptor points to, how the root directory prefix is applied, and how a runtime name maps to
 * its file.
 */
package com.soldatix.common.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.soldatix.petool.Headless;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.*;

/** How asset links name their atlases, prefix their paths and map the names the game asks for. */
public class AssetsTest {

    private static AssetLinks links() {
        Headless.boot();
        FileHandle file = Gdx.files.absolute(new File("target/links.json").getAbsolutePath());
        // Single quotes keep the Java literal readable and are turned into double quotes before
        // writing; the file is overwritten, not appended to.
        file.writeString(("{rootDir: data, atlases: [{path: 'a/anim.atlas'}, {path: 'b/ui.atlas', name: menu}],"
                + " skeletons: [{path: 's/anim.json'}, {path: 's/cat.json', atlasName: menu, runtimePath: 'skeletons/cat'}],"
                + " particles: [{path: 'p/anim.p'}]}").replace('\'', '"'), false);
        return Assets.loadLinks(file);
    }

    @Test
    public void skeletonsAndParticlesUseTheNamedAtlasOrTheOneNamedLikeTheirFile() {
        Array<AssetDescriptor> descriptors = Assets.prepareAssetDescriptors(links());
        // Two atlases, two skeletons and one particle effect give five descriptors.
        assertEquals(5, descriptors.size);
        // The entries without atlasName get a/anim.atlas, whose file name matches theirs, while
        // the cat skeleton gets the atlas named menu.
        assertEquals("a/anim.atlas", Headless.field(descriptors.get(2).params, "atlasPath"));
        assertEquals("b/ui.atlas", Headless.field(descriptors.get(3).params, "atlasPath"));
        assertEquals("a/anim.atlas", Headless.field(descriptors.get(4).params, "atlasPath"));
    }

    @Test
    public void pathsGetTheRootDirOnceAndRuntimeNamesLeadToTheirFiles() {
        Assets.PrefixFileHandleResolver resolver = new Assets.PrefixFileHandleResolver("data");
        assertEquals("data/fonts/a.fnt", resolver.resolve("fonts/a.fnt").path());
        // A path that already starts with the root directory is not prefixed a second time.
        assertEquals("data/fonts/a.fnt", resolver.resolve("data/fonts/a.fnt").path());

        AssetManagerX manager = Assets.createAssetManager(links());
        GdxRuntimeException e = assertThrows(GdxRuntimeException.class, () -> manager.get("skeletons/cat"));
        assertTrue(e.getMessage(), e.getMessage().endsWith("s/cat.json"));
        manager.dispose();
    }
}
