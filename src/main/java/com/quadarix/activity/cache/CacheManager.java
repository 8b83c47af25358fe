/*
 * Caches video records for offline playback. startCaching skips any record whose cache directory
 * already holds files; otherwise it asks VideoParserLoader for a parser, parses the record's
 * description, and hands the chosen stream URL to a DownloadTaskStarter. Parse outcomes reach
 * onParseResult and are posted to the singleton's Handler as ParsedTask or ParseFailedTask. Status
 * is written through DatabaseManager as DownloadInfo records keyed by the record's getSource().
 * init must run before any other call, because context, config and store are set only there.
 */
package com.quadarix.activity.cache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.quadarix.activity.cache.download.DownloadTaskStarter;
import com.quadarix.activity.cache.quality.EditModeListener;
import com.quadarix.activity.cache.realm.DatabaseManager;
import com.quadarix.activity.cache.realm.DownloadInfo;
import com.quadarix.activity.cache.util.CacheFiles;
import com.quadarix.activity.cache.service.NanoService;
import com.quadarix.base.helper.ListUtils;
import com.quadarix.base.player.VideoParserLoader;
import com.quadarix.model.CachedArticle;
import com.quadarix.model.RealmRecord;
import com.belravex.security.Security;
import com.belravex.videoParser.VideoParser;
import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.videoParser.model.ParsedResult;
import com.belravex.videoParser.model.StreamInfo;

import java.io.File;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import rx.schedulers.Schedulers;

public class CacheManager {
    /**
     * Created lazily by getInstance(). The second null check under the class lock keeps two racing
     * threads from each building a manager.
     */
    private static CacheManager instance;

