/*
 * Form for asking for a call back. setupToolbar prefills name, phone and e-mail from the session
 * user and shows either a free-text comment or three reason checkboxes. refresh builds the comment
 * and sends it, with the other fields and the bundle id, to the call request interactor; the
 * result only switches the form to its sent state. The comment, bundleId and useCheckboxes fields
 * are read here but never set in this class.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.sputnik.PostBackCallParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.types.Contact;

import unnamed.PostBackCallInteractor;

public class RequestCallActivity extends BaseActivity {
    EditText nameInput;

    EditText emailInput;

    EditText phoneInput;

    EditText extraInput;

    EditText commentInput;

    TextView sendButton;

    TextInputLayout commentLayout;

    LinearLayout checkboxesLayout;

    AppCompatCheckBox reasonCheckboxOne;

    AppCompatCheckBox reasonCheckboxTwo;

    AppCompatCheckBox reasonCheckboxThree;

    /**
     * Prefill for the comment field; setupToolbar writes it into commentInput.
     */
    String comment;

    Integer bundleId;

    /**
     * Chooses the reason checkboxes over the free-text comment, both on screen and in the text
     * that is sent.
     */
    boolean useCheckboxes;

    PostBackCallInteractor requestInteractor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PandoraApplication.getComponentInjector().inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the request interactor to cancel once the screen is destroyed.
        requestInteractor.cancel();
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        nameInput.setText(session.getUser().getName());

        String email = null;
        String phone = null;

        // First contact of type 1 is the phone, first of type 3 the e-mail
        for (Contact contact : session.getUser().getContacts()) {
            // The null checks keep only the first match; a user with no such contact gets an empty
            // field.
            if (contact.getType() == 1 && phone == null)
                phone = contact.getValue();

            if (contact.getType() == 3 && email == null)
                email = contact.getValue();
        }

        emailInput.setText(email);
        phoneInput.setText(phone);
        commentInput.setText(comment);
        // Exactly one of the comment field and the checkbox group is visible, chosen by
        // useCheckboxes.
        commentLayout.setVisibility(useCheckboxes ? View.GONE : View.VISIBLE);
        checkboxesLayout.setVisibility(useCheckboxes ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the call request. The comment is the text of each checked box in the order one, two,
     * three, joined with no separator, so boxes one and three give text one followed directly by
     * text three; with checkboxes off it is the free text.
     */
    public void refresh() {
        StringBuilder builder = new StringBuilder();

        if (useCheckboxes) {
            if (reasonCheckboxOne.isChecked())
                builder.append(reasonCheckboxOne.getText().toString());

            if (reasonCheckboxTwo.isChecked())
                builder.append(reasonCheckboxTwo.getText().toString());

            if (reasonCheckboxThree.isChecked())
                builder.append(reasonCheckboxThree.getText().toString());
        }
        else {
            builder.append(commentInput.getText().toString());
        }

        // Every field is sent as its current text, so edits made after the prefill are what goes
        // out.
        requestInteractor.executeWithCallback(new PostBackCallParam(bundleId, nameInput.getText().toString(), emailInput.getText().toString(),
                phoneInput.getText().toString(), extraInput.getText().toString(), builder.toString()), result -> onCallRequested(result));
    }

    /**
     * The result is not inspected; any callback marks the request as sent.
     */
    private void onCallRequested(BaseResult result) {
        showSentState();
    }

    public void showSentState() {
        showSnackbar(getString(R.string.service_success_state));
        // Disabling and fading the send button keeps the same form from being sent again.
        sendButton.setEnabled(false);
        sendButton.setAlpha(0.2f);
    }
}
