// Stand-in for FileDownloader before 1.7 (com.liulishuo.filedownloader): lets the app supply the
// OkHttpClient the downloads use.
package com.liulishuo.filedownloader.util;

import okhttp3.OkHttpClient;

public class FileDownloadHelper {

    public interface OkHttpClientCustomMaker {
        OkHttpClient customMake();
    }
}
