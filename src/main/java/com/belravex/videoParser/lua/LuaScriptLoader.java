/*
 * Keeps the Lua scripts in an app-private "lua" directory, or in a path set for every instance
 * through SetLocalLuaPath, and refreshes them in two steps. update() fetches the device's version
 * JSON, downloads the first package listed for the device, checks its MD5 and unpacks it into a
 * separate "lua_update" staging directory. applyUpdate() then copies the staged files over the
 * local ones. conf.json marks a complete script set: needUpdate() asks for an update when the
 * local set lacks it, and update() reports success only when the unpacked package has it. Both
 * steps lock on the class, so across all instances only one of them runs at a time.
 */
package com.belravex.videoParser.lua;

import android.content.Context;

import com.dranorix.libupdate.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.lingala.zip4j.core.ZipFile;

import org.json.JSONObject;

/**
 * Chooses the directory of Lua scripts VideoParser loads, and updates it from the update host
 * that LibraryDownloader uses: a version JSON per device names the scripts' zip package under
 * "libs", with its MD5.
 */
public class LuaScriptLoader {
    private static final String UPDATE_URL = "https://update.example/upgrade/lua/";
    private static final String CONF_FILE = "conf.json";
    /**
     * Static, so a path set here replaces the default local directory for every loader.
     */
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

    /**
     * True when forced, or when the local path holds no scripts yet.
     */
    public boolean needUpdate() {
        return forceUpdate || !new File(getLocalScriptPath(), CONF_FILE).exists();
    }

    /**
     * Downloads the device's script package, checks its MD5 and unpacks it into
     * getUpdatedScriptPath(); false when any step fails.
     */
    public boolean update() {
        // Locks the same class object as applyUpdate, so the staging directory is never copied
        // while a package is being unpacked into it.
        synchronized (LuaScriptLoader.class) {
            String json = FileUtils.downloadString(UPDATE_URL + device);
            if (json == null) {
                return false;
            }
            File zip = new File(context.getFilesDir(), "lua_update.zip");
            try {
                // Uses the first entry of the array under libs[device]. A missing key or a wrong
                // type throws JSONException, which is caught below as a failed update.
                JSONObject pack = new JSONObject(json).getJSONObject("libs").getJSONArray(device).getJSONObject(0);
                // The || short-circuits, so the MD5 is checked only after a download that returned
                // true.
                if (!download(pack.getString("url"), zip) || !FileUtils.verifyMd5(pack.getString("md5"), zip.getPath())) {
                    return false;
                }
                File dir = new File(getUpdatedScriptPath());
                dir.mkdirs();
                new ZipFile(zip).extractAll(dir.getPath());
                return new File(dir, CONF_FILE).exists();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // Runs on every exit, including the returns above, so the zip never outlives the
                // call.
                zip.delete();
            }
        }
    }

    /**
     * Makes the downloaded scripts the local ones.
     */
    public void applyUpdate() {
        synchronized (LuaScriptLoader.class) {
            File local = new File(getLocalScriptPath());
            // listFiles gives null when the staging directory does not exist, as before any
            // update() has unpacked into it; nothing is copied then.
            File[] files = new File(getUpdatedScriptPath()).listFiles();
            if (files == null) {
                return;
            }
            local.mkdirs();
            try {
                // Top-level entries are copied by name and replace same-named local files. An
                // IOException stops the loop and leaves the files copied so far in place.
                for (File file : files) {
                    copy(new FileInputStream(file), new File(local, file.getName()));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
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

    private static boolean download(String url, File target) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(6000);
        try {
            // Any status other than 200 gives false before the target file is opened.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            copy(conn.getInputStream(), target);
            return true;
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            // Copies until read reports end of stream. Both streams are closed afterwards, even
            // when a read or write fails.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
