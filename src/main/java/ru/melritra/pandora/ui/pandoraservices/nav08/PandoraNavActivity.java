/*
 * Shows the state of the user's "nav" paid bundle and offers ways to get in touch. onCreate reads
 * the bundle from the session; setupToolbar, which runs once the views are bound, fills the
 * status, shows the four count and label views only in state "work", and fills the day and SMS
 * counts when the bundle is active. refresh opens a two-item dialog: the first item asks for the
 * call permission and then dials, and the second opens the call-request screen with the bundle's
 * active id.
 */
package ru.melritra.pandora.ui.pandoraservices.nav08;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.types.PaidBundle;
import ru.melritra.pandora.ui.pandoraservices.RequestCallActivity_;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.functions.Consumer;
import com.afollestad.materialdialogs.MaterialDialog;

public class PandoraNavActivity extends BaseActivity {

    TextView daysLeftView;
    TextView smsLeftView;
    TextView statusRowOne;
    TextView statusRowTwo;
    TextView statusView;

    /**
     * Loaded in onCreate; setupToolbar and refresh both read it and assume it is not null.
     */
    private PaidBundle paidBundle;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        statusView.setText(paidBundle.getStatus());
        // All four views use the same test, so they are shown or hidden together; getState() must
        // not be null.
        daysLeftView.setVisibility(paidBundle.getState().equals("work") ? View.VISIBLE : View.GONE);
        statusRowOne.setVisibility(paidBundle.getState().equals("work") ? View.VISIBLE : View.GONE);
        smsLeftView.setVisibility(paidBundle.getState().equals("work") ? View.VISIBLE : View.GONE);
        statusRowTwo.setVisibility(paidBundle.getState().equals("work") ? View.VISIBLE : View.GONE);
        if (paidBundle.getActive()) {
            statusView.setText(paidBundle.getStatus());
            // A null count shows a placeholder string instead. Days left of 12 gives "12" followed
            // by a fixed suffix text.
            daysLeftView.setText(paidBundle.getDays_left() != null
                    ? String.format("%d %s", paidBundle.getDays_left(), getText(2131820820))
                    : getString(2131821186));
            smsLeftView.setText(paidBundle.getSms_left() != null
                    ? String.valueOf(paidBundle.getSms_left())
                    : getString(2131821186));
        }
    }

    public void refresh() {
        new MaterialDialog.Builder(this)
                .items(new CharSequence[]{getString(2131821417), getString(2131821327)})
                .itemsCallback((dialog, view, which, text) -> {
                    if (which == 0) {
                        // Ask for the call permission before dialing
                        eventHelper.request(new String[]{"android.permission.CALL_PHONE"}).subscribeOn(Schedulers.computation()).subscribe((Consumer<Boolean>) this::dialCall);
                    } else if (which == 1) {
                        // Opens the call-request screen with a fixed comment and the active bundle
                        // id as extras.
                        startActivity(new Intent(getBaseContext(), RequestCallActivity_.class)
                                .putExtra("ru.melritra.toyotares.COMMENT_EXTRA", getString(2131820617))
                                .putExtra("ru.melritra.toyotares.BUNDLE_ID_EXTRA", paidBundle.getActive_id()));
                    }
                })
                .negativeText(android.R.string.cancel).build().show();
    }

    private void dialCall(Boolean success) {
        // When the permission is refused nothing happens.
        if (!success) return;
        // ACTION_CALL dials at once, which is why the CALL_PHONE grant is checked first; the
        // number comes from a string resource.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%s", getString(2131820719)))));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PandoraApplication.getComponentInjector().inject(this);
        // Read after injection, since session is used here.
        paidBundle = session.getUser().getBundle("nav");
    }
}
