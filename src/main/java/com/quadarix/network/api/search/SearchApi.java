/*
 * Declares the full-text search GET endpoints, each taking its keyword from the query string; only
 * the video search is paged, through page_index and page_size. The paths have no leading slash, so
 * they resolve under the search base URL set in SearchApiFactory. Hot keywords come back as a list
 * of string maps.
 */
package com.quadarix.network.api.search;

import com.quadarix.model.ArticleListResponse;
import com.quadarix.model.SearchResult;
import com.quadarix.model.VideoListResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchApi {

    @GET("fullsearch/gather")
    Call<SearchResult> searchGather(@Query("keyword") String keyword);

    @GET("fullsearch/hotkeyword")
    Call<List<Map<String, String>>> hotKeywords();

    @GET("fullsearch/video")
    Call<VideoListResponse> searchVideo(@Query("keyword") String keyword,
                                        @Query("page_index") int pageIndex,
                                        @Query("page_size") int pageSize);

    @GET("fullsearch/article")
    Call<ArticleListResponse> searchArticle(@Query("keyword") String keyword);
}
