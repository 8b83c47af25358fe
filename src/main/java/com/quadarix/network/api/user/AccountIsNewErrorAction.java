/*
 * Stateless singleton error callback for AccountApi.checkIsNew. It casts the error to Throwable
 * and hands it to AccountApi.postIsNewError.
 */
package com.quadarix.network.api.user;

final class AccountIsNewErrorAction implements rx.functions.Action1 {
    private static final AccountIsNewErrorAction INSTANCE = new AccountIsNewErrorAction();

    private AccountIsNewErrorAction() {}

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        AccountApi.postIsNewError((Throwable) o);
    }
}
