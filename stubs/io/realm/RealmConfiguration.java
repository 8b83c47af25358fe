// Stand-in for Realm Java before 2.0 (io.realm): names the in-memory store a Realm opens.
package io.realm;

import android.content.Context;

public class RealmConfiguration {
    private final String name;

    private RealmConfiguration(Builder builder) {
        this.name = builder.name;
    }

    String getName() {
        return name;
    }

    public static class Builder {
        private String name = "default.realm";

        /**
         * Only checked for null here; Realm uses the context to find the app's files folder.
         */
        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("A non-null Context must be provided");
            }
        }

        /**
         * The store lives in memory and starts empty in each process, so there is never an old
         * schema to migrate.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
