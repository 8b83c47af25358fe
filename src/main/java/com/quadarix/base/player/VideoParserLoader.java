package com.quadarix.base.player;

import com.belravex.videoParser.VideoParser;
import com.zenrevo.utils.AppContext;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VideoParserLoader {
    private static VideoParser parser = VideoParser.getInstance();
    private static boolean loaded = false;

    public static void loadParser(final ParserCallback callback) {
        parser.setContext(AppContext.getContext());
        // init runs on an io thread and the result is handled on the main thread, so callbacks
        // always run on the main thread.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // onCompleted is never called; the result arrives through onNext alone. Loads run
                // one at a time: a second init on the shared parser would replace its VMs while
                // the first is still loading them.
                synchronized (VideoParserLoader.class) {
                    subscriber.onNext(parser.init());
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        // A failed init leaves loaded false, so the next withParser attempts
                        // loading again.
                        loaded = success;
                        // The callback runs even if initialization fails: the parser then answers
                        // each parse with PARSE_FAILED, so the caller still hears back.
                        if (callback != null) {
                            callback.onParserReady(parser);
                        }
                    }
                });
    }

    public static void initParser() {
        loadParser(null);
    }

    /**
     * A call made while loading is still running starts a second init call, which waits for the
     * first.
     */
    public static void withParser(ParserCallback callback) {
        if (loaded) {
            // When already loaded, the callback runs at once on the calling thread.
            callback.onParserReady(parser);
        } else {
            loadParser(callback);
        }
    }

    public interface ParserCallback {
        void onParserReady(VideoParser parser);
    }
}
