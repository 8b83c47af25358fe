/*
 * Loads bitmaps for ImageViews off the main thread and keeps them in one process-wide LRU memory
 * cache whose size is counted in bytes. display tags the view with the URL. It then either serves
 * a cached bitmap or starts a new thread that calls b_2.a, caches the result and passes it on.
 * Every bitmap reaches the view through showBitmap, which posts a message to the Handler.
 * handleMessage resizes the view to the bitmap and sets it only while the view's tag still equals
 * that URL, so a reused view shows only its latest request.
 */
package com.umeng.fb.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.fb.util.c_2;

public class AsyncImageLoader {

	private static final String TAG=AsyncImageLoader.class.getName();
	private static AsyncImageLoader instance;
	private LruCache<String, Bitmap> memoryCache;
	
	private Handler handler;
	private AsyncImageLoader(){
		init();
	}
	
	/**
	 * Creates the single loader on first use. The no-argument Handler inside binds to the looper
	 * of whichever thread makes this first call, and every image is applied on that thread.
	 */
	public static AsyncImageLoader getInstance(){
		if(instance==null){
			synchronized(AsyncImageLoader.class){
				if(instance==null){
					instance = new AsyncImageLoader();
				}
			}
		}
		return instance;
	}
	
	private void init(){

		// The cache limit is one eighth of the maximum heap in bytes, so a 256 MiB heap gives a 32
		// MiB cache. Each entry weighs row bytes times height; for example, a 400 px wide
		// ARGB_8888 bitmap has 1600 row bytes, so 300 rows weigh 480000.
		int cacheSize = (int) Runtime.getRuntime().maxMemory();
		memoryCache = new LruCache<String, Bitmap>(cacheSize / 8) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return bitmapSize(key, value);
			}	
			protected int bitmapSize(String key, Bitmap value){
				return value.getRowBytes() * value.getHeight();
			}
		};
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LoadRequest request = (LoadRequest) msg.obj;
				Bitmap bitmap = request.bitmap;
				ImageView imageView = request.imageView;
				String url = request.url;

				// Drops the result when the view has been tagged with another URL since this
				// request was made.
				if (!imageView.getTag().toString().equals(url))
					return;
				// The view is sized to the bitmap's pixel width and height before the image is
				// set.
				ViewGroup.LayoutParams layoutParams = request.imageView.getLayoutParams();
				layoutParams.height = bitmap.getHeight();
				layoutParams.width = bitmap.getWidth();
				imageView.setLayoutParams(layoutParams);

				if (imageView.getTag().toString().equals(url)) {
					imageView.setImageBitmap(bitmap);
				}
				
			}
		};
	}
	
	public void display(final String url, final ImageView imageView,
			final int resId) {

		// Returns without loading when url is null or c_2.c rejects it, and the view keeps
		// whatever it showed before.
		if (url == null || !c_2.c(url))
			return;
		if (imageView == null)
			return;
		
		// The tag is set before the cache lookup so the handler compares against this newest
		// request.
		imageView.setTag(url);
		
		Bitmap bitmap = getCachedBitmap(url);
		if (bitmap != null) {
			showBitmap(url, imageView, bitmap);
		} else {
			loadInBackground(url, imageView, resId);
		}
	}

	private void loadInBackground(final String url, final ImageView imageView,
			final int resId) {
		// Each cache miss starts its own thread, and two requests for the same URL both load.
		// cacheBitmap keeps the first result.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = loadBitmap(url, resId);
				// A null bitmap is neither cached nor posted.
				if (bitmap != null) {
					cacheBitmap(url, bitmap);
					showBitmap(url, imageView, bitmap);
				}
			}
		}).start();
	}

	private Bitmap loadBitmap(String url, int resId) {
		Bitmap bitmap;
		bitmap = b_2.a(url, resId);
		return bitmap;
	}
	
	private void showBitmap(String url, ImageView imageView, Bitmap bitmap) {
		// A cache hit also goes through a message, so the image appears after display has returned
		// and not during it.
		Message msg = Message.obtain();
		
		LoadRequest request = new LoadRequest();
		request.bitmap = bitmap;
		request.url = url;
		request.imageView = imageView;
		
		msg.obj = request;
		handler.sendMessage(msg);
	}

	/**
	 * An existing entry wins; a later load of the same URL is still shown but not stored.
	 */
	private void cacheBitmap(String url, Bitmap bitmap) {
		if (getCachedBitmap(url) != null)
			return;
		if (bitmap != null)
			memoryCache.put(url, bitmap);
	}

	private Bitmap getCachedBitmap(String url) {
		return memoryCache.get(url);
	}

	private class LoadRequest {
		Bitmap bitmap;
		ImageView imageView;
		String url;
	}
}
