// Stand-in for Realm Java before 2.0 (io.realm): a query over the objects of one model class,
// matching fields by name.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final MemoryStore store;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(MemoryStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // Only fields of the class itself are found, so a dotted link path, which Realm accepts,
        // fails here as an unknown field.
        Field field = MemoryStore.field(clazz, fieldName);
        if (field.getType() != String.class) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was STRING, expected " + field.getType().getSimpleName() + ".");
        }
        conditions.add(new Condition(field, value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        Field field = MemoryStore.field(clazz, fieldName);
        Class<?> type = field.getType();
        if (type != int.class && type != long.class && type != short.class && type != byte.class
                && type != Integer.class && type != Long.class && type != Short.class && type != Byte.class) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was INTEGER, expected " + type.getSimpleName() + ".");
        }
        conditions.add(new Condition(field, value));
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(store, clazz, conditions, null, Sort.ASCENDING);
    }

    /**
     * The first matching object in insertion order, or null when none matches.
     */
    public E findFirst() {
        List<E> rows = store.query(clazz, conditions, null, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static final class Condition {
        private final Field field;
        private final Object value;

        Condition(Field field, Object value) {
            this.field = field;
            this.value = value;
        }

        boolean matches(Object object) {
            Object actual = MemoryStore.get(field, object);
            if (value == null || actual == null) {
                return value == actual;
            }
            if (value instanceof Number) {
                return ((Number) value).longValue() == ((Number) actual).longValue();
            }
            return value.equals(actual);
        }
    }
}
