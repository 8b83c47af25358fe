/*
 * Contract for a downloadable native library: its files, folder, version, readiness and update
 * control.
 */
package com.belravex.libs;

import java.util.ArrayList;

public interface LibManager {
    /**
     * FfplayLibManager appends "_" and the library name to this to form its folder.
     */
    String LIB_DIR_NAME = "libs";
    String DOWNLOAD_DIR_NAME = "downloads";

    String getName();
    ArrayList<String> getLibFiles();
    String getLibDir();
    int getRevision();
    String getVersionName();
    int getVersionCode();
    boolean isReady();
    void startUpdate();
    void setListener(LibStatusListener listener);
    void cancelUpdate();
    void useTestServer();
}
