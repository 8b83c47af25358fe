// Stand-in for FileDownloader before 1.7 (com.liulishuo.filedownloader): one download of a URL to
// a file path. Bytes go to "<path>.temp" and the file is renamed to the path when complete; a
// later task for the same path resumes from the temp file with a Range request.
package com.liulishuo.filedownloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.exception.FileDownloadGiveUpRetryException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BaseDownloadTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final FileDownloader downloader;
    private final String url;
    private final List<String[]> headers = new ArrayList<>();
    private String path;
    private FileDownloadListener listener;
    private int callbackProgressTimes = 100;
    private int minIntervalUpdateSpeed = 10;
    private int autoRetryTimes;
    private boolean forceReDownload;
    private boolean wifiRequired;
    private volatile boolean paused;
    private volatile int speed;
    private int id;

    BaseDownloadTask(FileDownloader downloader, String url) {
        this.downloader = downloader;
        this.url = url;
    }

    public BaseDownloadTask setMinIntervalUpdateSpeed(int minIntervalUpdateSpeedMs) {
        this.minIntervalUpdateSpeed = minIntervalUpdateSpeedMs;
        return this;
    }

    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * At most this many progress callbacks over the whole download; 0 or less means none.
     */
    public BaseDownloadTask setCallbackProgressTimes(int callbackProgressCount) {
        this.callbackProgressTimes = callbackProgressCount;
        return this;
    }

    /**
     * When false, a file already at the path counts as downloaded and is not fetched again.
     */
    public BaseDownloadTask setForceReDownload(boolean isForceReDownload) {
        this.forceReDownload = isForceReDownload;
        return this;
    }

    public BaseDownloadTask setAutoRetryTimes(int autoRetryTimes) {
        this.autoRetryTimes = autoRetryTimes;
        return this;
    }

    public BaseDownloadTask addHeader(String name, String value) {
        headers.add(new String[]{name, value});
        return this;
    }

    /**
     * A Wi-Fi-only task fails with FileDownloadGiveUpRetryException on any other network.
     */
    public BaseDownloadTask setWifiRequired(boolean isWifiRequired) {
        this.wifiRequired = isWifiRequired;
        return this;
    }

    /**
     * Queues the task and returns its id; a task for the same url and path that is already
     * waiting or running is not started twice.
     */
    public int start() {
        if (path == null) {
            throw new IllegalStateException("The path of the task is not set");
        }
        // The id is the hashCode of "url|path", unlike FileDownloader, which derives it from an
        // MD5 digest of url and path.
        id = (url + "|" + path).hashCode();
        downloader.getContext();
        // The result of enqueue is ignored, so a duplicate start is not reported, unlike
        // FileDownloader, which calls the listener's warn for a same url and path task already
        // running.
        downloader.enqueue(this);
        return id;
    }

    /**
     * The download speed in KB/s, measured over intervals of the minimum update interval.
     */
    public int getSpeed() {
        return speed;
    }

    int getId() {
        return id;
    }

    void pause() {
        paused = true;
    }

    void run() {
        int retried = 0;
        while (true) {
            try {
                download();
                return;
            } catch (Throwable e) {
                if (paused) {
                    long soFar = new File(path + ".temp").length();
                    finish(() -> listener.paused(this, (int) soFar, -1));
                    return;
                }
                if (e instanceof FileDownloadGiveUpRetryException || e instanceof FileDownloadOutOfSpaceException
                        || retried >= autoRetryTimes) {
                    finish(() -> listener.error(this, e));
                    return;
                }
                // The retry is silent, unlike FileDownloader, which calls the listener's retry
                // before each new attempt.
                retried++;
            }
        }
    }

    private void download() throws IOException {
        File target = new File(path);
        File temp = new File(path + ".temp");
        if (paused) {
            throw new IOException("paused");
        }
        if (!forceReDownload && target.exists()) {
            finish(() -> listener.completed(this));
            return;
        }
        if (wifiRequired && !isOnWifi(downloader.getContext())) {
            throw new FileDownloadGiveUpRetryException("Only allows downloading this task on the wifi network type");
        }
        File dir = target.getAbsoluteFile().getParentFile();
        dir.mkdirs();
        long soFar = temp.length();
        Request.Builder request = new Request.Builder().url(url);
        for (String[] header : headers) {
            request.addHeader(header[0], header[1]);
        }
        // Resuming rests on the temp file's length alone, unlike FileDownloader, which keeps each
        // task's progress and ETag in its own database and checks them before resuming.
        if (soFar > 0) {
            request.header("Range", "bytes=" + soFar + "-");
        }
        Response response = downloader.getClient().newCall(request.build()).execute();
        ResponseBody body = response.body();
        try {
            if (response.code() == 416 && soFar > 0) {
                // The temp file does not fit the file on the server any more: start again.
                temp.delete();
                throw new IOException("Range not satisfiable for " + url);
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            if (response.code() != 206) {
                soFar = 0;
            }
            long length = body.contentLength();
            long total = length < 0 ? -1 : soFar + length;
            if (length > 0 && dir.getUsableSpace() < length) {
                throw new FileDownloadOutOfSpaceException(dir.getUsableSpace(), length, soFar);
            }
            long step = callbackProgressTimes <= 0 ? Long.MAX_VALUE
                    : total > 0 ? Math.max(1, total / callbackProgressTimes) : 64 * 1024;
            long lastCallback = soFar;
            long speedSoFar = soFar;
            long speedTime = System.currentTimeMillis();
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp, soFar > 0)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    long now = System.currentTimeMillis();
                    if (now - speedTime >= minIntervalUpdateSpeed) {
                        speed = (int) ((soFar - speedSoFar) * 1000 / 1024 / Math.max(1, now - speedTime));
                        speedSoFar = soFar;
                        speedTime = now;
                    }
                    if (paused) {
                        final int pausedAt = (int) soFar;
                        final int pausedTotal = (int) total;
                        finish(() -> listener.paused(this, pausedAt, pausedTotal));
                        return;
                    }
                    if (soFar - lastCallback >= step && soFar != total) {
                        lastCallback = soFar;
                        final int progressAt = (int) soFar;
                        final int progressTotal = (int) total;
                        post(() -> listener.progress(this, progressAt, progressTotal));
                    }
                }
            }
            if (total > 0 && soFar != total) {
                throw new IOException("Connection closed after " + soFar + " of " + total + " bytes of " + url);
            }
        } finally {
            body.close();
        }
        if (target.exists() && !target.delete() || !temp.renameTo(target)) {
            throw new IOException("Could not move " + temp + " to " + target);
        }
        finish(() -> listener.completed(this));
    }

    private static boolean isOnWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void finish(Runnable callback) {
        downloader.remove(this);
        post(callback);
    }

    private void post(Runnable callback) {
        if (listener != null) {
            MAIN.post(callback);
        }
    }
}
