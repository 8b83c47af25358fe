package com.quadarix.network.api.user;

import java.util.List;

/**
 * Hands a plain favorite-video fetch result to UserDataApi to post and cache.
 */
final class FavoriteVideosLoadedAction implements rx.c.c_2 {
    private static final FavoriteVideosLoadedAction INSTANCE = new FavoriteVideosLoadedAction();

    private FavoriteVideosLoadedAction() {}

    public static rx.c.c_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        UserDataApi.postFavoriteVideos((List<?>) o);
    }
}
