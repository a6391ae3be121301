/*
 * Shows one paid bundle from the logged-in user's session: its status, its name and how many days
 * are left. A call button places a phone call once the call permission is granted. onCreate loads
 * the bundle, and setupToolbar fills the views from it, so the bundle must be loaded before
 * setupToolbar runs. The generated subclass makes sure of this by calling setupToolbar only after
 * the views are bound.
 */
package ru.melritra.pandora.ui.pandoraservices.nav08;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.model.domains.types.PaidBundle;

import com.jakewharton.rxbinding2.view.RxView;

public class PandoraNavSmartActivity extends BaseActivity {

    LinearLayout infoLayout;

    TextView nameView;

    TextView daysView;

    TextView statusView;

    TextView callButton;

    private PaidBundle paidBundle;

    @Override
    @SuppressLint("MissingPermission")
    public void setupToolbar() {
        super.setupToolbar();

        // paidBundle comes from onCreate, and the views are bound just before this runs, so
        // neither can be missing at this point in the normal lifecycle.
        statusView.setText(paidBundle.getStatus());
        nameView.setText(paidBundle.getName());
        // Puts the count and a string resource together with a space between them. For example, 12
        // days left gives "12 " followed by the resource text.
        daysView.setText(String.format("%d %s", paidBundle.getDays_left(), getText(2131820820)));

        // Each click first goes through the permission check for CALL_PHONE, and the result
        // reaches dialIfPermitted as a Boolean.
        RxView.clicks(callButton).compose(eventHelper.ensure(new String[]{Manifest.permission.CALL_PHONE})).subscribe(this::dialIfPermitted);
    }

    private void dialIfPermitted(Boolean permitted) {
        // If permission is denied, the click does nothing and the user gets no message.
        if(!permitted) {
            return;
        }

        // Builds a "tel:" URI from a number held in a string resource. ACTION_CALL dials right
        // away instead of opening the dialer.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%s", getString(2131820719)))));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so the session is ready. The bundle is looked up by the fixed
        // key "nav-smart".
        paidBundle = session.getUser().getBundle("nav-smart");
    }
}
