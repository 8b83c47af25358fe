/*
 * Stand-in for org.keplerproject.dynamic.DynamicManager, a private companion of the native LuaJava
 * build the video parser uses; no registry serves it and its work is not known, so it only offers
 * the members the parser calls.
 */
package org.keplerproject.dynamic;

import android.content.Context;

public class DynamicManager {
    private static DynamicManager instance;

    private DynamicManager() {
    }

    public static synchronized DynamicManager getInstance() {
        if (instance == null) {
            instance = new DynamicManager();
        }
        return instance;
    }

    public void init(Context context) {
    }
}
