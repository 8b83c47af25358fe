package com.quadarix.image.module;

import android.content.Context;

import com.bumptech.glide.l;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.m;

import java.io.InputStream;

public class GlideSizeModule implements com.bumptech.glide.e.a_2 {
    @Override
    public void a(Context context, m builder) {
         // ARGB_8888 keeps full colour and alpha instead of a smaller format.
         builder.a(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void a(Context context, l registry) {
        // Routes every String model through ImageUrlLoader, so plain URL strings get size
        // suffixes.
        registry.a(String.class,InputStream.class,new ImageUrlLoader.ImageUrlLoaderFactory());
    }
}
