/*
 * Shows a confirmation after registration, without an action bar; refresh just closes it.
 */
package ru.melritra.pandora.ui.register;

import android.os.Bundle;

import ru.melritra.pandora.BaseActivity;

public class RegisterSuccessActivity extends BaseActivity{ @Override
protected void onCreate(Bundle bundle){
    noActionBar=true;
    super.onCreate(bundle);
}


    @Override
    public void setupToolbar() {
        super.setupToolbar();

    }

    /**
     * Only finishes; the form had already finished before this screen opened.
     */
    public void refresh() {
        finish();
    }




}
