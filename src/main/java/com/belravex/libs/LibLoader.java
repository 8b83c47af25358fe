/*
 * Status codes and a load/release contract for library loaders; FfplayLibManager sends the update
 * codes to LibStatusListener.
 */
package com.belravex.libs;

public interface LibLoader {
    int STATUS_IDLE = 0;
    int STATUS_LOADING = 1;
    int STATUS_LOADED = 2;
    int STATUS_UPDATE_START = 10;
    int STATUS_UPDATE_PROGRESS = 11;
    int STATUS_UPDATE_FAILED = 12;
    int STATUS_UPDATE_CANCELLED = 13;
    int STATUS_UPDATE_STOPPED = 14;
    int STATUS_LOAD_START = 20;
    int STATUS_LOAD_PROGRESS = 21;
    /**
     * Numbered 22, outside the 10 to 14 update group.
     */
    int STATUS_UPDATE_SUCCESS = 22;

    void setListener(LibStatusListener listener);
    void load();
    void release();
}
