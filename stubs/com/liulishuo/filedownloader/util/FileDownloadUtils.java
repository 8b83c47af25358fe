// Stand-in for FileDownloader before 1.7 (com.liulishuo.filedownloader): file helpers.
package com.liulishuo.filedownloader.util;

import java.io.File;

public class FileDownloadUtils {

    /**
     * Makes the directory and its missing parents.
     */
    public static void createDirectory(String path) {
        new File(path).mkdirs();
    }
}
