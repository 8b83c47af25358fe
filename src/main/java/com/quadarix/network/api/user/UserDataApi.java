/*
 * Syncs a user's play history and favorites with the user-center service. It also keeps in-memory
 * favorite caches, so isArticleFavorited and isVideoFavorited answer without a request. Requests
 * go through a lazily built UserDataService on the Gson HTTP client. Results come back through
 * small singleton Action1 and Func1 classes, which call the package-private post and ignore
 * methods here. Fetches post holder events on EventBus, with status 0 and the list on success or
 * -1 on failure, and then replace the caches. The add and remove methods edit the caches at once
 * and send their requests with errors swallowed. The two static lists are the state that every
 * favorites method shares.
 */
package com.quadarix.network.api.user;

import com.google.gson.Gson;
import com.quadarix.h.config.HostUrlConfig;
import com.quadarix.base.helper.ListUtils;
import com.quadarix.base.helper.storage.PlayHistoryStore;
import com.quadarix.wrapper.BooleanBox;
import com.quadarix.wrapper.FavoriteHolders.FavoriteArticleListHolder;
import com.quadarix.wrapper.FavoriteHolders.FavoriteVideoListHolder;
import com.quadarix.wrapper.FavoriteHolders.IntHolder;
import com.quadarix.model.ArticlePraise;
import com.quadarix.model.PostItem;
import com.quadarix.model.SubjectItem;
import com.quadarix.model.persistence.AccountInfo;
import com.quadarix.model.persistence.CheckIsNew;
import com.quadarix.model.persistence.FavoriteArticle;
import com.quadarix.model.persistence.FavoriteVideo;
import com.quadarix.model.persistence.PlayHistory;
import com.quadarix.network.HttpClients;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

public class UserDataApi {
    private static UserDataService service;
    /**
     * A fetch sets these caches to the list it received, while add and remove edit them in place.
     * Each writer re-creates a list if it finds it null.
     */
    private static List<FavoriteArticle> favoriteArticles = new ArrayList<>();
    private static List<FavoriteVideo> favoriteVideos = new ArrayList<>();

    private UserDataApi() {
    }

    /**
     * Uses a double-checked lazy build. The user-center base URL and the Gson client are read only
     * on the first call.
     */
    public static UserDataService getService() {
        if (service == null) {
            synchronized (UserDataApi.class) {
                if (service == null) {
                    service = new Retrofit.Builder()
                            .baseUrl(HostUrlConfig.getInstance().getUrlUc())
                            .client(HttpClients.getGsonClient())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                            .build()
                            .create(UserDataService.class);
                }
            }
        }
        return service;
    }

    /**
     * Wraps the single entry in a list so the data field carries a JSON array, the same shape
     * syncHistory sends for the whole store.
     */
    public static void uploadHistory(AccountInfo info, PlayHistory history) {
        Gson gson = new Gson();
        List<PlayHistory> historyList = new ArrayList<>();
        historyList.add(history);
        String historyString = gson.toJson(historyList);
        // Errors become a null emission, so FavoriteSyncEventAction posts IntHolder(0) after both
        // a successful and a failed upload. The adapter's io scheduler runs the call even though
        // there is no subscribeOn here.
        getService().batchAddHistory("account", info.getAccountNumber(), historyString, info.getAccessToken())
                .onErrorReturn(IgnoreHistoryErrorFunc.getInstance())
                .subscribe(FavoriteSyncEventAction.getInstance());
    }

    /**
     * Returning null lets the stream complete normally instead of ending in an error.
     */
    static ResponseBody ignoreHistoryError(Throwable throwable) {
        // ignore errors
        return null;
    }

