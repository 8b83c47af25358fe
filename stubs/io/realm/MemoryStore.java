// Stand-in for Realm Java before 2.0 (io.realm): the in-memory database behind every Realm of one
// configuration. It keeps one table of objects per model class, lets one write transaction run at
// a time, rolls a failed transaction back, and after each commit refreshes the live results of
// the classes that changed on the threads that own them.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

final class MemoryStore {
    private static final Map<String, MemoryStore> STORES = new HashMap<>();
    private static final Map<Class<?>, Field[]> FIELDS = new ConcurrentHashMap<>();
    private static final Map<Looper, Handler> HANDLERS = new HashMap<>();

    private final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private final List<WeakReference<RealmResults<?>>> liveResults = new ArrayList<>();
    private volatile long version;
    // State at the start of the running write transaction, to roll back to.
    private Map<Class<?>, List<RealmObject>> savedTables;
    private Map<RealmObject, Object[]> savedValues;

    static synchronized MemoryStore get(RealmConfiguration configuration) {
        MemoryStore store = STORES.get(configuration.getName());
        if (store == null) {
            store = new MemoryStore();
            STORES.put(configuration.getName(), store);
        }
        return store;
    }

    long version() {
        return version;
    }

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    void beginTransaction() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
        savedTables = new HashMap<>();
        savedValues = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
            savedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
            for (RealmObject object : table.getValue()) {
                savedValues.put(object, readValues(object));
            }
        }
    }

    void commitTransaction() {
        checkInTransaction();
        Set<Class<?>> changed = new HashSet<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
            List<RealmObject> before = savedTables.get(table.getKey());
            if (!sameObjects(before, table.getValue())) {
                changed.add(table.getKey());
                continue;
            }
            for (RealmObject object : table.getValue()) {
                if (!Objects.deepEquals(savedValues.get(object), readValues(object))) {
                    changed.add(table.getKey());
                    break;
                }
            }
        }
        savedTables = null;
        savedValues = null;
        if (!changed.isEmpty()) {
            version++;
        }
        writeLock.unlock();
        if (!changed.isEmpty()) {
            notifyResults(changed);
        }
    }

    void cancelTransaction() {
        checkInTransaction();
        for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
            List<RealmObject> before = savedTables.get(table.getKey());
            for (RealmObject object : table.getValue()) {
                if (!savedValues.containsKey(object)) {
                    object.store = null;
                }
            }
            table.getValue().clear();
            if (before != null) {
                table.getValue().addAll(before);
            }
        }
        for (Map.Entry<RealmObject, Object[]> entry : savedValues.entrySet()) {
            entry.getKey().removed = false;
            writeValues(entry.getKey(), entry.getValue());
        }
        savedTables = null;
        savedValues = null;
        writeLock.unlock();
    }

    <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        E object;
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
            for (Field field : fields(clazz)) {
                if (field.getType() == RealmList.class && field.get(object) == null) {
                    field.set(object, new RealmList<>());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + clazz.getName(), e);
        }
        object.store = this;
        // Objects are plain shared Java instances, so any thread may read them and setters work
        // outside a transaction; Realm throws on a managed object used from another thread or
        // changed outside a write transaction.
        table(clazz).add(object);
        return object;
    }

    void delete(RealmObject object) {
        checkInTransaction();
        table(object.getClass()).remove(object);
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject owner : table) {
                for (Field field : fields(owner.getClass())) {
                    if (field.getType() == RealmList.class) {
                        RealmList<?> list = (RealmList<?>) get(field, owner);
                        if (list != null) {
                            for (Iterator<?> it = list.iterator(); it.hasNext(); ) {
                                if (it.next() == object) {
                                    it.remove();
                                }
                            }
                        }
                    }
                }
            }
        }
        object.removed = true;
    }

    /**
     * The objects of a class that meet every condition, in insertion order or sorted by one field.
     */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> query(Class<E> clazz, List<RealmQuery.Condition> conditions,
                                          final String sortField, final Sort sortOrder) {
        List<E> rows = new ArrayList<>();
        // Reads wait here for a write transaction open on another thread to end; Realm reads never
        // block on a writer and see the last committed version.
        writeLock.lock();
        try {
            for (RealmObject object : table(clazz)) {
                boolean match = true;
                for (RealmQuery.Condition condition : conditions) {
                    if (!condition.matches(object)) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    rows.add((E) object);
                }
            }
        } finally {
            writeLock.unlock();
        }
        if (sortField != null) {
            final Field field = field(clazz, sortField);
            Collections.sort(rows, (a, b) -> {
                Comparable<Object> x = (Comparable<Object>) get(field, a);
                Comparable<Object> y = (Comparable<Object>) get(field, b);
                int order = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                return sortOrder == Sort.DESCENDING ? -order : order;
            });
        }
        return rows;
    }

    void register(RealmResults<?> results) {
        synchronized (liveResults) {
            liveResults.add(new WeakReference<RealmResults<?>>(results));
        }
    }

    /**
     * Results on the committing thread are refreshed at once; results on other Looper threads are
     * refreshed by a message on their Looper, so they never change between two reads of one frame.
     */
    private void notifyResults(Set<Class<?>> changed) {
        List<RealmResults<?>> affected = new ArrayList<>();
        synchronized (liveResults) {
            for (Iterator<WeakReference<RealmResults<?>>> it = liveResults.iterator(); it.hasNext(); ) {
                RealmResults<?> results = it.next().get();
                if (results == null) {
                    it.remove();
                } else if (changed.contains(results.getTableClass())) {
                    affected.add(results);
                }
            }
        }
        Looper current = Looper.myLooper();
        for (final RealmResults<?> results : affected) {
            if (results.getLooper() == current) {
                results.update();
            } else {
                handler(results.getLooper()).post(results::update);
            }
        }
    }

    static Handler handler(Looper looper) {
        synchronized (HANDLERS) {
            Handler handler = HANDLERS.get(looper);
            if (handler == null) {
                handler = new Handler(looper);
                HANDLERS.put(looper, handler);
            }
            return handler;
        }
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    private static boolean sameObjects(List<RealmObject> a, List<RealmObject> b) {
        if (a == null) {
            return b.isEmpty();
        }
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i) != b.get(i)) {
                return false;
            }
        }
        return true;
    }

    private static Object[] readValues(RealmObject object) {
        Field[] fields = fields(object.getClass());
        Object[] values = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            Object value = get(fields[i], object);
            values[i] = value instanceof RealmList ? ((RealmList<?>) value).toArray() : value;
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private static void writeValues(RealmObject object, Object[] values) {
        Field[] fields = fields(object.getClass());
        for (int i = 0; i < fields.length; i++) {
            try {
                if (fields[i].getType() == RealmList.class && values[i] != null) {
                    RealmList<RealmObject> list = (RealmList<RealmObject>) fields[i].get(object);
                    list.clear();
                    for (Object item : (Object[]) values[i]) {
                        list.add((RealmObject) item);
                    }
                } else {
                    fields[i].set(object, values[i]);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The persisted fields of a model class: every instance field declared below RealmObject.
     */
    static Field[] fields(Class<?> clazz) {
        Field[] fields = FIELDS.get(clazz);
        if (fields == null) {
            List<Field> list = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        list.add(field);
                    }
                }
            }
            fields = list.toArray(new Field[list.size()]);
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName() + ".");
    }
}
