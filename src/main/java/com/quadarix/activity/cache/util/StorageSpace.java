/*
 * Reports whether mounted primary external storage has more than mb megabytes free; unmounted
 * storage yields false.
 */
package com.quadarix.activity.cache.util;

import android.os.Environment;
import android.os.StatFs;

public class StorageSpace {
    public static boolean hasFreeSpaceMb(int mb) {
        String sdcard = Environment.MEDIA_MOUNTED;
        boolean hasFreeSpace = false;
        if (Environment.getExternalStorageState().equals(sdcard)) {
            String str = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(str);
            long blocSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // Whole mebibytes by integer division: 2048 free blocks of 4096 bytes gives 8, so a
            // request for 8 returns false.
            long availableSpare = (blocks * blocSize) / (1024 * 1024);
            if (availableSpare > mb) {
                hasFreeSpace = true;
            }
        }
        return hasFreeSpace;
    }


}
