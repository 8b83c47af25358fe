/*
 * Singleton error callback for UserDataApi.fetchFavoriteArticles. It casts the error to Throwable
 * and forwards it to postFavoriteArticlesError, which posts a -1 holder.
 */
package com.quadarix.network.api.user;

final class FavoriteArticlesErrorAction implements rx.functions.Action1 {
    private static final FavoriteArticlesErrorAction INSTANCE = new FavoriteArticlesErrorAction();

    private FavoriteArticlesErrorAction() {}

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        UserDataApi.postFavoriteArticlesError((Throwable) o);
    }
}
