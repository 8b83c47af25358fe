package com.quadarix.network.api.user;

/**
 * Reports failure of the plain favorite-video fetch as a holder with code -1.
 */
final class FavoriteVideosErrorAction implements rx.c.c_2 {
    private static final FavoriteVideosErrorAction INSTANCE = new FavoriteVideosErrorAction();

    private FavoriteVideosErrorAction() {}

    public static rx.c.c_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        UserDataApi.postFavoriteVideosError((Throwable) o);
    }
}
