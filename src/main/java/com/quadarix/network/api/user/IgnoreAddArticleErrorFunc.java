/*
 * Singleton onErrorReturn function for addFavoriteArticle. It replaces any error with the null
 * from ignoreAddArticleError, so a failed add is silently dropped.
 */
package com.quadarix.network.api.user;

final class IgnoreAddArticleErrorFunc implements rx.functions.Func1 {
    private static final IgnoreAddArticleErrorFunc INSTANCE = new IgnoreAddArticleErrorFunc();

    private IgnoreAddArticleErrorFunc() {}

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return UserDataApi.ignoreAddArticleError((Throwable) o);
    }
}
