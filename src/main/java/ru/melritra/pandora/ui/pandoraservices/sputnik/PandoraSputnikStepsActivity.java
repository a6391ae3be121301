/*
 * Screen whose refresh opens the tariff comparison screen; it clears pinRequired before the base
 * onCreate and again after each pause.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.annotation.SuppressLint;
import android.os.Bundle;

import ru.melritra.pandora.BaseActivity;

@SuppressLint("MissingPermission")
public class PandoraSputnikStepsActivity extends BaseActivity{

    public void refresh(){
        startActivity(PandoraSputnikCompareTariffActivity_.builder(PandoraSputnikStepsActivity.this).get());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        skipThemeSetup = true;
        pinRequired = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        pinRequired = false;
    }
}
