package com.quadarix.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in's per-user data of the user centre host, kept in memory while it runs: each user's
 * named lists (favourite articles, ...) keyed by uid.
 */
final class UserStore {

    private final Map<String, Map<String, List<JsonObject>>> users = new HashMap<>();
    private final Map<String, String> seen = new HashMap<>();

    /** The user's list of that name, made empty on first use. */
    synchronized List<JsonObject> list(String uid, String name) {
        if (!users.containsKey(uid)) {
            users.put(uid, new HashMap<String, List<JsonObject>>());
        }
        Map<String, List<JsonObject>> lists = users.get(uid);
        if (!lists.containsKey(name)) {
            lists.put(name, new ArrayList<JsonObject>());
        }
        return lists.get(name);
    }

    /** How many users' lists of that name hold an entry whose key has the value. */
    synchronized int count(String name, String key, String value) {
        int count = 0;
        for (Map<String, List<JsonObject>> lists : users.values()) {
            for (JsonObject entry : lists.containsKey(name) ? lists.get(name) : new ArrayList<JsonObject>()) {
                if (entry.has(key) && entry.get(key).getAsString().equals(value)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Notes the user's list of that name as the user last saw it. */
    synchronized void seen(String uid, String name) {
        seen.put(uid + "/" + name, list(uid, name).toString());
    }

    /** Whether the entry was not in the user's list of that name when last seen; in one never seen, none was. */
    synchronized boolean unseen(String uid, String name, JsonObject entry) {
        return !seen.containsKey(uid + "/" + name) || !seen.get(uid + "/" + name).contains(entry.toString());
    }

    /** Whether the user's list of that name differs from when it was last seen; one never seen has news once it holds any. */
    synchronized boolean changed(String uid, String name) {
        String now = list(uid, name).toString();
        return seen.containsKey(uid + "/" + name) ? !seen.get(uid + "/" + name).equals(now) : !list(uid, name).isEmpty();
    }
}
