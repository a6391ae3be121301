/*
 * Password step of the flow: checks that the password field is filled, stores its text on the
 * session's wizard and opens the note screen.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ru.melritra.pandora.BaseActivity;

public class PandoraSputnikPasswordActivity extends BaseActivity{

    protected TextView passwordField;

    protected void refresh(){
        // TextUtils.isEmpty does not trim, so a password made only of spaces passes this check and
        // is stored.
        if (TextUtils.isEmpty(passwordField.getText().toString())){
            YoYo.with(Techniques.Shake)
                    .playOn(passwordField);
        } else {
            session.getSputnikWizard().setPassword(passwordField.getText().toString());
            startActivity(PandoraSputnikNoteActivity_.createBuilder(PandoraSputnikPasswordActivity.this).get());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate, so they are already in place while the base
        // setup runs; onPause clears pinRequired again.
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
