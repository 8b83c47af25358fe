/*
 * Queries storage volumes through StorageManager and StorageVolume methods reached by reflection,
 * and sizes filesystems with StatFs. getRemovableVolumePath and isVolumeMounted together let
 * CacheFiles decide whether the removable volume becomes its root. Caught failures are printed and
 * turned into null, false or 0 instead of being thrown.
 */
package com.quadarix.activity.cache.util;

import android.content.Context;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class StorageVolumes {

    // Returns the path of the first storage volume whose removable flag equals the argument.
    static String getRemovableVolumePath(Context context, boolean removable) {
        // defaultPath is computed and not returned. It is null if getExternalFilesDir returns
        // null.
        File defaultDir = context.getExternalFilesDir("metis");
        String defaultPath = defaultDir != null ? defaultDir.getAbsolutePath() : null;
        StorageManager storageManager = (StorageManager) context.getSystemService(context
                .STORAGE_SERVICE);

        try {

            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            // The returned array's element type is known only at runtime, so it is read through
            // java.lang.reflect.Array rather than a cast.
            Object result = getVolumeList.invoke(storageManager);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean mRemovable = (Boolean) isRemovable.invoke(storageVolumeElement);

                // Volumes are checked in list order and the first whose flag matches wins, so with
                // removable true any later removable volume is ignored.
                if (removable == mRemovable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Reached when no volume matches or a caught reflection error occurs; CacheFiles checks
        // the result with TextUtils.isEmpty.
        return null;
    }


    public static String getVolumeState(Context context, String mountPoint) {
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumeState = mStorageManager.getClass().getMethod("getVolumeState", String.class);
            return (String) getVolumeState.invoke(mStorageManager, mountPoint);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isVolumeMounted(Context context, String mountPoint) {
        // Calling equals on the constant means a null state from a failed lookup counts as not
        // mounted instead of throwing.
        return android.os.Environment.MEDIA_MOUNTED.equals(getVolumeState(context, mountPoint));
    }


    public static long getTotalBytes(String path) {
        long totalBytes = 0;
        try {
            StatFs sf = new StatFs(path);
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            // Capacity is block size times block count; a StatFs failure leaves 0.
            totalBytes = blockSize * blockCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalBytes;
    }

    public static long getAvailableBytes(String path) {
        long availableBytes = 0;
        try {
            StatFs sf = new StatFs(path);
            long blockSize = sf.getBlockSize();
            long availableBlocks = sf.getAvailableBlocks();
            availableBytes = availableBlocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableBytes;
    }

    public static String formatSize(long bytes) {
        String size = "0 B";

        try {
            if (bytes >= 1073741824) {
                // This branch divides as long before rounding, so the fraction is truncated:
                // 1610612736 × 100 / 1073741824 is 150, printed as 1.5 GB.
                double gbBytes = ((double) (Math.round((bytes * 100) / 1073741824L))) / 100;
                size = gbBytes + " GB";
            } else if (bytes >= 1048576) {
                // Dividing as double lets Math.round round properly: 1572864 × 100 / 1048576 is
                // 150.0, printed as 1.5 MB.
                double mbBytes = ((double) (Math.round((bytes * 100) / (double) 1048576))) / 100;
                size = mbBytes + " MB";
            } else if (bytes >= 1024) {
                double kbBytes = ((double) (Math.round((bytes * 100) / 1024L))) / 100;
                size = kbBytes + " KB";
            } else if (bytes >= 0) {
                // Counts below 1024 print as whole bytes; a negative count matches no branch and
                // keeps "0 B".
                size = bytes + " B";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return size;
    }

}
