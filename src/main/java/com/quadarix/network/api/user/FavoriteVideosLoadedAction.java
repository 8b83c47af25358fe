/*
 * Singleton success callback for fetchFavoriteVideos. It casts the emission to a List and forwards
 * it to postFavoriteVideos, which posts it and replaces the video cache.
 */
package com.quadarix.network.api.user;

import java.util.List;

final class FavoriteVideosLoadedAction implements rx.functions.Action1 {
    private static final FavoriteVideosLoadedAction INSTANCE = new FavoriteVideosLoadedAction();

    private FavoriteVideosLoadedAction() {}

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        UserDataApi.postFavoriteVideos((List<?>) o);
    }
}
