/*
 * Page load callbacks raised by ExtendedWebViewClient and relayed by MoreTvWebView.
 */
package com.quadarix.webview;

public interface PageLoadingListener {

    void onPageFinished(String url);

    void onPageStarted();

    void onPageError();

}
