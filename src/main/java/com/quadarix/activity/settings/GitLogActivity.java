/*
 * Shows the bundled asset git.log in a WebView created on the application context, with the
 * WebView filling the whole content area.
 */
package com.quadarix.activity.settings;

import android.os.Bundle;
import android.webkit.WebView;

import com.quadarix.activity.base.BaseActivity;

public class GitLogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(getApplicationContext());

        setContentView(webView);
        setTitle("git log -20");

        webView.loadUrl("file:///android_asset/git.log");
    }
}
