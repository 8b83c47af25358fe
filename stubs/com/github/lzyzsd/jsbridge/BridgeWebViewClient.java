// Stand-in for JsBridge's BridgeWebViewClient (com.github.lzyzsd.jsbridge): tells the
// BridgeWebView when a page starts and when it has loaded, so the bridge is set up in each page.
package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Catches no URLs, unlike JsBridge's client, whose shouldOverrideUrlLoading carries the bridge
 * messages.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.onBridgePageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onBridgePageFinished();
    }
}
