/*
 * Singleton callback for syncHistory. It forwards the upload response to clearLocalHistory, which
 * wipes stored play history only when that response is non-null.
 */
package com.quadarix.network.api.user;

import okhttp3.ResponseBody;

final class HistoryClearAction implements rx.functions.Action1 {
    private static final HistoryClearAction INSTANCE = new HistoryClearAction();

    private HistoryClearAction() {}

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        UserDataApi.clearLocalHistory((ResponseBody) o);
    }
}
