/*
 * A screen that shows a web page in webView and reports the user's choice through the activity
 * result: RESULT_CANCELED from cancel, RESULT_OK from confirm, each with an empty Intent before
 * finishing.
 */
package ru.melritra.pandora.ui.register;

import android.content.Intent;
import android.webkit.WebView;

import ru.melritra.pandora.BaseActivity;

public class TransferToProPonActivity extends BaseActivity {

    protected WebView webView;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        webView.loadUrl("https://manuals.example/transfer");
    }

    public void cancel() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    public void confirm() {
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
