/*
 * Shows an offer document from the app's assets in a WebView, with one button that leads on to the
 * client-card step and another that returns to the intro screen. Which page loads depends on the
 * session wizard's isNav flag, read in setupToolbar after the subclass has bound the views.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class PandoraSputnikOfertaActivity extends BaseActivity {

    protected WebView webView;

    protected void refresh() {
        // Both buttons end in dismissDialog through onAny, so answering yes or no opens the client
        // card screen alike.
        new MaterialDialog.Builder(this)
                .title(R.string.skip_services)
                .content(R.string.services)
                .autoDismiss(true)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onAny((dialog1, which) -> dismissDialog(dialog1, which))
                .show();
    }

    private void dismissDialog(MaterialDialog dialog, DialogAction action) {
        startActivity(PandoraSputnikClientCardActivity_.createBuilder(this).get());
    }

    protected void openIntro() {

        Intent intent = PandoraSputnikIntroActivity_
                .intent(this)
                .get();
        // CLEAR_TOP removes the activities above an intro screen already on the back stack;
        // finish() also closes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        skipThemeSetup = true;
        pinRequired = false;

        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // Overview mode with a wide viewport fits the page to the screen width; pinch zoom stays
        // on while the on-screen zoom buttons are hidden.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // Needs a non-null wizard in the session at this point, or this line throws during view
        // binding.
        if (session.getSputnikWizard().isNav()) {
            webView.loadUrl("file:///android_asset/services/nav08-oferta.html");
        }
        else {
            webView.loadUrl("file:///android_asset/services/sputnik-oferta.html");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pinRequired = false;
    }
}
