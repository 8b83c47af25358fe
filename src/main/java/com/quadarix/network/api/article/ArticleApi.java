/*
 * Retrofit declaration of the article endpoints, resolved against the metis base URL that
 * ArticleApiProvider supplies. Each method returns an RxJava Observable. Four calls wrap their
 * payload in HttpResult, and the share call returns the raw ResponseBody for the caller to read.
 * Cache-Control is fixed on the category list and article detail, and the caller passes it in for
 * discovery and daily posts.
 */
package com.quadarix.network.api.article;

import com.quadarix.model.DiscoveryItem;
import com.quadarix.model.PostItem;
import com.quadarix.model.ArticleDailyResponse;
import com.quadarix.model.article.ArticleContent;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

public interface ArticleApi {
    /**
     * page_size is fixed at 100 in the path, so callers move through results only with page_num.
     */
    @GET("metis_interface/article/category?page_size=100")
    @Headers({"Cache-Control: max-age=60"})
    Observable<com.quadarix.network.HttpResult<List<PostItem>>> getArticleList(@Query("tag_id") String tagId, @Query("page_num") int pageNum);

    @GET("metis_interface/category/info")
    Observable<com.quadarix.network.HttpResult<List<DiscoveryItem>>> getDiscoveryList(@Header("Cache-Control") String cacheControl);

    @GET("metis_interface/article/daily")
    Observable<com.quadarix.network.HttpResult<ArticleDailyResponse.DailyArticleList>> getDailyPosts(
            @Header("Cache-Control") String cacheControl,
            @Query("pre_date") long preDate,
            @Query("page_size") int pageSize,
            @Query("pub_status") int pubStatus);

    /**
     * Detail responses may be cached for a day (86400 seconds), against one minute for category
     * lists.
     */
    @GET("metis_interface/article/articleDetail")
    @Headers({"Cache-Control: max-age=86400"})
    Observable<com.quadarix.network.HttpResult<List<ArticleContent>>> getArticleDetail(@Query("article_sid") String sid);

    @GET("metis_interface/article/articleShare")
    Observable<ResponseBody> getArticleShare(@Query("article_sid") String sid);
}
