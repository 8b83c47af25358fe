/*
 * Realm transaction that holds one pid and, when executed, moves that pid's downloading records
 * back to idle through CacheStatusDB.resetTasksByPid.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class ResetByPidTransaction implements Realm.Transaction {
    private final String pid;

    private ResetByPidTransaction(String pid) {
        this.pid = pid;
    }

    public static Realm.Transaction create(String pid) {
        return new ResetByPidTransaction(pid);
    }

    @Override
    public void execute(Realm realm) {
        CacheStatusDB.resetTasksByPid(pid, realm);
    }
}
