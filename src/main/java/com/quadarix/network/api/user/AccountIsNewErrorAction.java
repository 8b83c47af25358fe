package com.quadarix.network.api.user;

/**
 * Error callback for the account new-user check; forwards the Throwable to post false.
 */
final class AccountIsNewErrorAction implements rx.c.c_2 {
    private static final AccountIsNewErrorAction INSTANCE = new AccountIsNewErrorAction();

    private AccountIsNewErrorAction() {}

    public static rx.c.c_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        AccountApi.postIsNewError((Throwable) o);
    }
}
