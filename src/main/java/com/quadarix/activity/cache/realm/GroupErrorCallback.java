/*
 * Single-instance error handler for the group save; it passes the Throwable to
 * DownloadRealmStore.ignoreGroupError, an empty method, so a failed move triggers nothing further.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class GroupErrorCallback implements Realm.Transaction.OnError {
    private GroupErrorCallback() {
    }

    private static final GroupErrorCallback INSTANCE = new GroupErrorCallback();

    public static Realm.Transaction.OnError getInstance() {
        return INSTANCE;
    }

    @Override
    public void onError(Throwable throwable) {
        DownloadRealmStore.ignoreGroupError(throwable);
    }
}
