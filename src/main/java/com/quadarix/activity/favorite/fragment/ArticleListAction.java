/*
 * Rx success callback for the favorite-article fragment: each emitted value is cast to a raw List
 * and passed to onArticlesLoaded, so a non-List value would throw ClassCastException.
 */
package com.quadarix.activity.favorite.fragment;

import java.util.List;

import rx.functions.Action1;

final class ArticleListAction implements Action1 {
    private final FavoriteArticleFragment fragment;

    private ArticleListAction(FavoriteArticleFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(FavoriteArticleFragment fragment) {
        return new ArticleListAction(fragment);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        this.fragment.onArticlesLoaded((List) obj);
    }
}
