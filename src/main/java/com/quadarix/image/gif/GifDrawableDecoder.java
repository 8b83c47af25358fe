package com.quadarix.image.gif;

import android.util.Log;

import com.bumptech.glide.load.engine.j;
import com.bumptech.glide.load.resource.f.f;

import java.io.IOException;

import pl.droidsonroids.gif.e;

/**
 * Glide transcoder turning a GIF's raw bytes into an e resource; source bytes are read whole.
 */
public class GifDrawableDecoder implements f<byte[], e> {
    @Override
    public j<e> a(j<byte[]> source) {
        // Stays null when decoding throws IOException, so a null resource is returned and the
        // failure is only logged.
        GifDrawableResource resource = null;
        try {
            resource = new GifDrawableResource(new e(source.b()));
        } catch (IOException e) {
            Log.e("GifDrawable", "Cannot decode bytes", e);
        }
        return resource;
    }

    @Override
    public String a() {
        return getClass().getName();
    }

    static class GifDrawableResource implements j<e> {

        private e drawable;

        public GifDrawableResource(e drawable) {
            this.drawable = drawable;
        }

        public e getDrawable() {
            return drawable;
        }

        @Override
        public int c() {
            // Resource size reported to Glide is the narrowed value of drawable.j().
            return (int) drawable.j();
        }

        @Override
        public void d() {
            // Stop playback before calling a() so no frame runs after release.
            drawable.stop();
            drawable.a();
        }

        @Override
        public e b() {
            return getDrawable();
        }
    }
}
