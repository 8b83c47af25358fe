// Stand-in for Realm Java before 2.0 (io.realm): the sort order of RealmResults.sort.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
