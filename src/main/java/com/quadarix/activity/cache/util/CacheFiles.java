/*
 * Builds and manages an on-disk cache tree laid out as root, category, item, then file. Every path
 * method picks the same root: the first removable volume, when its path is non-empty and reported
 * mounted, plus the app files directory; otherwise the primary external storage directory.
 * writeM3u8 places a playlist inside that tree, and the size helpers walk it to build display
 * strings. The remaining methods are general file and name utilities.
 */
package com.quadarix.activity.cache.util;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quadarix.base.helper.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CacheFiles {
    private static final String EXTERNAL_FILES_PATH = "/Android/data/com.quadarix.metis/files";
    private static final String METIS_DIR = "/metis/";
    /**
     * Shared pattern for formatMegabytes that always prints two decimals, unlike the per-call
     * "###.##" patterns below.
     */
    private static final DecimalFormat SIZE_FORMAT = new DecimalFormat("0.00");

    // Prefers the removable volume when it is mounted, else the primary external storage.
    public static String getCacheDirPath(Context context, String categoryName) {
        // The removable path is fetched again for the mount check and for the return, and each
        // fetch repeats the reflective volume query. With removable root V and sanitized category
        // tv, the result is V/Android/data/com.quadarix.metis/files/metis/tv/.
        if (!TextUtils.isEmpty(StorageVolumes.getRemovableVolumePath(context, true)) && StorageVolumes.isVolumeMounted(context, StorageVolumes
                .getRemovableVolumePath(context, true))) {
            return StorageVolumes.getRemovableVolumePath(context, true) + EXTERNAL_FILES_PATH + METIS_DIR + StringUtils.sanitize(categoryName) + File.separator;
        } else {
            File f = null;
            if (isExternalMounted()) {
                f = Environment.getExternalStorageDirectory();
            }
            // The fallback root lacks the app files segment, so the same category maps to a
            // different subtree on primary storage than on the removable volume.
            return f + METIS_DIR + StringUtils.sanitize(categoryName) + File.separator;
        }
    }

    /**
     * Same root choice as getCacheDirPath, returned as a File for the item folder one level below
     * the category; nothing is created on disk.
     */
    public static File getCacheDir(Context context, String categoryName, String itemName) {
        File f = null;
        if (!TextUtils.isEmpty(StorageVolumes.getRemovableVolumePath(context, true)) && StorageVolumes.isVolumeMounted(context, StorageVolumes
                .getRemovableVolumePath(context, true))) {
            f = new File(StorageVolumes.getRemovableVolumePath(context, true) + EXTERNAL_FILES_PATH + METIS_DIR +
                    StringUtils.sanitize(categoryName) + File.separator + StringUtils.sanitize(itemName) + File
                    .separator);
        } else {
            if (isExternalMounted()) {
                f = Environment.getExternalStorageDirectory();
            }
            f = new File(f + METIS_DIR + StringUtils.sanitize(categoryName) + File.separator + StringUtils.sanitize(itemName) + File.separator);
        }
        return f;
    }

    /**
     * getDirSizeText measures this folder, so its total covers every item in the category.
     */
    public static File getCategoryDir(Context context, String categoryName) {
        File f = null;
        if (!TextUtils.isEmpty(StorageVolumes.getRemovableVolumePath(context, true)) && StorageVolumes.isVolumeMounted(context, StorageVolumes
                .getRemovableVolumePath(context, true))) {
            f = new File(StorageVolumes.getRemovableVolumePath(context, true) + EXTERNAL_FILES_PATH + METIS_DIR +
                    StringUtils.sanitize(categoryName) + File
                    .separator);
        } else {
            if (isExternalMounted()) {
                f = Environment.getExternalStorageDirectory();
            }
            f = new File(f + METIS_DIR + StringUtils.sanitize(categoryName) + File.separator);
        }
        return f;
    }

    /**
     * fileName is appended as given, while category and item pass through StringUtils.sanitize.
     */
    public static String getCacheFilePath(Context context, String categoryName, String itemName, String fileName) {
        if (!TextUtils.isEmpty(StorageVolumes.getRemovableVolumePath(context, true)) && StorageVolumes.isVolumeMounted(context, StorageVolumes
                .getRemovableVolumePath(context, true))) {
            return StorageVolumes.getRemovableVolumePath(context, true) + EXTERNAL_FILES_PATH + METIS_DIR + StringUtils.sanitize(categoryName) + File.separator
                    + StringUtils.sanitize(itemName) + File.separator + fileName;
        } else {
            File f = null;
            if (isExternalMounted()) {
                f = Environment.getExternalStorageDirectory();
            }
            return f + METIS_DIR + StringUtils.sanitize(categoryName) + File.separator + StringUtils.sanitize(itemName) + File.separator + fileName;
        }
    }

    public static String getSubDirPath(Context context, String categoryName, String itemName) {
        if (!TextUtils.isEmpty(StorageVolumes.getRemovableVolumePath(context, true)) && StorageVolumes.isVolumeMounted(context, StorageVolumes
                .getRemovableVolumePath(context, true))) {
            return StorageVolumes.getRemovableVolumePath(context, true) + EXTERNAL_FILES_PATH + METIS_DIR + StringUtils.sanitize(categoryName) + File.separator
                    + StringUtils.sanitize(itemName) + File.separator;
        } else {
            File f = null;
            if (isExternalMounted()) {
                f = Environment.getExternalStorageDirectory();
            }
            return f + METIS_DIR + StringUtils.sanitize(categoryName) + File.separator + StringUtils.sanitize(itemName) + File.separator;
        }
    }


    public static void writeM3u8(Context context, String m3u8Content, String categoryName, String itemName) throws IOException {
        String filePath = "";
        if (!TextUtils.isEmpty(StorageVolumes.getRemovableVolumePath(context, true)) && StorageVolumes.isVolumeMounted(context, StorageVolumes
                .getRemovableVolumePath(context, true))) {
            filePath = StorageVolumes.getRemovableVolumePath(context, true) + EXTERNAL_FILES_PATH + METIS_DIR + StringUtils.sanitize(categoryName) + File
                    .separator + StringUtils.sanitize(itemName) + File.separator;
        } else {
            if (isExternalMounted()) {
                filePath = Environment.getExternalStorageDirectory() + METIS_DIR + StringUtils.sanitize(categoryName) + "/" + StringUtils.sanitize(itemName) + "/";
            }
        }
        // mkdirs creates any missing category and item folders first, because FileOutputStream
        // does not create parent directories.
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(filePath + "metis.m3u8");
            // An existing metis.m3u8 is overwritten rather than appended to; the content is
            // encoded with the platform default charset.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(m3u8Content.getBytes());
            CloseUtils.closeQuietly(fos);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Collects paths that end in format. When isDeep is false, subdirectories are not searched.
     */
    public static List<String> listFiles(String path, String format, boolean isDeep) {
        List<String> result = new ArrayList<>();
        File dir = new File(path);
        // A listing call therefore also creates a missing folder, and the result for that folder
        // is empty.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable directory, which yields an empty
        // list.
        if (files == null) {
            return result;
        }
        // Folders are descended into only when isDeep is set and their path contains no "/.",
        // which skips hidden folders and everything beneath them.
        for (File file : files) {
            if (file.isFile()) {
                // Compares the last format.length() characters case-sensitively, so ".ts" matches
                // seg1.ts but not seg1.TS.
                if (file.getPath().substring(file.getPath().length() - format.length()).equals(format)) {
                    result.add(file.getPath());
                }
            } else if (isDeep && file.isDirectory() && file.getPath().indexOf("/.") == -1) {
                // The recursive call's results are added, so matches in subfolders are returned.
                result.addAll(listFiles(file.getPath(), format, isDeep));
            }
        }
        return result;
    }

    /**
     * Sums file lengths depth-first, adding each subfolder's recursive total; directory entries
     * themselves add nothing.
     */
    public static long getDirSize(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    public static String getDirSizeText(Context context, String categoryName) {
        long size = 0;
        try {
            size = getDirSize(getCategoryDir(context, categoryName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "###.##" keeps at most two decimals and drops trailing zeros, so 1.50 prints as 1.5.
        DecimalFormat df = new DecimalFormat("###.##");
        float f;
        // Below 1 MiB the size is shown in KB, otherwise in M. For example, 524288 bytes is 0.5,
        // so the text is "512KB", and 1572864 bytes gives "1.5M". If measuring failed, size stays
        // 0 and the text is "0KB".
        if ((float) size / (float) (1024 * 1024) < 1.0) {
            f = (float) size / (float) 1024;
            return df.format((double) f) + "KB";
        } else {
            f = (float) size / (float) (1024 * 1024);
            return df.format((double) f) + "M";
        }
    }

    public static String getSubDirSizeText(Context context, String categoryName, String subName) {
        long size = 0;
        try {
            size = getDirSize(getCacheDir(context, categoryName, subName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DecimalFormat df = new DecimalFormat("###.##");
        float f;
        // Same thresholds and format as getDirSizeText, applied to one item's folder instead of
        // the whole category.
        if ((float) size / (float) (1024 * 1024) < 1.0) {
            f = (float) size / (float) 1024;
            return df.format((double) f) + "KB";
        } else {
            f = (float) size / (float) (1024 * 1024);
            return df.format((double) f) + "M";
        }
    }

    public static void deleteRecursively(File path) {
        if (path.isFile()) {
            path.delete();
        } else if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files == null || files.length == 0) {
                path.delete();
                return;
            }
            // Children go first because File.delete removes a directory only once it is empty. A
            // path that is neither a file nor a directory, such as a missing one, is left
            // untouched.
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
            path.delete();
        }
    }

    /**
     * Only the exact MEDIA_MOUNTED state counts; a read-only mount reports a different state and
     * gives false.
     */
    public static boolean isExternalMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String formatMegabytes(long input) {
        // Always two decimals: 1572864 bytes is 1.5 MiB and prints as "1.50M".
        return SIZE_FORMAT.format((float) input / (float) (1024 * 1024)) + "M";
    }

    public static String stripExtension(@NonNull String str) {
        // Cuts at the last dot, so "a.b.mp4" gives "a.b". str must contain a dot, because
        // otherwise substring receives -1 and throws.
        return str.substring(0, str.lastIndexOf("."));
    }

    public static String getExtension(@NonNull String str) {
        // Takes the text after the last dot, so "a.b.mp4" gives "mp4". With no dot, lastIndexOf is
        // -1 and the whole string is returned.
        return str.substring(str.lastIndexOf(".") + 1);
    }
}
