/*
 * Last wizard screen. Its done action returns to the main activity with a menu extra, removes the
 * wizard from the session and closes the screen. Back and the toolbar up arrow are disabled, so
 * that action is the only way out.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.content.Intent;
import android.os.Bundle;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.ui.MainActivity_;

import unnamed.SputnikWizard;

public class PandoraSputnikFinishActivity extends BaseActivity {

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    public void refresh() {
        Intent intent = MainActivity_.newIntentBuilder(this).get();
        intent.putExtra("ru.melritra.toyotares.SELECTED_MENU_EXTRA", 3);
        // CLEAR_TOP finishes any activities above an existing main activity in the task, so the
        // wizard screens between them are removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        // Cleared after the intent starts and before finish, so no wizard state stays in the
        // session once this screen closes.
        session.setSputnikWizard((SputnikWizard) null);
        finish();
    }

    @Override
    public void onBackPressed() {
        //disable back button
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        skipThemeSetup = true;
        // Assigned ahead of super.onCreate so the base setup runs with these values.
        pinRequired = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        pinRequired = false;
    }
}
