/*
 * Error handler for the task insert, bound to one DownloadInfo; any failure goes through
 * runReportFailure, which drops that task's id from CacheStatusDB.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class FailureReportCallback implements Realm.Transaction.OnError {
    private final DownloadInfo info;

    private FailureReportCallback(DownloadInfo info) {
        this.info = info;
    }

    public static Realm.Transaction.OnError of(DownloadInfo info) {
        return new FailureReportCallback(info);
    }

    @Override
    public void onError(Throwable throwable) {
        DownloadRealmStore.runReportFailure(info, throwable);
    }
}
