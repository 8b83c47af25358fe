package com.quadarix.network.api.user;

/**
 * Reports a favorite-article fetch failure as a holder with code -1; the cache stays unchanged.
 */
final class FavoriteArticlesErrorAction implements rx.c.c_2 {
    private static final FavoriteArticlesErrorAction INSTANCE = new FavoriteArticlesErrorAction();

    private FavoriteArticlesErrorAction() {}

    public static rx.c.c_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        UserDataApi.postFavoriteArticlesError((Throwable) o);
    }
}
