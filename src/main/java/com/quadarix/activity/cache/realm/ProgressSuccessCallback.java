/*
 * Single-instance success handler for progress writes; it calls ignoreProgressSuccess, an empty
 * method, so a committed update triggers nothing further.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class ProgressSuccessCallback implements Realm.Transaction.OnSuccess {
    private ProgressSuccessCallback() {
    }

    private static final ProgressSuccessCallback INSTANCE = new ProgressSuccessCallback();

    public static Realm.Transaction.OnSuccess getInstance() {
        return INSTANCE;
    }

    @Override
    public void onSuccess() {
        DownloadRealmStore.ignoreProgressSuccess();
    }
}
