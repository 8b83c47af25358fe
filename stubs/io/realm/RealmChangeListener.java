// Stand-in for Realm Java before 2.0 (io.realm): told when the results it listens to have changed.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
