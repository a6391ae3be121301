/*
 * Insurance intro screen whose refresh opens the steps screen. Like the other insurance screens,
 * it sets skipThemeSetup before super.onCreate and clears pinRequired after it and again on pause.
 */
package ru.melritra.pandora.ui.pandoraservices.insurance;

import android.os.Bundle;

import ru.melritra.pandora.BaseActivity;

public class PandoraInsuranceIntroActivity extends BaseActivity {

    public void refresh() {
        startActivity(PandoraInsuranceStepsActivity_.intentBuilder(this).get());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        skipThemeSetup = true;
        super.onCreate(savedInstanceState);
        pinRequired = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        pinRequired = false;
    }

}
