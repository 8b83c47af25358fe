// Stand-in for Realm Java before 2.0 (io.realm): the live result of a query. Results made on a
// Looper thread are brought up to date by the Realm after each commit that changes their class,
// and then tell their listeners; results made on other threads re-run their query when read after
// a commit.
package io.realm;

import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * No check of the calling thread is made here, unlike Realm, which throws IllegalStateException
 * when results are read from a thread other than the one that created them.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final MemoryStore store;
    private final Class<E> clazz;
    private final List<RealmQuery.Condition> conditions;
    private final String sortField;
    private final Sort sortOrder;
    private final Looper looper;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private volatile List<E> rows;
    private long version;

    RealmResults(MemoryStore store, Class<E> clazz, List<RealmQuery.Condition> conditions,
                 String sortField, Sort sortOrder) {
        this.store = store;
        this.clazz = clazz;
        this.conditions = new ArrayList<>(conditions);
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        this.looper = Looper.myLooper();
        load();
        if (looper != null) {
            store.register(this);
        }
    }

    private void load() {
        version = store.version();
        rows = store.query(clazz, conditions, sortField, sortOrder);
    }

    private List<E> rows() {
        if (looper == null && version != store.version()) {
            load();
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /**
     * Iterates over the rows as they are when iteration starts, so objects may be deleted inside
     * the loop.
     */
    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        MemoryStore.field(clazz, fieldName);
        return new RealmResults<>(store, clazz, conditions, fieldName, sortOrder);
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        if (looper == null) {
            throw new IllegalStateException("You can't register a listener from a non-Looper thread or IntentService thread.");
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        listeners.remove(listener);
    }

    Class<E> getTableClass() {
        return clazz;
    }

    Looper getLooper() {
        return looper;
    }

    /**
     * Runs on the results' own Looper thread.
     */
    void update() {
        load();
        for (RealmChangeListener<RealmResults<E>> listener : listeners) {
            listener.onChange(this);
        }
    }
}
