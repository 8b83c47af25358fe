// Stand-in for Hawk 1.x's HawkBuilder (com.orhanobut:hawk): sets up the storage Hawk keeps its
// values in. Values are stored unencrypted.
package com.orhanobut.hawk;

import android.content.Context;

public class HawkBuilder {

    private static final String PREFERENCES_NAME = "Hawk";

    public enum EncryptionMethod {
        NO_ENCRYPTION
    }

    private final Context context;
    private Storage storage;

    public HawkBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Storage newSharedPrefStorage(Context context) {
        return new SharedPreferencesStorage(
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
    }

    // Values are never encrypted, the only method there is.
    public HawkBuilder setEncryptionMethod(EncryptionMethod encryptionMethod) {
        return this;
    }

    public HawkBuilder setStorage(Storage storage) {
        this.storage = storage;
        return this;
    }

    // Nothing is logged, the only level there is.
    public HawkBuilder setLogLevel(LogLevel logLevel) {
        return this;
    }

    public void build() {
        Hawk.setStorage(storage != null ? storage : newSharedPrefStorage(context));
    }
}
