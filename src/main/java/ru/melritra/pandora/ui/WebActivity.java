package ru.melritra.pandora.ui;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.melritra.pandora.BaseActivity;

/**
 * Shows a page in the app: a web address, a file:///android_asset page, or a bare asset path
 * (help/manual.pdf), with the title the caller gives.
 */
public class WebActivity extends BaseActivity {

    protected WebView webView;
    protected String uri;
    protected String title;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        if (getSupportActionBar() != null && title != null) {
            getSupportActionBar().setTitle(title);
        }
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        if (uri != null) {
            webView.loadUrl(Uri.parse(uri).getScheme() == null ? "file:///android_asset/" + uri : uri);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
