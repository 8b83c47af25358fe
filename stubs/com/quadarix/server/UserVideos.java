package com.quadarix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.List;

/**
 * Part of the servers' stand-in: the uc host's favourite videos (collects) and play history of
 * each user, kept in the UserStore. Both name programmes of data.json by sid, newest first, with
 * the programme's title and poster.
 */
class UserVideos {

    private static final String COLLECTS = "collects";
    private static final String HISTORIES = "histories";

    private final UserStore users;
    private final Programmes programmes;

    UserVideos(UserStore users, Programmes programmes) {
        this.users = users;
        this.programmes = programmes;
    }

    /**
     * getCollectsAll: the user's favourites as [{sid, title, icon1, isNew}], isNew for each one
     * added since the user last saw the list.
     */
    JsonArray collects(String uid) {
        JsonArray items = new JsonArray();
        for (JsonElement item : copy(uid, COLLECTS)) {
            JsonObject entry = new JsonParser().parse(item.toString()).getAsJsonObject();
            entry.addProperty("isNew", users.unseen(uid, COLLECTS, item.getAsJsonObject()));
            items.add(entry);
        }
        return items;
    }

    /** addCollect: the programme goes first; false for a sid the data set has none of. */
    boolean addCollect(String uid, String sid) {
        JsonObject item = item(sid);
        if (item == null) {
            return false;
        }
        put(uid, COLLECTS, item);
        return true;
    }

    /** delVideo: removes each of the comma separated sids. */
    void deleteCollects(String uid, String sids) {
        remove(uid, COLLECTS, sids);
    }

    /** getHistories: the programmes the user played, as [{sid, title, icon1}]. */
    JsonArray histories(String uid) {
        return copy(uid, HISTORIES);
    }

    /** batchAddHistory: data is a JSON list of PlayHistory; each played programme goes first. */
    void addHistories(String uid, String data) {
        for (JsonElement history : new JsonParser().parse(data).getAsJsonArray()) {
            JsonObject item = history.isJsonObject() && history.getAsJsonObject().has("sid")
                    ? item(history.getAsJsonObject().get("sid").getAsString()) : null;
            if (item != null) {
                put(uid, HISTORIES, item);
            }
        }
    }

    /** batchDelHistory: removes each of the comma separated sids. */
    void deleteHistories(String uid, String sids) {
        remove(uid, HISTORIES, sids);
    }

    private JsonObject item(String sid) {
        JsonObject detail = sid == null ? null : programmes.detail(sid);
        if (detail == null) {
            return null;
        }
        JsonObject metadata = detail.getAsJsonObject("metadata");
        JsonObject item = new JsonObject();
        item.addProperty("sid", sid);
        item.add("title", metadata.get("title"));
        item.add("icon1", metadata.get("icon1"));
        return item;
    }

    private JsonArray copy(String uid, String name) {
        JsonArray items = new JsonArray();
        synchronized (users) {
            for (JsonObject item : users.list(uid, name)) {
                items.add(item);
            }
        }
        return items;
    }

    private void put(String uid, String name, JsonObject item) {
        synchronized (users) {
            List<JsonObject> items = users.list(uid, name);
            remove(uid, name, item.get("sid").getAsString());
            items.add(0, item);
        }
    }

    private void remove(String uid, String name, String sids) {
        synchronized (users) {
            for (String sid : sids == null ? new String[0] : sids.split(",")) {
                for (Iterator<JsonObject> i = users.list(uid, name).iterator(); i.hasNext(); ) {
                    if (i.next().get("sid").getAsString().equals(sid)) {
                        i.remove();
                    }
                }
            }
        }
    }
}
