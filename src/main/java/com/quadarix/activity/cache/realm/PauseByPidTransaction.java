/*
 * Realm transaction that holds one pid and, when executed, moves that pid's downloading records to
 * paused through CacheStatusDB.pauseTasksByPid.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class PauseByPidTransaction implements Realm.Transaction {
    private final String pid;

    private PauseByPidTransaction(String pid) {
        this.pid = pid;
    }

    public static Realm.Transaction create(String pid) {
        return new PauseByPidTransaction(pid);
    }

    @Override
    public void execute(Realm realm) {
        CacheStatusDB.pauseTasksByPid(pid, realm);
    }
}
