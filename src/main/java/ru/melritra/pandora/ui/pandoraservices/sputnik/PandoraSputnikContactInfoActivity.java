/*
 * Collects two contact values for the wizard held in the session. setupToolbar fills the two text
 * fields from the user's stored contacts. refresh then checks that both fields hold text, saves
 * the first as the wizard's phone and the second as its email, and opens the password step. Both
 * fields are assigned by a subclass before setupToolbar runs.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.os.Bundle;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.model.domains.types.Contact;

public class PandoraSputnikContactInfoActivity extends BaseActivity {

    protected TextView primaryField;
    protected TextView secondaryField;

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // contact types 2 and 3 go to the first field, type 1 to the second; others are skipped
        for (Contact contact : session.getUser().getContacts()) {
            switch (contact.getType()) {
                case 2:
                case 3:
                    primaryField.setText(contact.getValue());
                    break;
                case 1:
                    secondaryField.setText(contact.getValue());
                    break;
            }
        }
    }

    protected void refresh() {
        // The first empty field is shaken and nothing is saved. The flow moves on only when both
        // fields hold text.
        if (primaryField.getText().toString().isEmpty()) {
            YoYo.with(Techniques.Shake).playOn(primaryField);
        } else if (secondaryField.getText().toString().isEmpty()) {
            YoYo.with(Techniques.Shake).playOn(secondaryField);
        } else {
            session.getSputnikWizard().setPhone(primaryField.getText().toString());
            session.getSputnikWizard().setEmail(secondaryField.getText().toString());
            startActivity(PandoraSputnikPasswordActivity_.newIntent(this).get());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are assigned before super.onCreate, so any read of them inside the base
        // onCreate sees these values.
        skipThemeSetup = true;
        pinRequired = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set after super.onPause, so the flag ends up false whatever the base pause did.
        pinRequired = false;
    }
}
