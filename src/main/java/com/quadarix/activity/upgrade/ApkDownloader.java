/*
 * Fetches the upgrade apk and checks it against an MD5 before handing it over. download first
 * looks for an already verified file named after the hash, then streams the body into a .tmp file
 * on OkHttp's thread. The hash is checked again, and only then is the file renamed to its final
 * name. Every outcome reaches the listener through mainHandler, so callers never see a background
 * thread. The shared client and handler are static, so all downloads use one connection pool.
 */
package com.quadarix.activity.upgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenrevo.utils.AppContext;
import com.zenrevo.utils.FileVerifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载新版本的apk，下载完成后校验文件的MD5
 */
public class ApkDownloader {

    /**
     * Every callback arrives on the main thread; progress comes first, then exactly one of
     * onSuccess or onFailure.
     */
    public interface DownloadListener {
        void onProgress(int progress);

        void onSuccess(File apkFile);

        void onFailure();
    }

    private static final String APK_DIR = "upgrade";

    /**
     * One client for every download, so connections and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ApkDownloader() {
    }

    /**
     * The listener is called on the main thread. An apk already downloaded with the same hash is
     * handed over without downloading it again.
     */
    public static void download(String path, final String hash, final DownloadListener listener) {
        // Named after the hash, so a different version never reuses a stale file and the same
        // version always maps to one path.
        final File apkFile = new File(getApkDir(), hash + ".apk");
        if (FileVerifier.verifyMd5(hash, apkFile)) {
            postSuccess(listener, apkFile);
            return;
        }
        // A null path and an unparseable one both end in the same failure, still posted and not
        // called directly.
        HttpUrl url = path == null ? null : HttpUrl.parse(path);
        if (url == null) {
            postFailure(listener);
            return;
        }
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once; both callbacks below run on an OkHttp background thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // A non-2xx status is a failure; the body is closed first so the connection is
                // released.
                if (!response.isSuccessful()) {
                    body.close();
                    postFailure(listener);
                    return;
                }
                // Writing goes to a side file, so the final name appears only after the hash
                // matches.
                File tmpFile = new File(apkFile.getPath() + ".tmp");
                try {
                    save(body, tmpFile, listener);
                } catch (IOException e) {
                    // A partial file is removed, so the next attempt starts clean.
                    tmpFile.delete();
                    postFailure(listener);
                    return;
                } finally {
                    // Runs on both the success and the exception path, closing the response's
                    // input stream too.
                    body.close();
                }
                // If the hash differs or the rename fails, the temporary file is deleted and
                // failure is reported.
                if (FileVerifier.verifyMd5(hash, tmpFile) && tmpFile.renameTo(apkFile)) {
                    postSuccess(listener, apkFile);
                } else {
                    tmpFile.delete();
                    postFailure(listener);
                }
            }
        });
    }

    private static void save(ResponseBody body, File file, final DownloadListener listener) throws IOException {
        // contentLength is -1 when the server sends no length; then no progress is posted at all.
        long total = body.contentLength();
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // Computed in long to avoid overflow; e.g. 3,000,000 of 6,000,000 bytes gives
                    // 50.
                    final int progress = (int) (done * 100 / total);
                    // Posting only when the percentage changes caps progress callbacks at about
                    // 101, however many chunks arrive.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress);
                            }
                        });
                    }
                }
            }
        } finally {
            // Only the output is closed here; the input stream belongs to the body, which the
            // caller closes.
            out.close();
        }
    }

    private static File getApkDir() {
        Context context = AppContext.getContext();
        // The installer runs in another process, so the apk goes to external storage when there is
        // one.
        File root = context.getExternalCacheDir();
        // With no external storage, the internal cache directory is used instead.
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, APK_DIR);
        // The result is not checked; if the directory cannot be made, opening the output file
        // throws and the download fails.
        dir.mkdirs();
        return dir;
    }

    /**
     * Posted rather than called directly, so even the cached-file path reaches the listener later,
     * on the main thread.
     */
    private static void postSuccess(final DownloadListener listener, final File apkFile) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(apkFile);
            }
        });
    }

    private static void postFailure(final DownloadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure();
            }
        });
    }
}
