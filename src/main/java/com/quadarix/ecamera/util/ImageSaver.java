/*
 * Compresses a bitmap at quality 90 into a new millisecond-named JPEG in the crop folder of the
 * cache directory and returns a file uri to it.
 */
package com.quadarix.ecamera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes cropped images as JPEG files under the app's cache directory.
 */
public class ImageSaver {

    private static final String DIR_NAME = "crop";
    private static final int JPEG_QUALITY = 90;

    private final Context context;

    public ImageSaver(Context context) {
        // The application context is kept so that a saver held longer than an activity does not
        // hold on to that activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Saves the bitmap to a new file named by the current time and returns its file uri. With
     * recycle true the bitmap is recycled once written.
     */
    public Uri saveBitmap(Bitmap bitmap, boolean recycle) throws IOException {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            // Closed even when compress throws; the bitmap is recycled only after the write and
            // the close both finish without an exception.
            out.close();
        }
        if (recycle) {
            bitmap.recycle();
        }
        return Uri.fromFile(file);
    }
}
