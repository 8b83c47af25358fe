package com.quadarix.image.gif;

import android.util.Log;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Glide transcoder turning a GIF's raw bytes into a GifDrawable resource; source bytes are read whole.
 */
public class GifDrawableDecoder implements ResourceTranscoder<byte[], GifDrawable> {
    @Override
    public Resource<GifDrawable> transcode(Resource<byte[]> source) {
        // Stays null when decoding throws IOException, so a null resource is returned and the
        // failure is only logged.
        GifDrawableResource resource = null;
        try {
            resource = new GifDrawableResource(new GifDrawable(source.get()));
        } catch (IOException e) {
            Log.e("GifDrawable", "Cannot decode bytes", e);
        }
        return resource;
    }

    @Override
    public String getId() {
        return getClass().getName();
    }

    static class GifDrawableResource implements Resource<GifDrawable> {

        private GifDrawable drawable;

        public GifDrawableResource(GifDrawable drawable) {
            this.drawable = drawable;
        }

        public GifDrawable getDrawable() {
            return drawable;
        }

        @Override
        public int getSize() {
            // Resource size reported to Glide is the narrowed value of getAllocationByteCount.
            return (int) drawable.getAllocationByteCount();
        }

        @Override
        public void recycle() {
            // Stop playback before recycling so no frame runs after release.
            drawable.stop();
            drawable.recycle();
        }

        @Override
        public GifDrawable get() {
            return getDrawable();
        }
    }
}
