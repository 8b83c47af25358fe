// Stand-in for FileDownloader before 1.7 (com.liulishuo.filedownloader): the download does not fit
// in the free space of the target directory.
package com.liulishuo.filedownloader.exception;

import java.io.IOException;

/**
 * Unlike FileDownloader's, keeps no getters for the three sizes.
 */
public class FileDownloadOutOfSpaceException extends IOException {
    public FileDownloadOutOfSpaceException(long freeSpaceBytes, long requiredSpaceBytes, long breakpointBytes) {
        super("The file is too large to store, breakpoint in bytes: " + breakpointBytes
                + ", required space in bytes: " + requiredSpaceBytes + ", but free space in bytes: " + freeSpaceBytes);
    }
}
