package com.quadarix.network.api.user;

/**
 * Error callback for UserDataApi's new-user check; any failure posts false.
 */
final class UserIsNewErrorAction implements rx.c.c_2 {
    private static final UserIsNewErrorAction INSTANCE = new UserIsNewErrorAction();

    private UserIsNewErrorAction() {}

    public static rx.c.c_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        UserDataApi.postIsNewError((Throwable) o);
    }
}
