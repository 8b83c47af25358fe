/*
 * Rewrites String image URLs so they ask the server for a width-scaled copy, then hands them to
 * Glide's GlideUrl loader as streams. The factory owns one ModelCache and shares it with every
 * loader it builds.
 */
package com.quadarix.image.module;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public class ImageUrlLoader extends com.bumptech.glide.load.model.stream.BaseGlideUrlLoader {

    private static final String SIZE_PARAM_KEY = "imageView2";
    /**
     * Produces "<url>?imageView2/0/w/<width>". Height has no slot in the format.
     */
    private static final String SIZE_URL_FORMAT = "%s?" + SIZE_PARAM_KEY +"/0/w/%s";

    public ImageUrlLoader(ModelLoader<GlideUrl, InputStream> concreteLoader, ModelCache modelCache) {
        super(concreteLoader, modelCache);
    }

    @Override
    protected String getUrl(Object model, int width, int height) {
        // The model is cast to String, so any other model type throws ClassCastException.
        return buildUrl((String) model, width, height);
    }


    protected String buildUrl(String model, int width, int height) {
        // Rewrites only when both sizes are positive and the URL has no query and no size
        // parameter yet. For example, "a.jpg" at 300x200 becomes "a.jpg?imageView2/0/w/300", while
        // "a.jpg?x=1" is returned unchanged.
        if (width > 0 && height > 0 && !model.contains("?") && !model.contains(SIZE_PARAM_KEY)) {
            model = String.format(SIZE_URL_FORMAT, model, width);
        }
        return model;
    }


    public static class ImageUrlLoaderFactory implements ModelLoaderFactory<String, InputStream> {
        /**
         * Holds up to 500 entries and lives in the factory, so every loader it builds shares it.
         */
        private final ModelCache<String, GlideUrl> modelCache = new ModelCache<>(500);

        @Override
        public ModelLoader<String, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            return new ImageUrlLoader(multiFactory.buildModelLoader(GlideUrl.class, InputStream.class), modelCache);
        }

        @Override
        public void teardown() {

        }
    }
}