    private CacheConfig config;
    private DatabaseManager store;
    private Context context;
    /**
     * new Handler() binds to the looper of the thread that constructs the singleton. The first
     * getInstance() call must therefore come from a thread with a Looper, and posted parse results
     * run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Only the latest DownloadTaskStarter is kept. Each startDownload or successful onParsed
     * replaces it.
     */
    private EditModeListener downloadTask;


    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }


    /**
     * config is assigned before FileDownloader.init, so a client built through
     * OkHttpClientProvider during init already sees the configured timeout.
     */
    public void init(Context context, @android.support.annotation.NonNull CacheConfig config) {
        this.context = context;
        this.config = config;

        // 初始化下载器
        com.liulishuo.filedownloader.FileDownloader.init(context, OkHttpClientProvider.create(this));

        // 初始化数据库
        DatabaseManager.init(context);
        store = DatabaseManager.getInstance();
    }

    final OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the connect timeout comes from config. With the default of 15000, a connection
        // attempt gives up after 15 seconds.
        builder.connectTimeout(config.getTimeout(), TimeUnit.MILLISECONDS);
        // Proxy.NO_PROXY makes connections go direct, ignoring any system proxy.
        builder.proxy(Proxy.NO_PROXY);
        return builder.build();
    }

    public void startCaching(RealmRecord record) {
        // When files are found, isCached also saves the item through saveGroupFromTask. A cached
        // record is therefore written to the store instead of being parsed.
        if (!isCached(record))
            requestParse(record);
    }

    public void startDownload(RealmRecord item) {
        if (item.isValid()) {
            downloadTask = new DownloadTaskStarter(context, item.getAuthor(), item, store);
            // getAuthor() is passed where onParsed passes the resolved URL. onEditModeChanged gets
            // true when that string contains m3u8 and false otherwise.
            if (item.getAuthor().contains("m3u8")) {
                downloadTask.onEditModeChanged(true);
            } else {
                downloadTask.onEditModeChanged(false);
            }
        }
    }

    private void requestParse(RealmRecord item) {
        if (item.isValid()) {
            // If the summary is empty, a DownloadInfo keyed by getSource() with a status text in
            // localPath is stored before parsing, through the same markCompleted call used for
            // failures.
            if (TextUtils.isEmpty(item.getSummary())) {
                DownloadInfo info = new DownloadInfo();
                info.setTaskId(item.getSource());
                info.setLocalPath("正在解析");
                store.markCompleted(info);
            }
            // Parsing is asynchronous: ParseCallbackRelay calls startParsing once
            // VideoParserLoader has a parser ready.
            VideoParserLoader.withParser(ParseCallbackRelay.create(this, item));
        }
    }

    void startParsing(RealmRecord item, VideoParser parser) {
        // The record's description is the input handed to the parser.
        parser.parse(item.getDescription(), ParseCallbackWrapper.create(this, item));
    }

    /**
     * When parsing succeeds, the result goes to ParsedTask, and any failure goes to ParseFailedTask.
     * Both are posted to the handler's thread.
     */
    final void onParseResult(RealmRecord item, IParseCallback.ParseType type, IParseCallback.ErrorType error, ParsedResult result, String url) {
        // Success needs both PARSE_OK and ERROR_PARSER_NOERROR. Any other pair, such as PARSE_OK
        // with an error type, posts ParseFailedTask.
        if (type == IParseCallback.ParseType.PARSE_OK && error == IParseCallback.ErrorType.ERROR_PARSER_NOERROR)
            handler.post(ParsedTask.create(this, result, item));
        else {
            handler.post(ParseFailedTask.create(this, item));
        }
    }

    void onParsed(ParsedResult result, RealmRecord item) {
        // A null result or an empty URL list is stored as the same failure record that
        // onParseFailed writes.
        if (result == null || ListUtils.isEmpty(result.urls)) {
            DownloadInfo info = new DownloadInfo();
            info.setTaskId(item.getSource());
            info.setLocalPath("解析失败");
            store.markCompleted(info);
        } else {
            // Starts with the first stream's first segment. The loop then takes the first segment
            // of every stream whose bitType equals item.getId(), ignoring case, so the last match
            // wins: with streams sd and hd and an id of "HD", the hd URL is kept. Each stream is
            // expected to have at least one segment.
            String url = result.getUrls().get(0).segments.get(0).url;
            for (StreamInfo s : result.getUrls()) {
                url = s.bitType.equalsIgnoreCase(item.getId()) ? s.segments.get(0).url : url;
            }
            // cleanUrl strips the &flag=.hls_mp4 marker, so "...?a=1&flag=.hls_mp4" becomes
            // "...?a=1". It is used only when moguv is not 1.
            String cleanUrl = url.contains("&flag=.hls_mp4") ? url.replace("&flag=.hls_mp4", "") : url;

            // When moguv is 1, a non-m3u8 URL is rewritten by Security.GetUrl with ALG_MOGUV_CDN,
            // while an m3u8 URL stays as chosen above.
            if (result.moguv == 1) {
                if (!result.curExt.equalsIgnoreCase("m3u8")) {
                    url = Security.GetInstance().GetUrl(url, Security.ALG_MOGUV_CDN);
                }
            } else {
                url = cleanUrl;
            }
            String id = item.getSource();
            // The chosen URL is saved against the record's getSource() before the download starts.
            store.updateTaskStatus(id, url);

            //数据库更待下载url
            //将缓存数据交给下载工具

            downloadTask = new DownloadTaskStarter(context, url, item, store);
            // The same m3u8 test used in startDownload picks the flag for the new
            // DownloadTaskStarter.
            if (url.contains("m3u8")) {
                downloadTask.onEditModeChanged(true);
            } else {
                downloadTask.onEditModeChanged(false);
            }
        }
    }

    /**
     * Stores a DownloadInfo keyed by getSource() with the failure status text in localPath, the
     * same record onParsed writes for an empty result.
     */
    final void onParseFailed(RealmRecord item) {
        DownloadInfo info = new DownloadInfo();
        info.setTaskId(item.getSource());
        info.setLocalPath("解析失败");
        store.markCompleted(info);
    }

    /**
     * Runs the cleanup action on the io scheduler.
     */
    public void cleanUp() {
        rx.Observable.create(CachingInitAction.getInstance())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }

    static void stopDownloads(rx.Subscriber subscription) {
        // Pauses every task FileDownloader is running.
        com.liulishuo.filedownloader.FileDownloader.getImpl().pauseAll();
    }

    /**
     * Returns null when no article exists for the sid or its file is missing. Otherwise it starts
     * NanoService and returns a loopback URL on port 8080 built from the stored path, encoded.
     */
    public String getLocalUrl(String sid) {
        CachedArticle article = DatabaseManager.getInstance().getSegmentBySid(sid);
        String url = null;
        if (article != null) {
            // getPublishTime() holds the local file path. It is both checked for existence and
            // placed in the URL.
            File file = new File(article.getPublishTime());
            if (file.exists()) {
                Intent intent = new Intent(context, NanoService.class);
                context.startService(intent);
                url = "http://127.0.0.1:8080/" + Uri.encode(article.getPublishTime(), "/");
            }
        }
        return url;
    }

    public boolean isCached(RealmRecord item) {
        if (item.isValid()) {

            // The directory path comes from CacheFiles, using getShareTitle() and getPoster(). A
            // record counts as cached only if that directory exists and lists at least one entry,
            // and only then is it saved through saveGroupFromTask with true.
            File subDir = new File(CacheFiles.getSubDirPath(context, item.getShareTitle(), item.getPoster()));
            if (subDir.isDirectory() && subDir.listFiles().length > 0) {
                store.saveGroupFromTask(item, true);
                return true;
            }
        }
        return false;
    }
}
