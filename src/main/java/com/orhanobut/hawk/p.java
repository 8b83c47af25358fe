package com.orhanobut.hawk;

import android.util.Pair;

import java.util.List;

/**
 * Every operation is declared as one of the overloads a, b or c, so callers and implementations
 * are told apart only by their parameter lists. Two of them need care: a() with no arguments
 * clears everything, and the varargs a(String...) deletes by key.
 */
public interface p {

    /**
     * Retrieve an item with given {@code key}
     *
     * @param key is useful for persisting a value. You need
     *            to use unique keys to prevent overriding existing data
     * @param <T> Any serializable type. Primitives types are good examples
     * @return Stored value that is found by given {@code key} or null
     */
    <T> T a(String key);

    /**
     * Deletes all the data
     */
    boolean a();

    /**
     * Puts a key-value pair into the desired storage.
     *
     * @param key   is useful for persisting a value. You need
     *              to use unique keys to prevent overriding existing data
     * @param value Any serializable type
     * @return true if it is successful, otherwise it returns false indicator
     */
    <T> boolean a(String key, T value);

    /**
     * Adds all key-value pairs to the data storage
     *
     * @param list a list of key-value pairs
     * @return true if it is successful, otherwise it returns false indicator
     */
    boolean a(List<Pair<String, ?>> list);

    /**
     * Deletes the items with the given keys
     *
     * @param key is useful for persisting a value. You need
     *            to use unique keys to prevent overriding existing data
     * @return true if it is successful, otherwise it returns false indicator
     */
    boolean a(String... key);

    /**
     * Count the items
     */
    long b();

    /**
     * Checks existence of an item with given {@code key}
     *
     * @param key is useful for persisting a value. You need
     *            to use unique keys to prevent overriding existing data
     * @return true if item exists, otherwise it returns false indicator
     */
    boolean b(String key);

    /**
     * Deletes an item with given {@code key}
     *
     * @param key is useful for persisting a value. You need
     *            to use unique keys to prevent overriding existing data
     * @return true if it is successful, otherwise it returns false indicator
     */
    boolean c(String key);
}
