// Stand-in for Realm Java before 2.0 (io.realm): base class of the model classes. An object made
// by Realm.createObject belongs to the in-memory store until it is deleted.
package io.realm;

public abstract class RealmObject {
    transient MemoryStore store;
    transient boolean removed;

    /**
     * Removes the object from its Realm and from every RealmList that holds it.
     */
    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (removed) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        store.delete(this);
    }

    /**
     * False once the object has been deleted; an object Realm does not manage is always valid.
     */
    public final boolean isValid() {
        return store == null || !removed;
    }
}
