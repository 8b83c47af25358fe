/*
 * Declares only the listener told when fullscreen mode turns on or off.
 */
package com.quadarix.webview;

/**
 * Fullscreen switching of web content.
 */
public interface FullscreenSupport {

    interface FullscreenListener {
        void onFullscreenChanged(boolean isFullScreen);
    }
}
