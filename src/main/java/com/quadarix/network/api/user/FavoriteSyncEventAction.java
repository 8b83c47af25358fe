/*
 * Singleton callback for uploadHistory. It forwards the response, which is null after a swallowed
 * error, to postHistorySyncEvent, and that posts IntHolder(0) in either case.
 */
package com.quadarix.network.api.user;

import okhttp3.ResponseBody;

final class FavoriteSyncEventAction implements rx.functions.Action1 {
    private static final FavoriteSyncEventAction INSTANCE = new FavoriteSyncEventAction();

    private FavoriteSyncEventAction() {}

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        UserDataApi.postHistorySyncEvent((ResponseBody) o);
    }
}
