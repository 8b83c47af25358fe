package com.quadarix.network.api.user;

/**
 * Swallows add-article errors by mapping them to null, so nothing is delivered to onError.
 */
final class IgnoreAddArticleErrorFunc implements rx.c.o {
    private static final IgnoreAddArticleErrorFunc INSTANCE = new IgnoreAddArticleErrorFunc();

    private IgnoreAddArticleErrorFunc() {}

    public static rx.c.o getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return UserDataApi.ignoreAddArticleError((Throwable) o);
    }
}
