package com.quadarix.network.api.user;

/**
 * Swallows remove-article errors as a null String so the chain ends without reaching onError.
 */
final class IgnoreRemoveArticleErrorFunc implements rx.c.o {
    private static final IgnoreRemoveArticleErrorFunc INSTANCE = new IgnoreRemoveArticleErrorFunc();

    private IgnoreRemoveArticleErrorFunc() {}

    public static rx.c.o getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return UserDataApi.ignoreRemoveArticleError((Throwable) o);
    }
}
