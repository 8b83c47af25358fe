// Stand-in for FileDownloader before 1.7 (com.liulishuo.filedownloader), which no registry serves:
// a failure that retrying cannot mend, such as a Wi-Fi-only task on another network.
package com.liulishuo.filedownloader.exception;

public class FileDownloadGiveUpRetryException extends RuntimeException {
    public FileDownloadGiveUpRetryException(String detailMessage) {
        super(detailMessage);
    }
}
