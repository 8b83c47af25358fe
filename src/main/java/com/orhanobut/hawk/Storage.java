/*
 * Defines a key-value store with single and batch puts, reads, removal by one or several keys,
 * clear, count and contains; the boolean results report whether the operation succeeded. get is
 * generic only in its return type, so the type the caller assigns the result to decides the cast,
 * and a mismatch fails in the caller rather than in the store. A call to remove with exactly one
 * key resolves to remove(String), because Java picks a non-varargs overload before a varargs one;
 * two or more keys go to remove(String...).
 */
package com.orhanobut.hawk;

import android.util.Pair;

import java.util.List;

public interface Storage {

    /**
     * Retrieve an item with given {@code key}
     *
     * @param key is useful for persisting a value. You need
     *            to use unique keys to prevent overriding existing data
     * @param <T> Any serializable type. Primitives types are good examples
     * @return Stored value that is found by given {@code key} or null
     */
    <T> T get(String key);

    /**
     * Deletes all the data
     */
    boolean clear();

    /**
     * Puts a key-value pair into the desired storage.
     *
     * @param key   is useful for persisting a value. You need
     *              to use unique keys to prevent overriding existing data
     * @param value Any serializable type
     * @return true if it is successful, otherwise it returns false indicator
     */
    <T> boolean put(String key, T value);

    /**
     * Adds all key-value pairs to the data storage
     *
     * @param list a list of key-value pairs
     * @return true if it is successful, otherwise it returns false indicator
     */
    boolean put(List<Pair<String, ?>> list);

    /**
     * Deletes the items with the given keys
     *
     * @param key is useful for persisting a value. You need
     *            to use unique keys to prevent overriding existing data
     * @return true if it is successful, otherwise it returns false indicator
     */
    boolean remove(String... key);

    /**
     * Count the items
     */
    long count();

    /**
     * Checks existence of an item with given {@code key}
     *
     * @param key is useful for persisting a value. You need
     *            to use unique keys to prevent overriding existing data
     * @return true if item exists, otherwise it returns false indicator
     */
    boolean contains(String key);

    /**
     * Deletes an item with given {@code key}
     *
     * @param key is useful for persisting a value. You need
     *            to use unique keys to prevent overriding existing data
     * @return true if it is successful, otherwise it returns false indicator
     */
    boolean remove(String key);
}
