/*
 * Manages the two native ffplay libraries that live under the app's files directory. It tells
 * LibFfplay where to find them and checks whether they are present. It runs checks and upgrades
 * through a shared LibraryManager, which reads the library's name, URL, files and versions from
 * updateCallback and reports back through updateListener. updateListener forwards those reports to
 * one LibStatusListener. Readiness also depends on a static flag in PlayerManager, which isReady
 * and a successful upgrade both clear.
 */
package com.belravex.libs;

import android.content.Context;

import com.dranorix.libupdate.LibraryInfo;
import com.dranorix.libupdate.LibraryManager;
import com.belravex.player.PlayerConfig;
import com.belravex.player.PlayerManager;
import com.belravex.agent.util.Logger;

import java.io.File;
import java.util.ArrayList;

import org.welnorel.ffplay.LibFfplay;

public class FfplayLibManager implements LibManager {
    private static final String TAG = "FfplayLibManager";
    private static final String LIB_NAME = "Ffplay";
    private static final String UPGRADE_URL = "https://update.example/upgrade/player/";
    private static final String UPGRADE_TEST_URL = "https://update.example/upgrade/playertest/";

    /**
     * Static and read on every getBaseUrl call, so useTestServer redirects any check or upgrade
     * started after it, in every instance.
     */
    private static String upgradeUrl = UPGRADE_URL;
    private static FfplayLibManager instance = null;
    private LibraryManager libUpdater = null;
    private LibStatusListener statusListener = null;
    /**
     * Filled once in the constructor. getLibFiles and getFileNames return this same list object,
     * not a copy.
     */
    private ArrayList<String> libFiles = new ArrayList<String>();
    private String libDir;
    /**
     * Set by checkLibFiles during construction and to true after a successful upgrade.
     */
    private boolean libReady = false;

    /**
     * Describes this library to LibraryManager. The version and compatibility values come from
     * LibVersion on each call, not from the installed files.
     */
    private LibraryInfo updateCallback = new LibraryInfo() {
        @Override
        public void setName(String s) {

        }

        @Override
        public String getBaseUrl() {
            Logger.info(TAG, "getUpdateCheckUrl: CHECK_URL" + upgradeUrl);
            return upgradeUrl;
        }

        @Override
        public String getName() {
            return LIB_NAME;
        }

        @Override
        public ArrayList<String> getFileNames() {
            return libFiles;
        }

        @Override
        public String getVersionName() {
            return LibVersion.getVersionName();
        }

        @Override
        public int getLocalVersion() {
            return LibVersion.getVersionCode();
        }

        @Override
        public int getCompatible() {
            return LibVersion.getRevision();
        }
    };

    /**
     * Turns upgrade events into LibLoader status codes. Only onProgress passes a value, as the
     * first number. Each method checks for null because a listener may never be set.
     */
    private LibraryManager.UpgradeCallback updateListener = new LibraryManager.UpgradeCallback() {
        @Override
        public void onStart() {
            Logger.info(TAG, "onLibraryUpdateStart");
            if (statusListener != null) {
                statusListener.onLibEvent(LibLoader.STATUS_UPDATE_START, 0, 0);
            }
        }

        @Override
        public void onProgress(int progress) {
            if (statusListener != null) {
                statusListener.onLibEvent(LibLoader.STATUS_UPDATE_PROGRESS, progress, 0);
            }
        }

        @Override
        public void onCancelled() {
            Logger.info(TAG, "onLibraryUpdateCancelled");
            if (statusListener != null) {
                statusListener.onLibEvent(LibLoader.STATUS_UPDATE_CANCELLED, 0, 0);
            }
        }

        @Override
        public void onFailure() {
            Logger.info(TAG, "onLibraryUpdateFailed");
            if (statusListener != null) {
                statusListener.onLibEvent(LibLoader.STATUS_UPDATE_FAILED, 0, 0);
            }
        }

        @Override
        public void onSuccess() {
            // Points LibFfplay again at libDir so the newly installed files are the ones used.
            LibFfplay.setLibraryPath(libDir);
            Logger.info(TAG, "onLibraryUpdateSuccess: absLibDirName" + libDir);
            libReady = true;
            // The update that PlayerManager recorded as available is installed, so isReady keeps
            // these files.
            PlayerManager.setFfplayLibReady(false);
            if (statusListener != null) {
                statusListener.onLibEvent(LibLoader.STATUS_UPDATE_SUCCESS, 0, 0);
            }
        }
    };

