/*
 * A single process-wide instance, bound to the application context, owns one LibraryDownloader per
 * library name and remembers the last callback given for it. upgradeLibrary reuses that
 * downloader, points it at the newest callback and starts it. cancelUpgrade stops it and reports
 * onCancelled itself. The package-private accessors store the version, version name and compatible
 * level under preference keys built from the library name.
 */
package com.dranorix.libupdate;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps downloadable native libraries up to date. Each library lives in files/libs_<name>;
 * packages are downloaded to files/downloads and the installed versions are kept in preferences.
 */
public class LibraryManager {
    private static final String PREFS_NAME = "library_versions";
    private static final String LIB_DIR_NAME = "libs";
    private static final String DOWNLOAD_DIR_NAME = "downloads";

    /**
     * When true, a complete set of the library files in the app's native library dir counts as
     * the built-in version.
     */
    public static boolean allowNativeFallback = false;

    private static LibraryManager instance = null;

    private final Context context;
    private final SharedPreferences versions;
    /**
     * Keyed by LibraryInfo.getName(), so two infos with the same name share one downloader.
     */
    private final Map<String, LibraryDownloader> downloaders = new HashMap<String, LibraryDownloader>();
    /**
     * Holds the newest callback per name, and that is the callback cancelUpgrade notifies.
     */
    private final Map<String, UpgradeCallback> callbacks = new HashMap<String, UpgradeCallback>();

    /**
     * Progress of one upgrade. onReady means the library on disk is current; by default it is
     * reported like onSuccess.
     */
    public static abstract class UpgradeCallback {
        public abstract void onStart();

        public abstract void onProgress(int progress);

        public abstract void onCancelled();

        public abstract void onFailure();

        public abstract void onSuccess();

        public void onReady() {
            onSuccess();
        }
    }

    private LibraryManager(Context context) {
        // Prefers the application context so the singleton never holds on to an Activity passed by
        // the first caller.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        versions = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used, and every later context argument is ignored.
     */
    public static synchronized LibraryManager getInstance(Context context) {
        if (instance == null) {
            instance = new LibraryManager(context);
        }
        return instance;
    }

    /**
     * Asks the update server whether a newer compatible version of the library exists.
     */
    public boolean isLibraryAvailable(LibraryInfo info) {
        return LibraryDownloader.hasUpgrade(info, this, getLibDir(info), getNativeDir(), DeviceTypeUtil.getInstance());
    }

    /**
     * True when every file of the library is installed.
     */
    public boolean loadLibrary(LibraryInfo info) {
        // Only checks that each listed file exists in the library dir; stored versions and the
        // native dir play no part.
        return allFilesExist(info, getLibDir(info));
    }

    public synchronized void upgradeLibrary(LibraryInfo info, UpgradeCallback callback) {
        LibraryDownloader downloader = downloaders.get(info.getName());
        if (downloader == null) {
            // The downloads directory is created only when the first downloader for this name is
            // built.
            File downloadDir = new File(context.getFilesDir(), DOWNLOAD_DIR_NAME);
            downloadDir.mkdirs();
            downloader = new LibraryDownloader(info, callback, getLibDir(info), getNativeDir(),
                    downloadDir.getAbsolutePath(), DeviceTypeUtil.getInstance(), this);
            downloaders.put(info.getName(), downloader);
        }
        callbacks.put(info.getName(), callback);
        // A repeated call rebinds the existing downloader to the newest callback, so progress goes
        // there, and start is called every time.
        downloader.listener = callback;
        downloader.start();
    }

    public synchronized void cancelUpgrade(LibraryInfo info) {
        LibraryDownloader downloader = downloaders.get(info.getName());
        if (downloader != null) {
            downloader.cancel();
            // The manager reports the cancellation to the stored callback itself after stopping
            // the downloader.
            callbacks.get(info.getName()).onCancelled();
        }
    }

    /**
     * An info that lists no file names counts as complete and returns true.
     */
    static boolean allFilesExist(LibraryInfo info, String dir) {
        for (String name : info.getFileNames()) {
            if (!new File(dir, name).exists()) {
                return false;
            }
        }
        return true;
    }

    int getVersion(String name) {
        // Keys take the form "<name>_version", for example "x_version" for a library named x; -1
        // means no version was ever stored.
        return versions.getInt(name + "_version", -1);
    }

    void setVersion(String name, int version) {
        // apply writes to disk in the background, but later reads through the same preferences
        // object see the value at once.
        versions.edit().putInt(name + "_version", version).apply();
    }

    void setVersionStr(String name, String versionName) {
        versions.edit().putString(name + "_version_name", versionName).apply();
    }

    void setCompatible(String name, int compatible) {
        versions.edit().putInt(name + "_compatible", compatible).apply();
    }

    private String getLibDir(LibraryInfo info) {
        // A library named "abc" maps to <files dir>/libs_abc.
        return context.getFilesDir().getAbsolutePath() + "/" + LIB_DIR_NAME + "_" + info.getName();
    }

    private String getNativeDir() {
        return context.getApplicationInfo().nativeLibraryDir;
    }
}
