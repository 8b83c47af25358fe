package com.quadarix.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.ac;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.h_2;
import com.bumptech.glide.l;
import com.bumptech.glide.load.b.b.h;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.o;
import com.bumptech.glide.request.b.j;
import com.quadarix.base.helper.BitmapSaver;
import com.quadarix.base.helper.StringUtils;
import com.quadarix.callback.ActionCallback;
import com.quadarix.image.gif.GifDrawableDecoder;
import com.quadarix.image.gif.StreamToBytesDecoder;
import com.quadarix.metis.R;
import com.zenrevo.utils.AnimationFactory;
import com.zenrevo.utils.AppContext;
import com.zenrevo.utils.DisplayUtils;

import java.io.File;
import java.io.InputStream;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.e;

public class ImageLoader {

    private static ImageLoader instance = null;

    /**
     * Shared defaults: loading_stub as placeholder and error image, source images cached on disk,
     * and a fade of DEFAULT_ANIMATION_DURATION.
     */
    private o.a_2 defaultConfig = new o.a_2() {
        @Override
        public <T> void a(h_2<T, ?, ?, ?> builder) {
            builder.g(R.drawable.loading_stub);
            builder.e(R.drawable.loading_stub);

            builder.b(DiskCacheStrategy.SOURCE);
            builder.b(AnimationFactory.create(ImageOptions.Builder.DEFAULT_ANIMATION_DURATION));
        }
    };

    /**
     * Double-checked lazy creation; instance is not volatile.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * The options argument is ignored here, so every load gets defaultConfig.
     */
    private o.a_2 getRequestConfig(final ImageOptions options) {
        return defaultConfig;
    }

    private Priority toGlidePriority(LoadPriority priority) {
        Priority glidePriority = Priority.NORMAL;
        switch (priority) {
            case LOW:
                glidePriority = Priority.LOW;
                break;
            case HIGH:
                glidePriority = Priority.HIGH;
                break;
            case NORMAL:
                glidePriority = Priority.NORMAL;
                break;
        }
        return glidePriority;
    }

    public void loadGif(Fragment f, String url, GifImageView gifImageView) {
        // The default config is applied to the manager before each request so that it covers the
        // request built next.
        l.a(f).a(defaultConfig);
        // Gifs are loaded as raw bytes and decoded into a GIF drawable, with the source cached on
        // disk.
        l.a(f).a(new h(f.getContext()), InputStream.class)
                .a(String.class)
                .a(byte[].class)
                .a(new GifDrawableDecoder(), e.class)
                .b(DiskCacheStrategy.SOURCE)
                .f(new StreamToBytesDecoder())
                .b(new com.bumptech.glide.load.b.o())
                .e(new com.bumptech.glide.load.resource.c.c_2(new StreamToBytesDecoder()))
                .b(url).a(gifImageView);
    }

    public ImageLoadHandle loadSizedWithPriority(Context context, String url, int width, int height, LoadPriority priority) {
        l.c(context).a(defaultConfig);

        return toHandle(l.c(context).a(url).a(toGlidePriority(priority)).f(width, height));
    }

    /**
     * The options only pass through getRequestConfig, so priority and the other option values have
     * no effect here.
     */
    public ImageLoadHandle loadSizedWithOptions(Context context, String url, int width, int height, ImageOptions options) {
        l.c(context).a(getRequestConfig(options));

        return toHandle(l.c(context).a(url).f(width, height));
    }

    public void load(Fragment f, String url, ImageView imageView) {
        loadWithConfig(f, url, imageView, defaultConfig);
    }

    public void load(Fragment f, String url, ImageView imageView, ImageOptions options) {
        loadWithConfig(f, url, imageView, getRequestConfig(options));
    }

    private void loadWithConfig(Fragment f, String url, ImageView imageView, o.a_2 config) {
        l.a(f).a(config);
        l.a(f).a(url).a(imageView);
    }

    public void load(android.app.Fragment f, String url, ImageView imageView) {
        loadWithConfig(f, url, imageView, defaultConfig);
    }

    public void load(android.app.Fragment f, String url, ImageView imageView, ImageOptions options) {
        loadWithConfig(f, url, imageView, getRequestConfig(options));
    }

    private void loadWithConfig(android.app.Fragment f, String url, ImageView imageView, o.a_2 config) {
        l.a(f).a(config);
        l.a(f).a(url).a(imageView);
    }

    public void load(ac activity, String url, ImageView imageView) {
        loadWithConfig(activity, url, imageView, defaultConfig);
    }

