/*
 * Realm write keyed by one task id; when run it passes that id and the transaction's Realm to
 * CacheStatusDB.finishTaskInRealm.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class DeleteTaskTransaction implements Realm.Transaction {
    private final String taskId;

    private DeleteTaskTransaction(String taskId) {
        this.taskId = taskId;
    }

    public static Realm.Transaction create(String taskId) {
        return new DeleteTaskTransaction(taskId);
    }

    @Override
    public void execute(Realm realm) {
        CacheStatusDB.finishTaskInRealm(taskId, realm);
    }
}
