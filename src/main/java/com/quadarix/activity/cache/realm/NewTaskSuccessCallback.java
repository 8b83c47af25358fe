/*
 * Single-instance success handler for the task insert; it calls ignoreNewSuccess, an empty method,
 * so a successful insert triggers no follow-up.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class NewTaskSuccessCallback implements Realm.Transaction.OnSuccess {
    private NewTaskSuccessCallback() {
    }

    private static final NewTaskSuccessCallback INSTANCE = new NewTaskSuccessCallback();

    public static Realm.Transaction.OnSuccess getInstance() {
        return INSTANCE;
    }

    @Override
    public void onSuccess() {
        DownloadRealmStore.ignoreNewSuccess();
    }
}
