/*
 * Fixed version constants; FfplayLibManager reports them to the updater as version name, local
 * version code and, through getCompatible, the revision.
 */
package com.belravex.libs;

public class LibVersion {
    private static final String VERSION_NAME = "1.0.2";
    private static final int VERSION_CODE = 102;
    private static final int REVISION = 7;

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static int getRevision() {
        return REVISION;
    }
}
