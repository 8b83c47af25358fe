package com.quadarix.activity.cache.realm;

import io.realm.o;

/**
 * Wraps resetTasksByPid so it runs inside one Realm transaction.
 */
final class ResetByPidTransaction implements o.a_2 {
    private final String pid;

    private ResetByPidTransaction(String pid) {
        this.pid = pid;
    }

    public static o.a_2 create(String pid) {
        return new ResetByPidTransaction(pid);
    }

    @Override
    public void a(o realm) {
        CacheStatusDB.resetTasksByPid(pid, realm);
    }
}
