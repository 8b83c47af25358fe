/*
 * Singleton error callback for fetchFavoriteVideosWithEvent. It casts the error to Throwable and
 * forwards it to postFavoriteVideosWithEventError, which posts a -1 video holder.
 */
package com.quadarix.network.api.user;

final class FavoriteVideosWithEventErrorAction implements rx.functions.Action1 {
    private static final FavoriteVideosWithEventErrorAction INSTANCE = new FavoriteVideosWithEventErrorAction();

    private FavoriteVideosWithEventErrorAction() {}

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        UserDataApi.postFavoriteVideosWithEventError((Throwable) o);
    }
}
