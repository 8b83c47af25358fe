/*
 * Decodes images from content uris in two passes, first reading only the bounds and then the
 * pixels at a power-of-two sample size, and gives the crop frame size.
 */
package com.quadarix.ecamera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Decodes the image at uri, halving its size until it fits maxWidth x maxHeight. Returns null
     * when the uri is null or cannot be read or decoded.
     */
    public static Bitmap decodeUri(Context context, Uri uri, int maxWidth, int maxHeight) {
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (!decode(context, uri, options)) {
            return null;
        }
        int sampleSize = 1;
        // Integer division. For a 4000x3000 image with limits 1080x1920, the loop tries 1 (4000 >
        // 1080), then 2 (2000 > 1080), then 4 (1000 and 750 fit), so it decodes at 1000x750.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = null;
        InputStream in = null;
        // A fresh stream is opened because the bounds pass consumed and closed the first one.
        try {
            in = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return bitmap;
    }

    private static boolean decode(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // A bounds-only decode returns no bitmap, so success is judged by the sizes it filled
            // in; a stream that is not an image leaves them non-positive.
            return options.outWidth > 0 && options.outHeight > 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Swallows close errors so they never replace the result or exception of the read.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Side of the square crop frame, in screen pixels: the screen width.
     */
    public static int getCropSize(Context context) {
        return DensityUtil.getScreenWidth(context);
    }
}
