/*
 * Adapts an RxJava error callback to the favorite-article fragment: each emitted Throwable is cast
 * and handed to its onLoadError, so the fragment handles all load errors.
 */
package com.quadarix.activity.favorite.fragment;

import rx.functions.Action1;

final class ArticleErrorAction implements Action1 {
    private final FavoriteArticleFragment fragment;

    private ArticleErrorAction(FavoriteArticleFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(FavoriteArticleFragment fragment) {
        return new ArticleErrorAction(fragment);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        this.fragment.onLoadError((Throwable) obj);
    }
}
