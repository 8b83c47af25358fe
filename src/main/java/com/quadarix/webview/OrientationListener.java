/*
 * Callbacks for switching to landscape or portrait orientation.
 */
package com.quadarix.webview;

public interface OrientationListener {

    void onLandscape();

    void onPortrait();


}
