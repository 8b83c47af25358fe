/*
 * Wraps Glide behind one singleton for these jobs: loading images into views, background loads at
 * a fixed size returned as ImageLoadHandle, a custom GIF pipeline, saving an article image to
 * storage, a blocking file download and cache clearing. Every load first installs a
 * RequestManager.DefaultOptions on the request manager for its fragment, activity or context, then
 * starts the request, so each request picks up the options set just before it. Sized loads are
 * wrapped in GlideLoadHandle, so callers can pause, resume or cancel them without touching Glide
 * types.
 */
package com.quadarix.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.stream.StreamStringLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quadarix.base.helper.BitmapSaver;
import com.quadarix.base.helper.StringUtils;
import com.quadarix.callback.ActionCallback;
import com.quadarix.image.gif.GifDrawableDecoder;
import com.quadarix.image.gif.StreamToBytesDecoder;
import com.quadarix.metis.R;
import com.zenrevo.utils.AnimationHelper;
import com.zenrevo.utils.AppContext;
import com.zenrevo.utils.DisplayUtils;

import java.io.File;
import java.io.InputStream;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

public class ImageLoader {

    private static ImageLoader instance = null;

    /**
     * Shared defaults for most loads: the loading stub as both placeholder and error image,
     * source-only disk caching, and a fade-in lasting
     * ImageOptions.Builder.DEFAULT_ANIMATION_DURATION (200).
     */
    private RequestManager.DefaultOptions defaultConfig = new RequestManager.DefaultOptions() {
        @Override
        public <T> void apply(GenericRequestBuilder<T, ?, ?, ?> builder) {
            builder.placeholder(R.drawable.loading_stub);
            builder.error(R.drawable.loading_stub);

            // SOURCE keeps the original downloaded data on disk instead of resized results, so
            // loads at different sizes reuse one cached download.
            builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            builder.animate(AnimationHelper.createFadeIn(ImageOptions.Builder.DEFAULT_ANIMATION_DURATION));
        }
    };

    public static ImageLoader getInstance() {
        // Double-checked: the lock is taken only while instance is still null.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    private RequestManager.DefaultOptions getRequestConfig(final ImageOptions options) {
        return defaultConfig;
    }

    private Priority toGlidePriority(LoadPriority priority) {
        Priority glidePriority = Priority.NORMAL;
        // priority must not be null, because a switch on a null enum throws NullPointerException.
        // NORMAL is also the fallback value.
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
        // Glide.with returns the same manager for the same fragment, so the options set here apply
        // to the request built on the next line.
        Glide.with(f).setDefaultOptions(defaultConfig);
        // Custom chain: the String URL is opened as an InputStream, StreamToBytesDecoder turns it
        // into byte[], and GifDrawableDecoder transcodes the bytes into a GifDrawable for the
        // GifImageView. With SOURCE caching, StreamEncoder writes the raw stream to disk, and the
        // cache decoder reads that file back through the same byte decoder.
        Glide.with(f).using(new StreamStringLoader(f.getContext()), InputStream.class)
                .from(String.class)
                .as(byte[].class)
                .transcode(new GifDrawableDecoder(), GifDrawable.class)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .decoder(new StreamToBytesDecoder())
                .sourceEncoder(new com.bumptech.glide.load.model.StreamEncoder())
                .cacheDecoder(new com.bumptech.glide.load.resource.file.FileToStreamDecoder<byte[]>(new StreamToBytesDecoder()))
                .load(url).into(gifImageView);
    }

    public ImageLoadHandle loadSizedWithPriority(Context context, String url, int width, int height, LoadPriority priority) {
        Glide.with(context).setDefaultOptions(defaultConfig);

        // into(width, height) starts a background load of exactly that size without any view. The
        // handle controls the request of the returned FutureTarget.
        return toHandle(Glide.with(context).load(url).priority(toGlidePriority(priority)).into(width, height));
    }

    public ImageLoadHandle loadSizedWithOptions(Context context, String url, int width, int height, ImageOptions options) {
        Glide.with(context).setDefaultOptions(getRequestConfig(options));

        return toHandle(Glide.with(context).load(url).into(width, height));
    }

    public void load(Fragment f, String url, ImageView imageView) {
        loadWithConfig(f, url, imageView, defaultConfig);
    }

    public void load(Fragment f, String url, ImageView imageView, ImageOptions options) {
        loadWithConfig(f, url, imageView, getRequestConfig(options));
    }

    private void loadWithConfig(Fragment f, String url, ImageView imageView, RequestManager.DefaultOptions config) {
        // Each overload sets the default options again before loading, because another method,
        // such as loadWithoutCache, may have replaced them on the same manager.
        Glide.with(f).setDefaultOptions(config);
        Glide.with(f).load(url).into(imageView);
    }

    public void load(android.app.Fragment f, String url, ImageView imageView) {
        loadWithConfig(f, url, imageView, defaultConfig);
    }

    public void load(android.app.Fragment f, String url, ImageView imageView, ImageOptions options) {
        loadWithConfig(f, url, imageView, getRequestConfig(options));
    }

    private void loadWithConfig(android.app.Fragment f, String url, ImageView imageView, RequestManager.DefaultOptions config) {
        Glide.with(f).setDefaultOptions(config);
        Glide.with(f).load(url).into(imageView);
    }

    public void load(FragmentActivity activity, String url, ImageView imageView) {
        loadWithConfig(activity, url, imageView, defaultConfig);
    }