    static void postHistorySyncEvent(ResponseBody ignore) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new IntHolder(0));
    }

    /**
     * When ListUtils.isEmpty reports the stored history empty, no request is sent at all.
     */
    public static void syncHistory(AccountInfo info) {
        List<PlayHistory> history = PlayHistoryStore.getInstance().getHistory();
        if (!ListUtils.isEmpty(history)) {
            Gson gson = new Gson();
            String historyString = gson.toJson(history);
            // Errors become a null emission, which the clear step below skips so local history
            // is kept after a failed upload.
            getService().batchAddHistory("account", info.getAccountNumber(), historyString, info.getAccessToken())
                    .onErrorReturn(IgnoreBatchHistoryErrorFunc.getInstance())
                    .subscribe(HistoryClearAction.getInstance());
        }

    }

    static ResponseBody ignoreBatchHistoryError(Throwable throwable) {
        // ignore errors
        return null;
    }

    /**
     * Runs on success and also on swallowed errors, since those become a null emission that is
     * skipped here.
     */
    static void clearLocalHistory(ResponseBody ignore) {
        // has successfully uploaded local play history, so clear it
        if (ignore != null) {
            PlayHistoryStore.getInstance().clear();
        }
    }

    /**
     * Unlike the video fetches, this sends only the account number, with no user type or token.
     * Both callbacks run on an io thread because no observeOn is set.
     */
    public static void fetchFavoriteArticles(AccountInfo info) {
        getService().getFavoriteArticles(info.getAccountNumber())
                .subscribeOn(Schedulers.io())
                .subscribe(FavoriteArticlesLoadedAction.getInstance(), FavoriteArticlesErrorAction.getInstance());
    }

    /**
     * Posts the list with status 0 first and then replaces the article cache with it. The raw List
     * is assigned unchecked as a list of FavoriteArticle.
     */
    static void postFavoriteArticles(List articles) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new FavoriteArticleListHolder(0, articles));
        favoriteArticles = articles;
    }

    /**
     * A -1 holder with no list marks the failure, and the cache keeps its previous contents.
     */
    static void postFavoriteArticlesError(Throwable throwable) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new FavoriteArticleListHolder(-1));
    }

    /**
     * Passes flag true to getCollectsAll. fetchFavoriteVideos sends the same request with false.
     */
    public static void fetchFavoriteVideosWithEvent(AccountInfo info) {
        getService().getFavoriteVideos(info.getAccountNumber(), "account", info.getAccessToken(), true)
                .subscribeOn(Schedulers.io())
                .subscribe(FavoriteVideosWithEventLoadedAction.getInstance(), FavoriteVideosWithEventErrorAction.getInstance());
    }

    /**
     * Posts the list with status 0, then BooleanBox(false), then replaces the video cache.
     * BooleanBox is the same event type that checkIsNew posts.
     */
    static void postFavoriteVideosWithEvent(List videos) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new FavoriteVideoListHolder(0, videos));
        org.greenrobot.eventbus.EventBus.getDefault().post(new BooleanBox(false));
        favoriteVideos = videos;
    }

    /**
     * Posts only the -1 holder. Unlike the success path, no BooleanBox follows.
     */
    static void postFavoriteVideosWithEventError(Throwable throwable) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new FavoriteVideoListHolder(-1));
    }

    public static void fetchFavoriteVideos(AccountInfo info) {
        getService().getFavoriteVideos(info.getAccountNumber(), "account", info.getAccessToken(), false)
                .subscribeOn(Schedulers.io())
                .subscribe(FavoriteVideosLoadedAction.getInstance(), FavoriteVideosErrorAction.getInstance());
    }

    /**
     * Works like postFavoriteVideosWithEvent but without the extra BooleanBox.
     */
    static void postFavoriteVideos(List videos) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new FavoriteVideoListHolder(0, videos));
        favoriteVideos = videos;
    }

    static void postFavoriteVideosError(Throwable throwable) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new FavoriteVideoListHolder(-1));
    }

    /**
     * Mirrors AccountApi.checkIsNew, but runs through this service's Gson client with its own
     * callback pair. Both paths post a BooleanBox.
     */
    public static void checkIsNew(AccountInfo info) {
        getService()
                .checkIsNew(info.getAccountNumber(), "account", info.getAccessToken())
                .subscribeOn(Schedulers.io()).subscribe(UserIsNewSuccessAction.getInstance(), UserIsNewErrorAction.getInstance());
    }

    static void postIsNewResult(CheckIsNew isNew) {
        if (isNew.getFlag()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new BooleanBox(true));
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(new BooleanBox(false));
        }
    }

    /**
     * A failure posts false, which looks the same as a not-new result.
     */
    static void postIsNewError(Throwable e) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new BooleanBox(false));
    }

    /**
     * The cache is updated before the request and never rolled back, since errors are swallowed.
     * So isArticleFavorited reports true even when the server add fails. This call sends the
     * session token, where the history and video calls send the access token.
     */
    public static void addFavoriteArticle(AccountInfo info, PostItem post) {
        if (favoriteArticles == null) {
            favoriteArticles = new ArrayList<>();
        }
        favoriteArticles.add(new FavoriteArticle(post.getSid(), post.getTitle(), post.getImageUrl(),
                post.getTag(), post.getTagColor(), post.getType()));
        // onErrorReturn keeps the argument-less subscribe() from throwing
        // OnErrorNotImplementedException when the request fails.
        getService().addArticle(info.getAccountNumber(), info.getSessionToken(),
                post.getSid(), post.getImageUrl(), post.getTitle(), post.getTag(), post.getTagColor())
                .subscribeOn(Schedulers.io())
                .onErrorReturn(IgnoreAddArticleErrorFunc.getInstance())
                .subscribe();
    }

    static Object ignoreAddArticleError(Throwable throwable) {
        return null;
    }

    public static void removeFavoriteArticle(AccountInfo info, String articleSid) {
        if (favoriteArticles == null) {
            favoriteArticles = new ArrayList<>();
        }
        // Removes every cached entry whose sid occurs anywhere inside articleSid, not only exact
        // matches. With articleSid "a12", cached sids "a1" and "a12" are both dropped. After a
        // removal, i-- re-checks the element that shifted into slot i; without it, the second of
        // two adjacent matches would be skipped.
        for (int i = 0; i < favoriteArticles.size(); i++)
            if (articleSid.contains(favoriteArticles.get(i).getArticleSid())) {
                favoriteArticles.remove(i);
                i--;
            }
        // Sends type 0 and drops any error, so the cache stays edited even if the server delete
        // fails.
        getService().deleteArticle(info.getAccountNumber(), info.getSessionToken(), articleSid, 0)
                .subscribeOn(Schedulers.io())
                .onErrorReturn(IgnoreRemoveArticleErrorFunc.getInstance())
                .subscribe();
    }

    static String ignoreRemoveArticleError(Throwable throwable) {
        return null;
    }

    /**
     * location is sent as browseEpisode. As with articles, the cache is updated first and kept on
     * failure.
     */
    public static void addFavoriteVideo(AccountInfo info, String name, String poster, String sid, String location) {
        if (favoriteVideos == null) {
            favoriteVideos = new ArrayList<>();
        }
        favoriteVideos.add(new FavoriteVideo(name, poster, sid));
        getService().addCollect(info.getAccountNumber(), sid, info.getAccessToken(), location)
                .subscribeOn(Schedulers.io())
                .onErrorReturn(IgnoreAddVideoErrorFunc.getInstance())
                .subscribe();
    }

    static Object ignoreAddVideoError(Throwable throwable) {
        return null;
    }

    public static void removeFavoriteVideo(AccountInfo info, String sid) {
        if (favoriteVideos == null) {
            favoriteVideos = new ArrayList<>();
        }
        // Uses the same substring matching and index step-back as removeFavoriteArticle. This
        // delete request carries no token.
        for (int i = 0; i < favoriteVideos.size(); i++)
            if (sid.contains(favoriteVideos.get(i).getSid())) {
                favoriteVideos.remove(i);
                i--;
            }
        getService().deleteVideo(info.getAccountNumber(), sid, 0)
                .subscribeOn(Schedulers.io())
                .onErrorReturn(IgnoreRemoveVideoErrorFunc.getInstance())
                .subscribe();
    }

    static Object ignoreRemoveVideoError(Throwable throwable) {
        return null;
    }

    /**
     * Matches by exact equality, unlike the substring test in removal. A null sid or a null cache
     * gives false. It reads only the cache and never the server.
     */
    public static boolean isArticleFavorited(String sid) {
        if (sid != null && favoriteArticles != null) {
            for (FavoriteArticle article : favoriteArticles) {
                if (sid.equals(article.getArticleSid()))
                    return true;
            }

        }
        return false;
    }

    /**
     * Does the same exact-match lookup over the video cache.
     */
    public static boolean isVideoFavorited(String sid) {
        if (sid != null && favoriteVideos != null) {
            for (FavoriteVideo video : favoriteVideos) {
                if (sid.equals(video.getSid()))
                    return true;
            }

        }
        return false;
    }

    /**
     * Empties both caches in place and sends nothing to the server.
     */
    public static void clearFavorites() {
        if (favoriteArticles != null) {
            favoriteArticles.clear();
        }
        if (favoriteVideos != null){
            favoriteVideos.clear();
        }
    }

    /**
     * Paths with a leading slash resolve from the host root and ignore any path in getUrlUc(). The
     * few without one resolve relative to that base path.
     */
    public interface UserDataService {

        @FormUrlEncoded
        @POST("/Service/batchAddHistory")
        Observable<ResponseBody> batchAddHistory(@Field("userType") String userType,
                                                    @Field("uid") String uid,
                                                    @Field("data") String data,
                                                    @Field("token") String token);

        /**
         * userType goes in the query string, while uid, sids and token go in the form body.
         */
        @FormUrlEncoded
        @POST("/Service/batchDelHistory")
        Observable<ResponseBody> deleteSubjectItems(@Query("userType") String userType,
                                                    @Field("uid") String uid,
                                                    @Field("sids") String sids,
                                                    @Field("token") String token);

        @GET("/Service/getArticles")
        Observable<List<FavoriteArticle>> getFavoriteArticles(@Query("uid") String uid);

        @GET("/Service/getCollectsAll")
        Observable<List<FavoriteVideo>> getFavoriteVideos(@Query("uid") String uid,
                                                                   @Query("userType") String userType,
                                                                   @Query("token") String token,
                                                                   @Query("flag") boolean flag);

        @GET("/Service/checkIsNew")
        Observable<CheckIsNew> checkIsNew(@Query("uid") String uid,
                                                   @Query("userType") String userType,
                                                   @Query("token") String token);

        @GET("/Service/getPraiseTimes")
        Observable<List<ArticlePraise>> getArticlePraise(@Query("article_sids") String sids);

        @GET("/Service/getHistories")
        Observable<List<SubjectItem>> getSubjectItems(@Query("userType") String userType,
                                                              @Query("uid") String uid,
                                                              @Query("token") String token);

        @GET("Service/addArticle")
        Observable<Object> addArticle(@Query("uid") String uid,
                                               @Query("token") String token,
                                               @Query("article_sid") String sid,
                                               @Query("img_url") String coverUrl,
                                               @Query("title") String coverTitle,
                                               @Query("tag") String categoryName,
                                               @Query("tag_color") String categoryColor);

        @GET("/Service/delArticle")
        Observable<String> deleteArticle(@Query("uid") String uid,
                                                  @Query("token") String token,
                                                  @Query("article_sid") String sid,
                                                  @Query("type") int type);

        @GET("Service/addCollect")
        Observable<Object> addCollect(@Query("uid") String uid,
                                               @Query("sid") String sid,
                                               @Query("token") String token,
                                               @Query("browseEpisode") String episode);

        @GET("Service/delVideo")
        Observable<Object> deleteVideo(@Query("uid") String uid,
                                                @Query("sid") String sid,
                                                @Query("type") int type);
    }
}
