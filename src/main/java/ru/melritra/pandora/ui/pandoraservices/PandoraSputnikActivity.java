/*
 * Shows the name, status and days left of the user's bundle stored under its key, and places a
 * phone call once the call permission is granted.
 */
package ru.melritra.pandora.ui.pandoraservices;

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

@SuppressLint("MissingPermission")
public class PandoraSputnikActivity extends BaseActivity {
    LinearLayout infoLayout;
    TextView nameText;
    TextView daysLeftText;
    TextView statusText;
    TextView callButton;

    private PaidBundle bundle;

    /**
     * Proceeds only when the permission request reports success; the number comes from a string
     * resource.
     */
    private void onCallPermissionResult(Boolean result) {
        if (!result)
            return;

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%s",
                getString(2131820719))));
        startActivity(intent);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        statusText.setText(bundle.getStatus());
        nameText.setText(bundle.getName());
        daysLeftText.setText(String.format("%d %s", bundle.getDays_left(), getText(2131820820)));

        // Clicks pass through eventHelper.ensure for CALL_PHONE before onCallPermissionResult
        // receives the outcome.
        RxView.clicks(callButton)
                .compose(eventHelper.ensure(new String[]{Manifest.permission.CALL_PHONE}))
                .subscribe(this::onCallPermissionResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read after super.onCreate; setupToolbar still sees it because the layout is applied only
        // after this method returns.
        bundle = session.getUser().getBundle("sputnik");
    }
}
