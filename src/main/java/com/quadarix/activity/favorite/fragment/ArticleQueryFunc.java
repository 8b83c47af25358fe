/*
 * Rx mapping step for the favorite-article fragment: each emitted value is cast to String and
 * replaced by whatever the fragment's fetchArticles returns for it.
 */
package com.quadarix.activity.favorite.fragment;

import rx.functions.Func1;

final class ArticleQueryFunc implements Func1 {
    private final FavoriteArticleFragment fragment;

    private ArticleQueryFunc(FavoriteArticleFragment fragment) {
        this.fragment = fragment;
    }

    public static Func1 create(FavoriteArticleFragment fragment) {
        return new ArticleQueryFunc(fragment);
    }

    @Override // rx.functions.Func1
    public Object call(Object obj) {
        return this.fragment.fetchArticles((String) obj);
    }
}
