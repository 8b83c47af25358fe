/*
 * Realm transaction that holds an image id, remote URL and local path. When executed, it calls
 * CacheStatusDB.startTaskInRealm, which sets an existing idle or downloading record to downloading
 * or creates a new downloading one.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class StartTaskTransaction implements Realm.Transaction {
    private final String remoteUrl;
    private final String imageId;
    private final String localPath;

    private StartTaskTransaction(final String imageId, final String remoteUrl, final String localPath) {
        this.imageId = imageId;
        this.remoteUrl = remoteUrl;
        this.localPath = localPath;
    }

    public static Realm.Transaction create(final String imageId, final String remoteUrl, final String localPath) {
        return new StartTaskTransaction(imageId, remoteUrl, localPath);
    }

    @Override
    public void execute(Realm realm) {
        CacheStatusDB.startTaskInRealm(imageId, remoteUrl, localPath, realm);
    }
}