    public void load(ac activity, String url, ImageView imageView, ImageOptions options) {
        loadWithConfig(activity, url, imageView, getRequestConfig(options));
    }

    private void loadWithConfig(ac activity, String url, ImageView imageView, o.a_2 config) {
        l.a(activity).a(config);
        l.a(activity).a(url).a(imageView);
    }

    public void load(Activity activity, String url, ImageView imageView) {
        loadWithConfig(activity, url, imageView, defaultConfig);
    }

    public void load(Activity activity, String url, ImageView imageView, ImageOptions options) {
        loadWithConfig(activity, url, imageView, getRequestConfig(options));
    }

    private void loadWithConfig(Activity activity, String url, ImageView imageView, o.a_2 config) {
        l.a(activity).a(config);
        l.a(activity).a(url).a(imageView);
    }

    public void load(Context context, String url, ImageView imageView) {
        l.c(context).a(defaultConfig);
        l.c(context).a(url).a(imageView);
    }

    public void saveArticleImage(final Context context, final String url, final ActionCallback callback) {
        l.c(context).a(defaultConfig);
        l.c(context)
                .a(String.format("%s?imageView2/0/w/%s", url, DisplayUtils.getScreenWidth(context)))
                .j()
                .b(new j<Bitmap>() {
                    @Override
                    public void a(Bitmap bitmap, com.bumptech.glide.request.a.c_2<? super Bitmap> animation) {
                        // A null bitmap reports cancel, so exactly one callback runs for each
                        // result delivered.
                        if (bitmap == null) {
                            callback.onCancel();
                            return;
                        }

                        String path = BitmapSaver.saveBitmap(bitmap, "articlePic", StringUtils.toFileName(url));
                        if (!TextUtils.isEmpty(path)) {
                            // The media scan broadcast lets the saved file show up in the device
                            // gallery.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(new File(path)));
                            context.sendBroadcast(intent);

                            callback.onConfirm();
                        } else {
                            callback.onCancel();
                        }
                    }
                });
    }

    public void load(Context context, String url, ImageView imageView, ImageOptions options) {
        loadWithConfig(context, url, imageView, getRequestConfig(options));
    }

    private void loadWithConfig(Context context, String url, ImageView imageView, o.a_2 config) {
        l.c(context).a(config);
        l.c(context).a(url).a(imageView);
    }

    public void loadWithoutCache(Context context, String url, ImageView imageView) {
        o.a_2 config = new o.a_2() {
            @Override
            public <T> void a(h_2<T, ?, ?, ?> builder) {
                // Nothing is written to disk cache, and true here is passed to skip memory cache,
                // so each load goes to the network.
                builder.b(DiskCacheStrategy.NONE);
                builder.b(true);
            }
        };
        l.c(context).a(config);
        l.c(context).a(url).a(imageView);
    }

    public File downloadImageFile(Context context, String url) {
        l.c(context).a(defaultConfig);
        com.bumptech.glide.request.a_2<File> target;
        // Integer.MIN_VALUE requests the original size
        target = l.c(context).a(url).a(Integer.MIN_VALUE, Integer.MIN_VALUE);

        File file = null;

        try {
            // Blocks until the file is ready, so this must not run on the main thread; any failure
            // returns null.
            file = target.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    public void clearMemoryCache() {
        l.b(AppContext.get()).k();
    }

    public void clearDiskCache() {
        Runnable clearCache = new Runnable() {
            @Override
            public void run() {
                // Disk clearing runs on a fresh thread so it stays off the caller's thread.
                l.b(AppContext.get()).l();
            }
        };

        new Thread(clearCache).start();
    }

    /**
     * An wrapper to decouple glide as an adapter
     */
    private static class GlideLoadHandle implements ImageLoadHandle {

        private com.bumptech.glide.request.b_2 request;

        public <T> GlideLoadHandle(com.bumptech.glide.request.a_2<T> target) {
            // A null target leaves request null, and every handle method then does nothing.
            if (target != null) {
                request = target.a_();
            }
        }

        @Override
        public void cancel() {
            if (request != null) {
                request.d();
            }
        }

        @Override
        public void pause() {
            if (request != null) {
                request.b();
            }
        }

        @Override
        public void resume() {
            // Only restarts a request when that check passes, so a running request is left alone.
            if (request != null && request.g()) {
                request.f();
            }
        }

        @Override
        public void pauseIfIdle() {
            if (request != null &&
                    !(request.h() || request.j() || request.g())) {
                request.b();
            }
        }

    }

    private <T> ImageLoadHandle toHandle(com.bumptech.glide.request.a_2<T> target) {
        return new GlideLoadHandle(target);
    }

}
