/*
 * Singleton onErrorReturn function for removeFavoriteArticle. Through ignoreRemoveArticleError it
 * maps any error to a null String, so the failure is dropped.
 */
package com.quadarix.network.api.user;

final class IgnoreRemoveArticleErrorFunc implements rx.functions.Func1 {
    private static final IgnoreRemoveArticleErrorFunc INSTANCE = new IgnoreRemoveArticleErrorFunc();

    private IgnoreRemoveArticleErrorFunc() {}

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return UserDataApi.ignoreRemoveArticleError((Throwable) o);
    }
}
