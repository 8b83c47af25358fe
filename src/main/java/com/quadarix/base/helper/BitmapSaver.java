/*
 * Writes a bitmap as a PNG at quality 100 into a metis/subDir folder on external storage,
 * replacing any file of the same name, and returns the saved path.
 */
package com.quadarix.base.helper;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapSaver {
  public static String saveBitmap(Bitmap bitmap, String subDir, String filename) {

    // Returns null for a missing bitmap, but an empty string when storage is not mounted or
    // writing fails, so callers must check both.
    if (bitmap == null) {
      return null;
    }

    boolean mExternalStorageAvailable = false;
    mExternalStorageAvailable = isExternalStorageMounted();
    String imagePath = "";
    String path = "";

    if (mExternalStorageAvailable) {
      path = Environment.getExternalStorageDirectory().getPath() + "/metis/" + subDir + "/";
      File dir = new File(path);
      if (! dir.exists()) {
        dir.mkdirs();
      }

      File imageFile = new File(path + filename);
      // An existing file is deleted first so createNewFile starts from an empty file.
      if (imageFile.exists()) {
        imageFile.delete();
      }

      try {
        imageFile.createNewFile();
        FileOutputStream foutStream = new FileOutputStream(imageFile);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, foutStream);
        foutStream.flush();
        foutStream.close();
        imagePath = imageFile.getPath();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return imagePath;
  }

  private static boolean isExternalStorageMounted() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }
}
