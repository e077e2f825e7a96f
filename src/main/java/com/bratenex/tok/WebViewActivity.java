/*
 * Shows one web page in a full-screen WebView started from MainActivity, taking the url and the
 * orientation from the starting intent.
 */
package com.bratenex.tok;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

public class WebViewActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing isLandscape extra counts as false, so pages are portrait unless asked
        // otherwise.
        if (getIntent().getBooleanExtra("isLandscape", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Reuses MainActivity's client, which loads followed links inside this same view.
        webView.setWebViewClient(new MainActivity.webViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // 返回键先在网页中后退, 不能后退时关闭
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
