/*
 * Resolves a playable url for a cache key with the shared VideoParser and reports it on the main
 * thread. parse stores the list, key and listener in the singleton and posts MSG_NEXT_FILE, which
 * parses the entry at index. Results come back through onParseResult, which posts MSG_URL_FOUND
 * for each matching stream. A new parse call replaces the previous run's state.
 */
package com.quadarix.activity.cache.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quadarix.model.video.MediaFiles;
import com.belravex.security.Security;
import com.belravex.videoParser.VideoParser;
import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.videoParser.model.ParsedResult;
import com.belravex.videoParser.model.StreamInfo;
import com.zenrevo.utils.AppContext;
import com.zenrevo.utils.ListUtils;

import java.util.List;

public class VideoUrlParser {
    private static final int MSG_NEXT_FILE = 1;
    private static final int MSG_URL_FOUND = 2;
    private static VideoUrlParser instance;
    private List<MediaFiles> mediaFiles;
    private VideoParser parser = VideoParser.getInstance();
    private String cacheKey;
    private int index = 0;
    private String url;
    private ParseListener listener;
    /**
     * Bound to the main Looper, so listener.onUrl always runs on the main thread, whichever thread
     * posts.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String videoUrl = (String) msg.obj;
            if (msg.what == MSG_NEXT_FILE) {
                if (index < mediaFiles.size()) {
                    parseFile(mediaFiles.get(index), cacheKey);
                } else {
                    // Past the list end, the listener receives url, the fallback kept by
                    // onParseResult; with an empty list it receives the "" set by parse.
                    if (listener != null) {
                        listener.onUrl(url);
                    }
                }
                // Incremented whether or not an entry was parsed, so the next MSG_NEXT_FILE moves
                // on to the following entry.
                index++;
            } else if (msg.what == MSG_URL_FOUND) {
                if (listener != null) {
                    listener.onUrl(videoUrl);
                }
            }

        }
    };

    public static VideoUrlParser getInstance() {
        if (instance == null) {
            synchronized (VideoUrlParser.class) {
                if (instance == null) {
                    instance = new VideoUrlParser();
                }
            }
        }
        return instance;
    }

    /**
     * Resets state for a new run. If init fails, nothing is posted and the listener is never
     * called.
     */
    public void parse(List<MediaFiles> mediaFiles, String cacheKey, ParseListener listener) {
        parser.setContext(AppContext.getContext());
        this.mediaFiles = mediaFiles;
        this.cacheKey = cacheKey;
        this.listener = listener;
        index = 0;
        url = "";
        boolean success = parser.init();
        if (success) {
            Message msg = Message.obtain();
            msg.what = MSG_NEXT_FILE;
            handler.sendMessage(msg);
        }
    }

    private void parseFile(MediaFiles mediaFile, String cacheKey) {
        parser.parse(mediaFile.getUrl(), ParseResultCallback.create(this, cacheKey));
    }

    // Posts the first segment url of every stream whose bit type matches the key.
    final void onParseResult(String key, IParseCallback.ParseType type, IParseCallback.ErrorType errorType,
                             ParsedResult result, String info) {
        if (type == IParseCallback.ParseType.PARSE_OK && errorType == IParseCallback.ErrorType.ERROR_PARSER_NOERROR && result != null &&
                !ListUtils.isEmpty(result.urls)) {
            // Defaults to the first stream's first segment; this stays in the url field for the
            // end-of-list report even when no bitType matches.
            url = result.getUrls().get(0).segments.get(0).url;
            for (StreamInfo stream : result.getUrls()) {
                // Each stream whose bitType equals the key, ignoring case, posts its own message,
                // so several matches call the listener several times.
                if (stream.bitType.equalsIgnoreCase(key)) {
                    url = stream.segments.get(0).url;
                    if (url.contains("&flag=.hls_mp4")) {
                        url = url.replace("&flag=.hls_mp4", "");
                    }
                    // Non-m3u8 results with moguv set to 1 pass the url through Security.GetUrl
                    // before it is posted.
                    if (result.moguv == 1 && !result.curExt.equalsIgnoreCase("m3u8")) {
                        url = Security.GetInstance().GetUrl(url, Security.ALG_MOGUV_CDN);
                    }

                    Message msg = Message.obtain();
                    msg.what = MSG_URL_FOUND;
                    msg.obj = url;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    public interface ParseListener {
        void onUrl(String url);
    }
}
