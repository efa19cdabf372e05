/*
 * Extends the libGDX asset manager so that lookups by name can be remapped before retrieval. When
 * a transformer is set, both get overloads pass the requested name through it and fetch the asset
 * stored under the result. Loading and unloading in this class use names unchanged.
 */
package com.soldatix.common.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;

public class AssetManagerX extends AssetManager {
    /**
     * Null means names are used as given; it is protected so subclasses can apply the same
     * mapping.
     */
    protected FileNameTransformer fileNameTransformer;

    public AssetManagerX() {
    }

    public AssetManagerX(FileHandleResolver resolver) {
        super(resolver);
    }

    public void setFileNameTransformer(FileNameTransformer fileNameTransformer) {
        this.fileNameTransformer = fileNameTransformer;
    }

    @Override
    public synchronized <T> T get(String fileName) {
        if (fileNameTransformer != null) fileName = fileNameTransformer.transform(fileName);
        return super.get(fileName);
    }

    @Override
    public synchronized <T> T get(String fileName, Class<T> type) {
        if (fileNameTransformer != null) fileName = fileNameTransformer.transform(fileName);
        return super.get(fileName, type);
    }

    public interface FileNameTransformer {
        String transform(String fileName);
    }
}
