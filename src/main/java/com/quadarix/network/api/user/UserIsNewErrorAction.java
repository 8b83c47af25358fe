/*
 * Singleton error callback for UserDataApi.checkIsNew. It forwards the Throwable to
 * postIsNewError, which posts BooleanBox(false).
 */
package com.quadarix.network.api.user;

final class UserIsNewErrorAction implements rx.functions.Action1 {
    private static final UserIsNewErrorAction INSTANCE = new UserIsNewErrorAction();

    private UserIsNewErrorAction() {}

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        UserDataApi.postIsNewError((Throwable) o);
    }
}
