/*
 * Realm transaction that holds an image id, remote URL and local path. When executed, it calls
 * CacheStatusDB.toggleTaskInRealm, which switches a record between idle and downloading or creates
 * a new downloading one.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class ToggleTaskTransaction implements Realm.Transaction {
    private final String imageId;
    private final String remoteUrl;
    private final String localPath;

    private ToggleTaskTransaction(final String imageId, final String remoteUrl, final String localPath) {
        this.imageId = imageId;
        this.remoteUrl = remoteUrl;
        this.localPath = localPath;
    }

    public static Realm.Transaction create(String imageId, String remoteUrl, String localPath) {
        return new ToggleTaskTransaction(imageId, remoteUrl, localPath);
    }

    @Override
    public void execute(Realm realm) {
        CacheStatusDB.toggleTaskInRealm(imageId, remoteUrl, localPath, realm);
    }

}
