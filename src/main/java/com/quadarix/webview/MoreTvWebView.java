/*
 * Composite view holding a progress wheel, a bridge-enabled ScrollWebView and an error stub,
 * inflated and bound in initView. It installs an ExtendedWebViewClient with itself as listener. It
 * passes start, finish and error events on to an optional outer PageLoadingListener. Visibility
 * changes in only two places: setContent shows the web view once content has been pushed through
 * the bridge, and onPageError shows the error view.
 */
package com.quadarix.webview;

import android.content.Context;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.component.progressbar.ContentLoadingProgressWheel;
import com.quadarix.metis.R;

public class MoreTvWebView extends FrameLayout implements PageLoadingListener {

    @BindView(R.id.progress)
    ContentLoadingProgressWheel progress;
    @BindView(R.id.video_webview)
    ScrollWebView webView;
    @BindView(R.id.error_view)
    ViewStubCompat errorView;

    private PageLoadingListener pageLoadingListener;
    /**
     * Makes setContent one-shot; it is never reset, so later content is ignored.
     */
    private boolean contentShown = false;

    public MoreTvWebView(Context context) {
        super(context);
        initView(context);
    }

    public MoreTvWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MoreTvWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.moretv_webview, this);
        // Fills the three @BindView fields; the web view must be bound before the client and
        // settings below are applied to it.
        ButterKnife.bind(this);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ExtendedWebViewClient webViewClient = new ExtendedWebViewClient(webView);
        webViewClient.setPageListener(this);
        webView.setWebViewClient(webViewClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(context.getCacheDir().getPath());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Prefixes the stock agent, giving for example "Metis /Mozilla/5.0 ...".
        webSettings.setUserAgentString("Metis /" + webSettings.getUserAgentString());
    }

    public void destroy() {
        webView.destroy();
    }

    public void resume() {
        webView.onResume();
    }

    public void pause() {
        webView.onPause();
    }

    /**
     * Registers callback as a bridge handler under the name passed in js, so page script can call
     * it by that name.
     */
    public void evaluateScript(String js, com.github.lzyzsd.jsbridge.BridgeHandler callback) {
        webView.registerHandler(js, callback);
    }

    public void setOnScrollChangedListener(ScrollWebView.OnScrollChangedListener listener){
        webView.setOnScrollChangedListener(listener);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setPageLoadingListener(PageLoadingListener listener) {
        pageLoadingListener = listener;
    }

    public void setContent(String content) {
        // Empty or null content, or any call after the first, does nothing and leaves visibility
        // unchanged.
        if (TextUtils.isEmpty(content) || contentShown) return;
        contentShown = true;
        // Invokes the page's "setContent" bridge handler; its reply is ignored.
        webView.callHandler("setContent", content, new com.github.lzyzsd.jsbridge.CallBackFunction() {
            @Override
            public void onCallBack(String o) {
            }
        });
        showWebView();
    }

    /**
     * Only relays; finishing a load does not hide the progress wheel, which only setContent or
     * onPageError does.
     */
    @Override
    public void onPageFinished(String url) {
        if (pageLoadingListener != null) {
            pageLoadingListener.onPageFinished(url);
        }
    }

    private void showWebView(){
        progress.setVisibility(GONE);
        webView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
    }

    @Override
    public void onPageStarted() {
        if (pageLoadingListener != null) {
            pageLoadingListener.onPageStarted();
        }
    }

    @Override
    public void onPageError() {
        if (pageLoadingListener != null) {
            pageLoadingListener.onPageError();
        }

        progress.setVisibility(GONE);
        webView.setVisibility(GONE);
        // errorView is a stub, and making it visible inflates its layout on first use.
        errorView.setVisibility(VISIBLE);
    }
}
