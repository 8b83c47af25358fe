package com.quadarix.activity.cache.realm;

import io.realm.o;

/**
 * Wraps pauseTasksByPid so it runs inside one Realm transaction.
 */
final class PauseByPidTransaction implements o.a_2 {
    private final String pid;

    private PauseByPidTransaction(String pid) {
        this.pid = pid;
    }

    public static o.a_2 create(String pid) {
        return new PauseByPidTransaction(pid);
    }

    @Override
    public void a(o realm) {
        CacheStatusDB.pauseTasksByPid(pid, realm);
    }
}
