package com.quadarix.activity.cache.realm;

import android.content.Context;

import io.realm.o;

public abstract class RealmStore {

    /**
     * Sets the default Realm configuration when the store is built, so getRealm() uses it.
     */
    public RealmStore(final Context context) {
        o.d(new io.realm.r.a_2(context)
                .a()
                .c());
    }

    /**
     * Returns a new default instance on every call; each one must be closed by the caller.
     */
    protected o getRealm() {
        return o.x();
    }

    /**
     * Closes only the instance it obtains itself.
     */
    public void closeRealm() {
        o.x().close();
    }
}
