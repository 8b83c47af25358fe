/*
 * Stateless singleton success callback for AccountApi.checkIsNew. It casts the emitted value to
 * CheckIsNew and passes it to AccountApi.postIsNewResult.
 */
package com.quadarix.network.api.user;

import com.quadarix.model.persistence.CheckIsNew;

final class AccountIsNewSuccessAction implements rx.functions.Action1 {
    private static final AccountIsNewSuccessAction INSTANCE = new AccountIsNewSuccessAction();

    private AccountIsNewSuccessAction() {}

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        AccountApi.postIsNewResult((CheckIsNew) o);
    }
}
