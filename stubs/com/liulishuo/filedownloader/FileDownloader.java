// Stand-in for FileDownloader before 1.7 (com.liulishuo.filedownloader), which no registry serves:
// creates download tasks and runs them over OkHttp on a small pool of threads in this process.
package com.liulishuo.filedownloader;

import android.content.Context;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public class FileDownloader {
    private static final int NETWORK_THREADS = 3;
    private static final FileDownloader INSTANCE = new FileDownloader();

    private Context context;
    private FileDownloadHelper.OkHttpClientCustomMaker clientMaker;
    private OkHttpClient client;
    private final List<BaseDownloadTask> tasks = new ArrayList<>();
    /**
     * Tasks run on daemon threads of this process, unlike FileDownloader, which by default
     * downloads in a separate service process.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(NETWORK_THREADS, runnable -> {
        Thread thread = new Thread(runnable, "FileDownloader");
        thread.setDaemon(true);
        return thread;
    });

    public static void init(Context context, FileDownloadHelper.OkHttpClientCustomMaker okHttpClientCustomMaker) {
        synchronized (INSTANCE) {
            INSTANCE.context = context.getApplicationContext();
            INSTANCE.clientMaker = okHttpClientCustomMaker;
            INSTANCE.client = null;
        }
    }

    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(this, url);
    }

    /**
     * Pauses every task that is waiting or running; each one reports paused.
     */
    public void pauseAll() {
        List<BaseDownloadTask> snapshot;
        synchronized (tasks) {
            snapshot = new ArrayList<>(tasks);
        }
        for (BaseDownloadTask task : snapshot) {
            task.pause();
        }
    }

    synchronized Context getContext() {
        if (context == null) {
            throw new IllegalStateException("Please invoke FileDownloader#init before starting a task");
        }
        return context;
    }

    synchronized OkHttpClient getClient() {
        if (client == null) {
            client = clientMaker != null ? clientMaker.customMake() : new OkHttpClient();
        }
        return client;
    }

    /**
     * False when a task for the same url and path is already waiting or running.
     */
    boolean enqueue(BaseDownloadTask task) {
        synchronized (tasks) {
            for (BaseDownloadTask other : tasks) {
                if (other.getId() == task.getId()) {
                    return false;
                }
            }
            tasks.add(task);
        }
        executor.execute(task::run);
        return true;
    }

    void remove(BaseDownloadTask task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }
}
