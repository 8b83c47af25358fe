/*
 * Singleton success callback for fetchFavoriteArticles. It casts the emission to a List and
 * forwards it to postFavoriteArticles, which posts it and replaces the article cache.
 */
package com.quadarix.network.api.user;

import java.util.List;

final class FavoriteArticlesLoadedAction implements rx.functions.Action1 {
    private static final FavoriteArticlesLoadedAction INSTANCE = new FavoriteArticlesLoadedAction();

    private FavoriteArticlesLoadedAction() {}

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        UserDataApi.postFavoriteArticles((List<?>) o);
    }
}
