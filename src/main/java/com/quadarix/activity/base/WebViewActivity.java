/*
 * Hosts a WebView with a toolbar, both bound by WebViewActivityUnbinder, and destroys the WebView
 * when the activity is destroyed. setLandscape and setPortrait pair an orientation request with
 * entering or leaving fullscreen through system UI flags. An inner WebViewClient serves requests
 * for URLs ending in .png or jpg from a file fetched through ImageLoader and leaves other requests
 * to the default handling.
 */
package com.quadarix.activity.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.quadarix.activity.R;
import com.quadarix.image.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class WebViewActivity extends Activity {

    @BindView(R.id.webview)
    protected WebView webView;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    public void setLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        applyFullscreen();
    }

    public void setPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        clearFullscreen();
    }

    private void applyFullscreen() {
        // Up to API 15 only the navigation bar is hidden; the next block replaces this value
        // rather than adding to it.
        int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide navigation bar
        if (android.os.Build.VERSION.SDK_INT > 15) {
            uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // From API 19 the immersive flag stops an ordinary touch from clearing the hide-navigation
        // flag.
        if (android.os.Build.VERSION.SDK_INT > 18) {
            uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        this.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    private void clearFullscreen() {
        // SYSTEM_UI_FLAG_VISIBLE has no bits set, so this clears every flag that applyFullscreen
        // set.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    private class ImageInterceptClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if(url.endsWith(".png")||url.endsWith("jpg")){
                //当url结尾为png   代表加载的为图片   这个时候通过imageloader去加载本地图片
                File file = ImageLoader.getInstance().downloadImageFile(WebViewActivity.this,url);
                try {
                    // The file is served with a jpg MIME type and null encoding for png and jpg
                    // URLs alike; a missing file falls through to the super call below.
                    return  new WebResourceResponse("image/jpg",null,new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    // fall back to the default handling
                }
            }
            return super.shouldInterceptRequest(view, url);
        }
    }

}
