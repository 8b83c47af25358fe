/*
 * Singleton success callback for fetchFavoriteVideosWithEvent. It forwards the list to
 * postFavoriteVideosWithEvent, which posts the list, then a BooleanBox(false), then replaces the
 * video cache.
 */
package com.quadarix.network.api.user;

import java.util.List;

final class FavoriteVideosWithEventLoadedAction implements rx.functions.Action1 {
    private static final FavoriteVideosWithEventLoadedAction INSTANCE = new FavoriteVideosWithEventLoadedAction();

    private FavoriteVideosWithEventLoadedAction() {}

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        UserDataApi.postFavoriteVideosWithEvent((List<?>) o);
    }
}
