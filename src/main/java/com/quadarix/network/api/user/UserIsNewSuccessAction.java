/*
 * Singleton success callback for UserDataApi.checkIsNew. It casts the emission to CheckIsNew and
 * passes it to postIsNewResult, which posts its flag.
 */
package com.quadarix.network.api.user;

import com.quadarix.model.persistence.CheckIsNew;

final class UserIsNewSuccessAction implements rx.functions.Action1 {
    private static final UserIsNewSuccessAction INSTANCE = new UserIsNewSuccessAction();

    private UserIsNewSuccessAction() {}

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        UserDataApi.postIsNewResult((CheckIsNew) o);
    }
}
