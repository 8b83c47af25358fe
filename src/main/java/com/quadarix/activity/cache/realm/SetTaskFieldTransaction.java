package com.quadarix.activity.cache.realm;

import io.realm.Realm;

/**
 * Transaction that stores a value in the summary field of the task whose source is taskId; the
 * task must exist or the write throws and rolls back.
 */
final class SetTaskFieldTransaction implements Realm.Transaction {
    private final String taskId;
    private final String value;

    private SetTaskFieldTransaction(String taskId, String value) {
        this.taskId = taskId;
        this.value = value;
    }

    public static Realm.Transaction of(String taskId, String value) {
        return new SetTaskFieldTransaction(taskId, value);
    }

    @Override
    public void execute(Realm realm) {
        DownloadRealmStore.applyTaskField(taskId, value, realm);
    }
}
