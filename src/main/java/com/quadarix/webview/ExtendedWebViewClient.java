/*
 * Extends the JS-bridge web view client so that http(s) requests whose URL names an image
 * extension are answered from a file obtained through ImageLoader. It also relays page start,
 * finish and error events to an optional PageLoadingListener. Both shouldInterceptRequest
 * overloads pass the URL to createImageResponse. That method checks the scheme with isHttpUrl,
 * picks a MIME type with getMimeType and filters it with isKnownMimeType. A null result hands the
 * request back to the superclass.
 */
package com.quadarix.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.quadarix.image.ImageLoader;
import com.zenrevo.utils.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ExtendedWebViewClient extends com.github.lzyzsd.jsbridge.BridgeWebViewClient {

    /**
     * Null until setPageListener is called; every callback checks it, so events are dropped when
     * none is set.
     */
    private PageLoadingListener pageListener;

    public ExtendedWebViewClient(com.github.lzyzsd.jsbridge.BridgeWebView webView) {
        super(webView);
    }

    //set page started or finished listener
    public void setPageListener(PageLoadingListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    @hugo.weaving.DebugLog
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = createImageResponse(url);
        return response == null ? super.shouldInterceptRequest(view, url) : response;
    }

    /**
     * API 21+ variant; only the request URL is used, so the method and headers play no part in the
     * image decision.
     */
    @TargetApi(21)
    @Override
    @hugo.weaving.DebugLog
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = createImageResponse(request.getUrl().toString());
        return response == null ? super.shouldInterceptRequest(view, request) : response;
    }

    private boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lowerCaseUrl = url.toLowerCase().trim();
        return lowerCaseUrl.startsWith("http://") || lowerCaseUrl.startsWith("https://");
    }

    // serves image requests from the local image cache when available
    private WebResourceResponse createImageResponse(String url) {
        // Stays null, and so defers to the superclass, unless every step below succeeds; an
        // IOException is printed and also yields null.
        WebResourceResponse response = null;
        if (isHttpUrl(url)) {
            String mineType = getMimeType(url);
            if (isKnownMimeType(mineType)) {
                try {
                    // Blocks the thread WebView calls shouldInterceptRequest on; a null file falls
                    // through to default handling.
                    File file = ImageLoader.getInstance().downloadImageFile(AppContext.getContext(), url);
                    if (file != null) {
                        FileInputStream inputStream = new FileInputStream(file);
                        // WebView reads this stream as the response body.
                        response = new WebResourceResponse(mineType, "UTF-8", inputStream);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (pageListener != null) {
            pageListener.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (pageListener != null) {
            pageListener.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.e("onReceivedError", "errorCode = " + errorCode + " ::: description = " + description + "::: failingUrl = " + failingUrl);
        if (pageListener != null) {
            pageListener.onPageError();
        }
    }

    @hugo.weaving.DebugLog
    private String getMimeType(String url) {
        String type = "*/*";
        if (url == null) {
            return type;
        }

        String tempUrl = url.toLowerCase();

        if (tempUrl.contains(".jpg"))
            type = "image/jpg";
        else if (tempUrl.contains(".jpeg"))
            type = "image/jpeg";
        else if (tempUrl.contains(".png"))
            type = "image/png";
        else if (tempUrl.contains(".gif"))
            type = "image/gif";
        else if (tempUrl.contains(".bmp"))
            type = "image/bmp";
        else if (tempUrl.contains(".tiff"))
            type = "image/tiff";
        else if (tempUrl.contains(".raw"))
            type = "image/raw";
        return type;
    }

    private boolean isKnownMimeType(String mimeType) {
        return mimeType != null && !"*/*".equalsIgnoreCase(mimeType);
    }
}
