/*
 * Intro screen of the wizard. Its four actions open a web page, a call-request screen marked for
 * questions, the steps screen and a video. The user's paid bundle is fetched in onCreate and used
 * by requestCall.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.model.domains.types.PaidBundle;
import ru.melritra.pandora.ui.pandoraservices.RequestCallActivity_;

@SuppressLint("MissingPermission")
public class PandoraSputnikIntroActivity extends BaseActivity {

    private PaidBundle paidBundle;

    TextView messageView;

    public void refresh() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.tracking-service.example/")));
    }

    public void requestCall() {
        // Sends a true questions flag and the bundle's active id. It depends on paidBundle having
        // been set in onCreate.
        startActivity(new Intent(getBaseContext(), RequestCallActivity_.class)
                .putExtra("ru.melritra.toyotares.IS_PANDORA_SPUTNIK_QUESTIONS_EXTRA", true)
                .putExtra("ru.melritra.toyotares.BUNDLE_ID_EXTRA", paidBundle.getActive_id()));
    }

    public void openSteps() {
        startActivity(PandoraSputnikStepsActivity_.intentBuilder(this).get());
    }

    public void openVideo() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=58JqxbJ3YA8&feature=youtu.be")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        skipThemeSetup = true;
        pinRequired = false;
        // Both flags are already assigned here, so the base onCreate runs with them.
        super.onCreate(savedInstanceState);
        // Looked up only after the base onCreate has run.
        paidBundle = session.getUser().getBundle("sputnik");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set again after the base pause, so it stays false.
        pinRequired = false;
    }
}
