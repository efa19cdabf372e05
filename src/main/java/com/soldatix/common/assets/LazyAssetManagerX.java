/*
 * Defers loading: load only records a descriptor for each file name and queues no work. get
 * transforms the name, looks up the descriptor under the result and, if the asset is not loaded,
 * queues it in the base manager and blocks until loading finishes before returning it. unload
 * removes both the loaded asset and its descriptor, so a later get for that name throws until the
 * asset is registered again.
 */
package com.soldatix.common.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Provides the ability to call AssetManager.get() without AssetManager.load().
 * Asset will be immediately loaded after the first get() call.
 */
public class LazyAssetManagerX extends AssetManagerX {
    private static final String TAG = LazyAssetManagerX.class.getSimpleName();

    /**
     * Registered descriptors are keyed by the exact name passed to load, but get searches with the
     * transformed name, so registrations must use stored paths rather than runtime names.
     */
    private final ArrayMap<String, AssetDescriptor> assetDescriptors = new ArrayMap<String, AssetDescriptor>();

    public LazyAssetManagerX() {
    }

    public LazyAssetManagerX(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public <T> void load(String fileName, Class<T> type, AssetLoaderParameters<T> parameter) {
        // A second registration of the same name is logged and ignored, keeping the first type and
        // parameters.
        if (assetDescriptors.containsKey(fileName)) {
            Gdx.app.error(TAG, "Asset with name: " + fileName + " already registered");
            return;
        }

        // A name with no matching loader is not registered, so a later get for it throws.
        AssetLoader<T, ?> loader = getLoader(type, fileName);
        if (loader == null) {
            Gdx.app.error(TAG, "Can't find loader for asset: " + fileName);
            return;
        }

        synchronized (this) {
            assetDescriptors.put(fileName, new AssetDescriptor(fileName, type, parameter));
        }
    }

    @Override
    public void unload(String fileName) {
        // With its descriptor removed, an unloaded asset can no longer be loaded lazily.
        super.unload(fileName);
        synchronized (this) {
            assetDescriptors.removeKey(fileName);
        }
    }

    @Override
    public <T> T get(String fileName) {
        String transformedFileName;
        if (fileNameTransformer != null) {
            transformedFileName = fileNameTransformer.transform(fileName);
        } else {
            transformedFileName = fileName;
        }

        if (!isLoaded(transformedFileName)) {
            AssetDescriptor assetDesc = assetDescriptors.get(transformedFileName);
            if (assetDesc == null) {
                throw new GdxRuntimeException("Can't find registered AssetDescriptor for: " + fileName);
            }

            // This calls the base load, not this class's override, so the asset really is queued;
            // finishLoading then blocks until every queued asset has loaded, not only this one.
            super.load(assetDesc.fileName, assetDesc.type, assetDesc.params);
            super.finishLoading();
        }

        // Passes the untransformed name because the base get applies the transformer itself.
        return super.get(fileName);
    }

    @Override
    public <T> T get(String fileName, Class<T> type) {
        String transformedFileName;
        if (fileNameTransformer != null) {
            transformedFileName = fileNameTransformer.transform(fileName);
        } else {
            transformedFileName = fileName;
        }

        if (!isLoaded(transformedFileName, type)) {
            AssetDescriptor assetDesc = assetDescriptors.get(transformedFileName);
            if (assetDesc == null) {
                throw new GdxRuntimeException("Can't find registered AssetDescriptor for: " + fileName);
            }

            super.load(assetDesc.fileName, assetDesc.type, assetDesc.params);
            super.finishLoading();
        }

        return super.get(fileName, type);
    }

}
