/*
 * Glide module that prefers ARGB_8888 decoding and registers ImageUrlLoader for String models.
 * Plain URL strings are therefore loaded as InputStreams, with a width hint added when sizes are
 * known.
 */
package com.quadarix.image.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class GlideSizeModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
         // ARGB_8888 keeps four bytes per pixel, favouring colour depth over memory.
         builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        registry.register(String.class,InputStream.class,new ImageUrlLoader.ImageUrlLoaderFactory());
    }
}