    /**
     * Names must be added before checkLibFiles runs, because it iterates this list. For example, a
     * files dir of /x/files gives /x/files/ followed by LIB_DIR_NAME and then _Ffplay.
     */
    private FfplayLibManager(Context context) {
        libFiles.add("libffmpeg.so");
        libFiles.add("libffplay.so");
        libUpdater = LibraryManager.getInstance(context);
        libDir = context.getFilesDir().getAbsolutePath() + "/" + LibManager.LIB_DIR_NAME
                + "_" + FfplayLibManager.LIB_NAME;
        LibFfplay.setLibraryPath(libDir);
        checkLibFiles();
    }

    /**
     * Only the first caller's Context builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static FfplayLibManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FfplayLibManager.TAG) {
                if (instance == null) {
                    instance = new FfplayLibManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns LibraryManager's answer for the library described by updateCallback, using whichever
     * upgradeUrl is current.
     */
    public boolean checkUpdate() {
        return  libUpdater.isLibraryAvailable(updateCallback);
    }

    @Override
    public String getName() {
        return FfplayLibManager.LIB_NAME;
    }

    @Override
    public ArrayList<String> getLibFiles() {
        return libFiles;
    }

    @Override
    public String getLibDir() {
        return "";
    }

    @Override
    public int getRevision() {
        return 0;
    }

    @Override
    public String getVersionName() {
        return LibVersion.getVersionName();
    }

    @Override
    public int getVersionCode() {
        return LibVersion.getVersionCode();
    }

    /**
     * Has three outcomes. With the bypass set, it returns true without touching files. With
     * PlayerManager's flag set, it deletes both files, clears the flag and returns false.
     * Otherwise it returns loadLibrary's result.
     */
    @Override
    public boolean isReady() {
        boolean exists = false;

        if (PlayerConfig.ffplayBypass) {
            exists = true;
        } else if (PlayerManager.isFfplayLibReady()) {
            // an update is available (PlayerManager.init): drop the outdated local library files
            // and clear the flag
            File libFile1 = new File(libDir + "/" + "libffmpeg.so");
            File libFile2 = new File(libDir + "/" + "libffplay.so");
            if (libFile1.exists()) {
                libFile1.delete();
            }
            if (libFile2.exists()) {
                libFile2.delete();
            }
            PlayerManager.setFfplayLibReady(false);
        } else {
            exists = libUpdater.loadLibrary(updateCallback);
        }

        return exists;
    }

    /**
     * Sets libReady to true only if every listed file exists in libDir, and stops at the first
     * missing one. An empty list counts as ready.
     */
    private void checkLibFiles() {
        // This local shadows the field but refers to the same list.
        ArrayList<String> libFiles = getLibFiles();
        int fileCnt = 0;
        for (fileCnt = 0; fileCnt < libFiles.size(); fileCnt++) {
            File libFile = new File(libDir + "/" + libFiles.get(fileCnt));
            if (!libFile.exists()) {
                libReady = false;
                return;
            }
        }
        libReady = true;
        return;
    }

    @Override
    public void startUpdate() {
        // Progress and results arrive through updateListener, so set a listener first to see
        // onStart.
        libUpdater.upgradeLibrary(this.updateCallback, this.updateListener);
    }

    @Override
    public void setListener(LibStatusListener listener) {
        // Replaces any earlier listener; only one receives events.
        this.statusListener = listener;
    }

    @Override
    public void cancelUpdate() {
        // The upgrade to cancel is identified by the same updateCallback object that was passed to
        // upgradeLibrary.
        libUpdater.cancelUpgrade(updateCallback);
    }

    @Override
    public void useTestServer() {
        // No shown method switches back to UPGRADE_URL.
        upgradeUrl = UPGRADE_TEST_URL;
    }
}
