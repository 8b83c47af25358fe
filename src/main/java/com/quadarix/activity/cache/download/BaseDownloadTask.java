/*
 * Downloads the video behind one RealmRecord in one of two ways and reports each outcome through
 * abstract hooks that subclasses route to storage. onStart fetches the URL as a single .mp4 file
 * through FileDownloader. onStop treats the URL as an M3U8 playlist. It either resumes from a
 * segment list stored as JSON in the record's summary, or fetches and parses the playlist, writes
 * a local copy that points at numbered .ts files, and starts a download for every segment at once.
 * Both paths handle errors the same way: a give-up-retry exception cleans up CacheManager and
 * posts ToggleHolder(false) on EventBus. Other errors call onTaskPending and then onTaskError. The
 * target directory always comes from CacheFiles.getSubDirPath with the record's share title and
 * poster.
 */
package com.quadarix.activity.cache.download;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.exception.FileDownloadGiveUpRetryException;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.quadarix.activity.cache.CacheManager;
import com.quadarix.activity.cache.quality.CacheStateListener;
import com.quadarix.activity.cache.realm.DownloadInfo;
import com.quadarix.activity.cache.util.CacheFiles;
import com.quadarix.activity.cache.util.CloseUtils;
import com.quadarix.activity.cache.util.StreamUtils;
import com.quadarix.base.helper.StringUtils;
import com.quadarix.model.ArticleTag;
import com.quadarix.model.RealmRecord;
import com.quadarix.wrapper.ToggleHolders;
import com.zenrevo.utils.ListUtils;
import com.zenrevo.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Request;

/**
 * 下载控制事件基类.
 */
public abstract class BaseDownloadTask implements CacheStateListener {
    /**
     * Used to resolve the cache subdirectory and to write the rewritten playlist.
     */
    private Context context;
    /**
     * Also the base for relative playlist entries, whose last path part is replaced by the entry.
     */
    private final String url;//下载地址
    /**
     * The playlist request in flight; it is non-null only from enqueue until its callback runs, so
     * a second onStop during a fetch starts no second request.
     */
    private Call call;
    /**
     * Parses the stored segment list and serializes the segments still outstanding.
     */
    private Gson gson;
    /**
     * The record being downloaded: share title and poster name the directory, summary holds
     * pending segments, width a stored segment total, source the id passed to every hook.
     */
    private final RealmRecord task;

    public BaseDownloadTask(Context context, String url, RealmRecord task) {
        this.url = url;
        this.task = task;
        this.context = context;
        gson = new Gson();
    }

    /**
     * Single-file path: creates the directory first, then downloads only on Wi-Fi with up to 4
     * automatic retries, without forcing a re-download when a file already exists at the path.
     */
    @Override
    public void onStart() {
        final String category = task.getShareTitle();
        final String name = task.getPoster();
        final String subDirPath = CacheFiles.getSubDirPath(context, category, name);
        com.liulishuo.filedownloader.util.FileDownloadUtils.createDirectory(subDirPath);
        // Asks the server not to compress the body, so the byte counts reported match the bytes
        // written to the file.
        FileDownloader.getImpl().create(url).addHeader("Accept-Encoding", "identity")
                .setWifiRequired(true).setForceReDownload(false).setAutoRetryTimes(4)
                .setPath(subDirPath + StringUtils.toFileName(task.getPoster())+".mp4")
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        // Every listener callback checks isValid on the record before reading it
                        // or calling a hook.
                        if (BaseDownloadTask.this.task.isValid()) {
                            if (BaseDownloadTask.this.task.getHeight() != 4) {
                                // In this path count and total are bytes, while the segment path
                                // passes segment counts to the same hook; nothing is reported when
                                // height is 4.
                                onSegmentDone(BaseDownloadTask.this.task.getSource(), task, soFarBytes, totalBytes);
                            }
                        }
                    }


