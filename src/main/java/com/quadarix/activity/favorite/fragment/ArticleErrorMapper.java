/*
 * Wraps FavoriteArticleFragment.nullOnError as one shared RxJava Func1, so an error in the article
 * delete chain becomes a null item instead of ending the stream.
 */
package com.quadarix.activity.favorite.fragment;

import rx.functions.Func1;

final class ArticleErrorMapper implements Func1 {

    private static final ArticleErrorMapper INSTANCE = new ArticleErrorMapper();

    private ArticleErrorMapper() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object throwable) {
        return FavoriteArticleFragment.nullOnError((Throwable) throwable);
    }
}
