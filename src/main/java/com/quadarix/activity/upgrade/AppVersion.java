/*
 * Holds one upgrade check result, read only through getters. It is Serializable so it can travel
 * as an intent extra into UpgradeActivity. The file path and hash are passed together to
 * ApkDownloader.download.
 */
package com.quadarix.activity.upgrade;

import java.io.Serializable;

/**
 * 升级接口返回的版本信息
 */
public class AppVersion implements Serializable {

    /**
     * 是否有新版本
     */
    private boolean update;
    /**
     * 新版本的版本名
     */
    private String version;
    /**
     * 更新说明
     */
    private String description;
    /**
     * apk下载地址
     */
    private String filePath;
    /**
     * apk文件的MD5
     */
    private String fileHash;

    public boolean isUpdate() {
        return update;
    }

    /**
     * May be null; UpgradeActivity then shows the title prefix alone.
     */
    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Used both as the expected MD5 and as the downloaded file's name.
     */
    public String getFileHash() {
        return fileHash;
    }
}