    public void load(FragmentActivity activity, String url, ImageView imageView, ImageOptions options) {
        loadWithConfig(activity, url, imageView, getRequestConfig(options));
    }

    private void loadWithConfig(FragmentActivity activity, String url, ImageView imageView, RequestManager.DefaultOptions config) {
        Glide.with(activity).setDefaultOptions(config);
        Glide.with(activity).load(url).into(imageView);
    }

    public void load(Activity activity, String url, ImageView imageView) {
        loadWithConfig(activity, url, imageView, defaultConfig);
    }

    public void load(Activity activity, String url, ImageView imageView, ImageOptions options) {
        loadWithConfig(activity, url, imageView, getRequestConfig(options));
    }

    private void loadWithConfig(Activity activity, String url, ImageView imageView, RequestManager.DefaultOptions config) {
        Glide.with(activity).setDefaultOptions(config);
        Glide.with(activity).load(url).into(imageView);
    }

    /**
     * With a plain Context, Glide picks the manager itself; an application context ties the load
     * to the application's lifetime.
     */
    public void load(Context context, String url, ImageView imageView) {
        Glide.with(context).setDefaultOptions(defaultConfig);
        Glide.with(context).load(url).into(imageView);
    }

    public void saveArticleImage(final Context context, final String url, final ActionCallback callback) {
        Glide.with(context).setDefaultOptions(defaultConfig);
        // Requests the image at screen width by appending a query. For url "a.jpg" on a screen
        // 1080 pixels wide, the load URL is "a.jpg?imageView2/0/w/1080". The resulting bitmap is
        // then saved and the callback is told the outcome.
        Glide.with(context)
                .load(String.format("%s?imageView2/0/w/%s", url, DisplayUtils.getScreenWidth(context)))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                        // A null bitmap, a failed save (empty path) and a failed load all end in
                        // onCancel. Only a saved file ends in onConfirm.
                        if (bitmap == null) {
                            callback.onCancel();
                            return;
                        }

                        String path = BitmapSaver.saveBitmap(bitmap, "articlePic", StringUtils.toFileName(url));
                        if (!TextUtils.isEmpty(path)) {
                            // Asks the media scanner to index the new file, so it enters the media
                            // store.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(new File(path)));
                            context.sendBroadcast(intent);

                            callback.onConfirm();
                        } else {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                        callback.onCancel();
                    }
                });
    }

    public void load(Context context, String url, ImageView imageView, ImageOptions options) {
        loadWithConfig(context, url, imageView, getRequestConfig(options));
    }

    private void loadWithConfig(Context context, String url, ImageView imageView, RequestManager.DefaultOptions config) {
        Glide.with(context).setDefaultOptions(config);
        Glide.with(context).load(url).into(imageView);
    }

    public void loadWithoutCache(Context context, String url, ImageView imageView) {
        RequestManager.DefaultOptions config = new RequestManager.DefaultOptions() {
            @Override
            public <T> void apply(GenericRequestBuilder<T, ?, ?, ?> builder) {
                // No disk or memory cache is read or written for this load. The config stays on
                // the manager until the next method here sets it again.
                builder.diskCacheStrategy(DiskCacheStrategy.NONE);
                builder.skipMemoryCache(true);
            }
        };
        Glide.with(context).setDefaultOptions(config);
        Glide.with(context).load(url).into(imageView);
    }

    public File downloadImageFile(Context context, String url) {
        Glide.with(context).setDefaultOptions(defaultConfig);
        com.bumptech.glide.request.FutureTarget<File> target;
        // Integer.MIN_VALUE requests the original size
        target = Glide.with(context).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);

        File file = null;

        try {
            // get blocks until the download finishes. On any failure the stack trace is printed
            // and null is returned, so callers must check for null.
            file = target.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    public void clearMemoryCache() {
        // Glide expects this call on the main thread, unlike clearDiskCache.
        Glide.get(AppContext.getContext()).clearMemory();
    }

    public void clearDiskCache() {
        Runnable clearCache = new Runnable() {
            @Override
            public void run() {
                Glide.get(AppContext.getContext()).clearDiskCache();
            }
        };

        // Glide's disk cache must be cleared off the main thread, so the work runs on a new thread
        // and this method returns before clearing ends.
        new Thread(clearCache).start();
    }

    /**
     * An wrapper to decouple glide as an adapter
     */
    private static class GlideLoadHandle implements ImageLoadHandle {

        /**
         * Null when the handle was built from a null target; every method then does nothing.
         */
        private com.bumptech.glide.request.Request request;

        public <T> GlideLoadHandle(com.bumptech.glide.request.FutureTarget<T> target) {
            if (target != null) {
                request = target.getRequest();
            }
        }

        @Override
        public void cancel() {
            if (request != null) {
                request.clear();
            }
        }

        @Override
        public void pause() {
            if (request != null) {
                request.pause();
            }
        }

        @Override
        public void resume() {
            // Only a paused request is restarted; a running or finished request is left alone.
            if (request != null && request.isPaused()) {
                request.begin();
            }
        }

        @Override
        public void pauseIfIdle() {
            // Pauses only a request that is not running, not complete and not already paused, for
            // example one that has not started yet.
            if (request != null &&
                    !(request.isRunning() || request.isComplete() || request.isPaused())) {
                request.pause();
            }
        }

    }

    /**
     * The single place where a Glide FutureTarget becomes the library-neutral handle.
     */
    private <T> ImageLoadHandle toHandle(com.bumptech.glide.request.FutureTarget<T> target) {
        return new GlideLoadHandle(target);
    }

}
