/*
 * Base for Realm-backed stores. Building any subclass sets the process-wide default Realm
 * configuration, which deletes the database whenever a migration would be needed. Both helper
 * methods work on that default instance.
 */
package com.quadarix.activity.cache.realm;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public abstract class RealmStore {

    public RealmStore(final Context context) {
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder(context)
                .deleteRealmIfMigrationNeeded()
                .build());
    }

    protected Realm getRealm() {
        return Realm.getDefaultInstance();
    }

    public void closeRealm() {
        Realm.getDefaultInstance().close();
    }
}
