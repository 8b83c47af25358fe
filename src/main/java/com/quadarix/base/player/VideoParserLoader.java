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
                // onCompleted is never called; the result arrives through onNext alone.
                subscriber.onNext(parser.init());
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
                        // If initialization fails, the callback is never called.
                        if (loaded && callback != null) {
                            callback.onParserReady(parser);
                        }
                    }
                });
    }

    public static void initParser() {
        loadParser(null);
    }

    /**
     * A call made while loading is still running starts a second init call.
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