                    @Override
                    protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        // Once the library gives up retrying, no hook is called; the cache manager
                        // is cleaned up and a false toggle is broadcast instead.
                        if (e instanceof FileDownloadGiveUpRetryException) {
                            CacheManager.getInstance().cleanUp();
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ToggleHolders.ToggleHolder(false));
                        } else {
                            // Other failures are reported only while a network is available;
                            // without one the error is dropped. Both hooks get the same info with
                            // an empty local path.
                            if (BaseDownloadTask.this.task.isValid() && NetworkUtils.isNetworkAvailable()) {
                                DownloadInfo downloadInfo = new DownloadInfo();
                                downloadInfo.setTaskId(BaseDownloadTask.this.task.getSource());
                                downloadInfo.setLocalPath("");
                                downloadInfo.setException(e);
                                onTaskPending(downloadInfo);
                                onTaskError(downloadInfo);
                            }
                        }
                    }

                    @Override
                    protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        // A pause reports only the task id through onTaskProgress.
                        if (BaseDownloadTask.this.task.isValid()) {
                            DownloadInfo downloadInfo = new DownloadInfo();
                            downloadInfo.setTaskId(BaseDownloadTask.this.task.getSource());
                            onTaskProgress(downloadInfo);
                        }
                    }

                    @Override
                    protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        super.completed(task);
                        // Completion of the single file is reported as a status change of the
                        // whole record.
                        if (BaseDownloadTask.this.task.isValid()) {
                            onVideoStatusChanged(BaseDownloadTask.this.task);
                        }
                    }
                }).start();
    }

    /**
     * Segment path: resumes from the summary when it holds a list, otherwise fetches and parses
     * the playlist once.
     */
    @Override
    public void onStop() {
        final String category = task.getShareTitle();
        final String name = task.getPoster();
        final String subDirPath = CacheFiles.getSubDirPath(context, category, name);
        com.liulishuo.filedownloader.util.FileDownloadUtils.createDirectory(subDirPath);
        if (!TextUtils.isEmpty(task.getSummary())) {
            // The summary holds the JSON list of tags still to download, each with a numeric id
            // naming its file and a URL as its name.
            List<ArticleTag> data = gson.fromJson(task.getSummary(), new TypeToken<List<ArticleTag>>() {
            }.getType());
            // A stored width is the original segment total; without it the total is the segments
            // already on disk plus those still missing. For example, width 10 with 3 left still
            // reports progress against 10.
            int total = task.getWidth();
            if (total == 0) {
                total = CacheFiles.listFiles(subDirPath, ".ts", true).size();
                for (ArticleTag tag : data) {
                    if (!new File(subDirPath + tag.getTagId() + ".ts").exists()) total++;
                }
            }
            downloadSegments(total, data, subDirPath, task);
        } else {
            // The fetch is skipped while an earlier one is still pending.
            if (call == null) {
                // A new OkHttp client is built per fetch, and FORCE_NETWORK bypasses any HTTP
                // cache so the current playlist is read.
                call = new okhttp3.OkHttpClient.Builder().build().newCall(new Request.Builder().url(url).cacheControl(okhttp3.CacheControl.FORCE_NETWORK).build());
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        // A failed fetch only clears the guard; no hook is told and a later onStop
                        // may retry.
                        BaseDownloadTask.this.call = null;
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The guard is cleared first so that any outcome below still allows a
                        // later retry.
                        BaseDownloadTask.this.call = null;
                        // A non-2xx response is closed and ignored, without calling any hook.
                        if (!response.isSuccessful()) {
                            response.close();
                            return;
                        }
                        try {
                            List<String> urls = new ArrayList<>();
                            // The body is read once into a string because it is parsed twice: here
                            // for segment URLs and in rewritePlaylist for the local copy.
                            final String body = response.body().string();
                            InputStream inputStream = StreamUtils.stringToStream(body);
                            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
                            String line;
                            while ((line = bf.readLine()) != null) {
                                // Tag and comment lines starting with "#" and blank lines are not
                                // segments.
                                if (line.startsWith("#")) continue;
                                if (line.length() <= 0) continue;
                                if (line.startsWith("http")) {
                                    urls.add(line);
                                } else {
                                    // A relative entry replaces the playlist's file name:
                                    // ".../video/index.m3u8" with entry "seg1.ts" gives
                                    // ".../video/seg1.ts".
                                    final String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                                    urls.add(url.replace(fileName, line));
                                }
                            }
                            // The stream wraps a string in memory, so closing it releases no
                            // network resource.
                            inputStream.close();
                            List<String> files = new ArrayList<>();
                            List<ArticleTag> tags = new ArrayList<>();

                            // Segments are numbered from 1 in playlist order; three URLs give tags
                            // 1, 2, 3 saved as 1.ts, 2.ts, 3.ts under the subdirectory.
                            for (int i = 1; i <= urls.size(); i++) {
                                files.add(subDirPath + i + ".ts");
                                ArticleTag tag = new ArticleTag();
                                tag.setTagId(i);
                                tag.setTagName(urls.get(i - 1));
                                tags.add(tag);
                            }
                            // The local playlist is written before the downloads start and uses
                            // the same numbering, so entry n points at n.ts.
                            rewritePlaylist(body, category, name, files);
                            // On a fresh fetch the total is simply the number of segment URLs.
                            downloadSegments(urls.size(), tags, subDirPath, task);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Starts every segment download at once and judges overall completion by counting .ts files on
     * disk, not by counting callbacks. removeData is shared by all listeners: each finished
     * segment removes its own tag and saves what is left. For example, with tags 1, 2 and 3,
     * finishing tag 2 first saves [1, 3].
     */
    private void downloadSegments(final int total, List<ArticleTag> listData, final String subDirPath, final RealmRecord task) {
        final List<ArticleTag> removeData = new ArrayList<>();
        removeData.addAll(listData);
        for (final ArticleTag tag : listData) {
            // Each segment reports progress at most 3 times, gets 4 retries and is saved as "<tagId>.ts"
            // in the subdirectory.
            FileDownloader.getImpl().create(tag.getTagName()).setWifiRequired(true).setCallbackProgressTimes(3)
                    .setMinIntervalUpdateSpeed(400).setForceReDownload(false).setAutoRetryTimes(4)
                    .setPath(subDirPath + tag.getTagId() + ".ts").setListener(new FileDownloadSampleListener() {
                // Same error rule as the single-file path, applied to each segment on its own.
                @Override
                protected void error(com.liulishuo.filedownloader.BaseDownloadTask downloadTask, Throwable e) {
                    super.error(downloadTask, e);
                    if (e instanceof FileDownloadGiveUpRetryException) {
                        CacheManager.getInstance().cleanUp();
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ToggleHolders.ToggleHolder(false));
                    } else {
                        if (task.isValid() && NetworkUtils.isNetworkAvailable()) {
                            DownloadInfo downloadInfo = new DownloadInfo();
                            downloadInfo.setTaskId(task.getSource());
                            downloadInfo.setLocalPath("");
                            downloadInfo.setException(e);
                            onTaskPending(downloadInfo);
                            onTaskError(downloadInfo);
                        }
                    }
                }

                // A paused segment reports only the record's id.
                @Override
                protected void paused(com.liulishuo.filedownloader.BaseDownloadTask downloadTask, int soFarBytes, int totalBytes) {
                    super.paused(downloadTask, soFarBytes, totalBytes);
                    if (task.isValid()) {
                        DownloadInfo downloadInfo = new DownloadInfo();
                        downloadInfo.setTaskId(BaseDownloadTask.this.task.getSource());
                        onTaskProgress(downloadInfo);
                    }
                }

                @Override
                protected void completed(com.liulishuo.filedownloader.BaseDownloadTask downloadTask) {
                    super.completed(downloadTask);
                    // The directory is listed again at each completion, so the count includes
                    // segments left over from earlier runs.
                    if (!ListUtils.isEmpty(CacheFiles.listFiles(subDirPath, ".ts", true))) {
                        int count = CacheFiles.listFiles(subDirPath, ".ts", true).size();
                        // The pending list and progress are updated only for a valid record whose
                        // height is not 4.
                        if (task.isValid() && BaseDownloadTask.this.task.getHeight() != 4) {
                            removeData.remove(tag);
                            // This JSON of still-pending tags is what a later resume would find as
                            // the summary's list.
                            final String json = gson.toJson(removeData);
                            onPlaylistSaved(task.getSource(), json);
                            onSegmentDone(task.getSource(), downloadTask, count, total);
                        }
                        // Completion needs the on-disk count to equal the total exactly. For
                        // example, with a total of 10 and 7 files already present, the third of
                        // the 3 remaining completions triggers it.
                        if (count == total) {
                            if (task.isValid()) {
                                onVideoStatusChanged(task);
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 重写当地播放列表.
     */
    private void rewritePlaylist(String ori, String category, String name, List<String> files) {
        // Copies "#" lines as they are, drops blank lines, and replaces each remaining entry with
        // the local file at the same position. files must therefore hold one path per entry, in
        // playlist order.
        try {
            StringBuilder sb = new StringBuilder();
            InputStream inputStream = StreamUtils.stringToStream(ori);
            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            int count = 0;
            while ((line = bf.readLine()) != null) {
                if (line.startsWith("#")) {
                    sb.append(line).append("\n");
                } else {
                    if (line.length() <= 0) continue;
                    if (line.startsWith("http")) {
                        sb.append(files.get(count)).append("\n");
                    } else {
                        sb.append(files.get(count)).append("\n");
                    }
                    // Advances only on segment entries, so the header lines do not shift the
                    // numbering.
                    count++;
                }
            }
            CloseUtils.closeQuietly(inputStream);
            // Stored under the same category and name that chose the segment directory.
            CacheFiles.writeM3u8(context, sb.toString(), category, name);
        } catch (Exception e) {
            // On failure the error is printed and no local playlist is written.
            e.printStackTrace();
        }
    }

    /**
     * Called just before onTaskError with the same info, for failures other than give-up-retry.
     */
    protected abstract void onTaskPending(DownloadInfo downloadInfo);

    /**
     * Called when the single file completes, or when the .ts file count reaches the segment total.
     */
    protected abstract void onVideoStatusChanged(RealmRecord task);

    /**
     * count and total are bytes in the single-file path and segment counts in the playlist path;
     * task is the library task that reported.
     */
    protected abstract void onSegmentDone(String taskId, com.liulishuo.filedownloader.BaseDownloadTask task, int count, int total);

    /**
     * Receives the record's source id and the JSON of tags not yet finished.
     */
    protected abstract void onPlaylistSaved(String taskid, String json);

    /**
     * Receives the failure with its exception and an empty local path.
     */
    protected abstract void onTaskError(DownloadInfo downloadInfo);

    /**
     * Called on pause with only the task id set.
     */
    protected abstract void onTaskProgress(DownloadInfo downloadInfo);

}
