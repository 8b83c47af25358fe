/*
 * Realm write keyed by one task id; when run it passes that id and the transaction's Realm to
 * CacheStatusDB.resetTaskInRealm.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class DeleteGroupTransaction implements Realm.Transaction {
    private final String taskId;

    private DeleteGroupTransaction(String taskId) {
        this.taskId = taskId;
    }

    public static Realm.Transaction create(String taskId) {
        return new DeleteGroupTransaction(taskId);
    }

    @Override
    public void execute(Realm realm) {
        CacheStatusDB.resetTaskInRealm(taskId, realm);
    }
}
