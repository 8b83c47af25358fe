/*
 * Realm transaction that applies a status string to a task id. The factory captures both values,
 * and execute passes them with the transaction's Realm to the static
 * DownloadRealmStore.applyTaskStatus, so the update commits as one write.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class StringPairCallback implements Realm.Transaction {
    private final String taskId;
    private final String status;

    private StringPairCallback(final String taskId, final String status) {
        this.taskId = taskId;
        this.status = status;
    }

    public static Realm.Transaction of(final String taskId, final String status) {
        return create(taskId, status);
    }

    private static Realm.Transaction create(final String taskId, final String status) {
        return new StringPairCallback(taskId, status);
    }

    @Override
    public void execute(final Realm realm) {
        DownloadRealmStore.applyTaskStatus(this.taskId, this.status, realm);
    }
}
