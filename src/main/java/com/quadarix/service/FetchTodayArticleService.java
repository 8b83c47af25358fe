/*
 * When started with the fetch action on Wi-Fi, it requests the daily post list, then requests each
 * post's detail, and starts a low-priority load for every image paragraph in those details. It
 * also listens for network changes. Losing the network pauses every queued image load and
 * unsubscribes the held requests. Returning to Wi-Fi resumes the loads and requests the daily list
 * again. The wifiConnected flag is shared by onStartCommand and the listener so that only a change
 * into Wi-Fi triggers a resume. The listener is registered in onCreate and removed in onDestroy.
 */
package com.quadarix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.quadarix.image.ImageLoadHandle;
import com.quadarix.image.ImageLoader;
import com.quadarix.image.LoadPriority;
import com.quadarix.model.ArticleDailyResponse;
import com.quadarix.model.PostItem;
import com.quadarix.model.article.ArticleContent;
import com.quadarix.model.article.ArticleParagraph;
import com.quadarix.network.HttpResultFunc;
import com.quadarix.network.api.article.ArticleApiProvider;
import com.quadarix.network.receiver.NetReceiver;
import com.orhanobut.hawk.Hawk;
import com.zenrevo.utils.ListUtils;
import com.zenrevo.utils.Logger;
import com.zenrevo.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import hugo.weaving.DebugLog;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 加载当日文章的服务
 */
public final class FetchTodayArticleService extends Service implements NetReceiver.NetStateListener {

    public static final String ACTION_FETCH_ARTICLE = "StartFetchArticle";
    /**
     * Cache-Control value sent with the daily list request, allowing a cached answer up to 86400
     * seconds (one day) old.
     */
    private static final String CACHE_CONTROL_MAX_AGE = "max-age=86400";
    /**
     * Kept so pauseImageLoads can unsubscribe the daily list request.
     */
    private Subscription articleSubscription;
    /**
     * Each detail request overwrites this field, so it holds only the most recently started one.
     */
    private Subscription detailSubscription;
    /**
     * Last known Wi-Fi state, set in onStartCommand and onNetStateChanged.
     */
    private boolean wifiConnected = false;
    /**
     * Entries are only ever added, so pause and resume act on every load queued since the service
     * was created.
     */
    private List<ImageLoadHandle> imageRequests = new ArrayList<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; returning null means clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From here on, onNetStateChanged receives connectivity changes until onDestroy removes
        // this listener.
        NetReceiver.addListener(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes memory pressure on to Glide so it can release cached images.
        Glide.with(this).onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.with(this).onTrimMemory(level);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as a sticky restart delivers, or any other action fetches nothing but
        // still keeps the service running.
        if (intent != null && ACTION_FETCH_ARTICLE.equals(intent.getAction())) {
            wifiConnected = NetworkUtils.isWifiConnected();
            // Off Wi-Fi nothing is fetched now; a later NET_WIFI event calls resumeImageLoads,
            // which fetches.
            if (wifiConnected) {
                fetchTodayArticles();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetReceiver.removeListener(this);
    }

    private void fetchTodayArticles() {
        // The network call runs on the io scheduler, HttpResultFunc maps the raw result, and the
        // subscriber runs on the main thread, where the image queue is touched.
        articleSubscription = ArticleApiProvider.getArticleApi()
                .getDailyPosts(CACHE_CONTROL_MAX_AGE, 0L, 1, Hawk.get("SP_KEY_PUB_STATUS", 0))
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    // Errors are ignored, so the service keeps running without fetching anything
                    // more.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    @DebugLog
                    public void onNext(Object response) {
                        // The subscriber is raw, so the mapped result has to be cast to the
                        // expected list type.
                        ArticleDailyResponse.DailyArticleList articles = (ArticleDailyResponse.DailyArticleList) response;
                        handleResponse(articles);
                    }

                    @DebugLog
                    public void handleResponse(ArticleDailyResponse.DailyArticleList response) {
                        handleArticleResponse(response);
                    }
                });
    }

    /**
     * A null response or an empty first group ends the service; getDailyArticles() is assumed to
     * hold at least one group.
     */
    private void handleArticleResponse(ArticleDailyResponse.DailyArticleList response) {
        if (response == null) {
            stopSelf();
            return;
        }

        // Only the first group's posts are used; any later groups are ignored.
        List<PostItem> posts = response.getDailyArticles().get(0).getArticles();
        if (ListUtils.isEmpty(posts)) {
            stopSelf();
            return;
        }

        // One detail request is started per post, and they all run at the same time.
        for (PostItem post : posts) {
            fetchArticleDetail(post.getSid());
        }
    }

    private void fetchArticleDetail(String sid) {
        detailSubscription = ArticleApiProvider.getArticleApi().getArticleDetail(sid)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed detail is only logged; other detail requests go on.
                        Logger.error("request article data error");
                    }

                    @Override
                    public void onNext(Object o) {
                        // Unchecked cast of the mapped detail result to a list of contents.
                        List<ArticleContent> contents = (List<ArticleContent>) o;
                        loadImages(contents);
                    }

                    public void loadImages(List<ArticleContent> articleContents) {
                        loadArticleImages(articleContents);
                    }
                });
    }

    private void loadArticleImages(List<ArticleContent> articleContents) {
        // A null or empty detail queues no images.
        if (ListUtils.isEmpty(articleContents)) {
            return;
        }
        for (ArticleContent content : articleContents) {
            for (ArticleParagraph paragraph : content.getParagraphs()) {
                // Only paragraphs whose type is exactly "image" get a load; all other types are
                // skipped.
                if (paragraph.getType().equals("image")) {
                    // Loads at LOW priority within this service's context; the handle is kept so
                    // network changes can pause or resume it.
                    ImageLoadHandle handle = ImageLoader.getInstance()
                            .loadSizedWithPriority(
                                    this,
                                    paragraph.getUrl(), Integer.MIN_VALUE,
                                    Integer.MIN_VALUE,
                                    LoadPriority.LOW
                            );
                    imageRequests.add(handle);
                }
            }
        }
    }

    /**
     * After resuming, the whole daily list is requested again, which queues new handles for the
     * images it finds.
     */
    private void resumeImageLoads() {
        for (ImageLoadHandle handle : imageRequests) {
            handle.resume();
        }

        fetchTodayArticles();
    }

    /**
     * Besides pausing images, this drops the daily list request and the last detail request.
     */
    private void pauseImageLoads() {
        for (ImageLoadHandle handle : imageRequests) {
            handle.pause();
        }

        if (articleSubscription != null) {
            articleSubscription.unsubscribe();
        }

        if (detailSubscription != null) {
            detailSubscription.unsubscribe();
        }
    }

    @Override
    public void onNetStateChanged(NetReceiver.NetState state) {
        // Example: NET_NO clears the flag and pauses; a following NET_WIFI sees false, resumes and
        // refetches; a second NET_WIFI sees true and does nothing. States other than these two
        // leave the flag unchanged.
        switch (state) {
            case NET_NO:
                wifiConnected = false;
                pauseImageLoads();
                break;
            case NET_WIFI:
                if (!wifiConnected) {
                    resumeImageLoads();
                }
                wifiConnected = true;
                break;
            default:
                break;
        }
    }
}
