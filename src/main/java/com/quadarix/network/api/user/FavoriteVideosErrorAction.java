/*
 * Singleton error callback for UserDataApi.fetchFavoriteVideos. It casts the error to Throwable
 * and forwards it to postFavoriteVideosError.
 */
package com.quadarix.network.api.user;

final class FavoriteVideosErrorAction implements rx.functions.Action1 {
    private static final FavoriteVideosErrorAction INSTANCE = new FavoriteVideosErrorAction();

    private FavoriteVideosErrorAction() {}

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        UserDataApi.postFavoriteVideosError((Throwable) o);
    }
}
