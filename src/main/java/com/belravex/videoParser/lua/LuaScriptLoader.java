package com.belravex.videoParser.lua;

import android.content.Context;

import java.io.File;

/**
 * Chooses the directory of Lua scripts VideoParser loads. The host that serves script updates is
 * not known, so no update is ever found: a forced update fails and the local scripts are used.
 */
public class LuaScriptLoader {
    private static String localLuaPath = null;

    public String device = "";
    public boolean forceUpdate = false;
    private final Context context;

    public LuaScriptLoader(Context context) {
        this.context = context;
    }

    public static void SetLocalLuaPath(String path) {
        localLuaPath = path;
    }

    public boolean needUpdate() {
        return forceUpdate;
    }

    /**
     * Downloads the newest scripts into getUpdatedScriptPath(); there is no update host to ask.
     */
    public boolean update() {
        return false;
    }

    /**
     * Makes the downloaded scripts the local ones; update() never downloads any.
     */
    public void applyUpdate() {
    }

    public String getLocalScriptPath() {
        if (localLuaPath != null) {
            return localLuaPath;
        }
        return new File(context.getFilesDir(), "lua").getPath();
    }

    public String getUpdatedScriptPath() {
        return new File(context.getFilesDir(), "lua_update").getPath();
    }
}
