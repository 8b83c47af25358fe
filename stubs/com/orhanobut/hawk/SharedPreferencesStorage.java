// Part of the Hawk 1.x stand-in (com.orhanobut:hawk): the Storage that keeps Hawk's encoded
// values in SharedPreferences.
package com.orhanobut.hawk;

import android.content.SharedPreferences;
import android.util.Pair;

import java.util.List;

final class SharedPreferencesStorage implements Storage {

    private final SharedPreferences preferences;

    SharedPreferencesStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(String key) {
        return (T) preferences.getString(key, null);
    }

    @Override
    public boolean clear() {
        return preferences.edit().clear().commit();
    }

    @Override
    public <T> boolean put(String key, T value) {
        return preferences.edit().putString(key, String.valueOf(value)).commit();
    }

    @Override
    public boolean put(List<Pair<String, ?>> list) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Pair<String, ?> pair : list) {
            editor.putString(pair.first, String.valueOf(pair.second));
        }
        return editor.commit();
    }

    @Override
    public boolean remove(String... keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        return editor.commit();
    }

    @Override
    public long count() {
        return preferences.getAll().size();
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public boolean remove(String key) {
        return preferences.edit().remove(key).commit();
    }
}
