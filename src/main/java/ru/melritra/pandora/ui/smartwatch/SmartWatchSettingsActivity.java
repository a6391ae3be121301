package ru.melritra.pandora.ui.smartwatch;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.smartwatch.SmartWatchRWService;
import ru.melritra.pandora.ui.SosPhonesActivity_;
import ru.melritra.pandora.ui.settings.AppNotificationsActivity_;

import unnamed.DialogAction;
import unnamed.MaterialDialog;
import unnamed.NotificationHelper;
import unnamed.RxView;

/**
 * Edits watch settings; they are written back only when the screen is destroyed, so nothing is
 * saved while it stays open.
 */
public class SmartWatchSettingsActivity extends BaseActivity {

    protected TextView summaryText;

    protected TextView unbindLabel;

    protected TextView resetLabel;

    protected TextView notificationLabel;

    protected SwitchCompat notificationToggle;

    protected SwitchCompat silentSwitch;

    protected SwitchCompat trackingSwitch;

    protected SwitchCompat contactsToggle;

    protected SwitchCompat locationToggle;

    protected LinearLayout contactsLayout;

    protected LinearLayout locationLayout;

    protected EditText primaryText;

    protected EditText secondaryText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is started on entry and stopped on exit only if the settings leave it
        // unconfigured.
        SmartWatchRWService.startIfStopped(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Save runs before the service check so that check sees the values just edited.
        saveSettings();
        SmartWatchRWService.stopIfUnconfigured(this);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        updateViews();
    }

    private void updateViews() {
        primaryText.setText(session.getSmartWatchSettings().getPrimaryText());
        secondaryText.setText(session.getSmartWatchSettings().getSecondaryText());

        // Falls back to a placeholder string when no watch name is stored.
        summaryText.setText(TextUtils.isEmpty(session.getSmartWatchSettings().getDeviceName())
                ? getString(2131821182)
                : session.getSmartWatchSettings().getDeviceName());

        notificationLabel.setVisibility(session.getSmartWatchSettings().isNotificationsEnabled() ? View.VISIBLE : View.GONE);
        notificationToggle.setChecked(session.getSmartWatchSettings().isNotificationsEnabled());

        contactsLayout.setVisibility(session.getSmartWatchSettings().isContactsEnabled() ? View.VISIBLE : View.GONE);
        contactsToggle.setChecked(session.getSmartWatchSettings().isContactsEnabled());

        locationLayout.setVisibility(session.getSmartWatchSettings().isLocationEnabled() ? View.VISIBLE : View.GONE);
        locationToggle.setChecked(session.getSmartWatchSettings().isLocationEnabled());

        silentSwitch.setChecked(session.getSmartWatchSettings().isSilent());
        trackingSwitch.setChecked(session.getSmartWatchSettings().isTrackingEnabled());

        // Reset and unbind are offered only once a device address is stored.
        resetLabel.setVisibility(TextUtils.isEmpty(session.getSmartWatchSettings().getDeviceAddress()) ? View.GONE : View.VISIBLE);
        unbindLabel.setVisibility(TextUtils.isEmpty(session.getSmartWatchSettings().getDeviceAddress()) ? View.GONE : View.VISIBLE);

        // Click streams are subscribed every time this runs, including after a reset, so repeated
        // calls add further subscriptions on the same views.
        RxView.clicks(contactsToggle)
                .compose(eventHelper.ensure(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS))
                .subscribe(this::onContactsPermission);

        RxView.clicks(locationToggle)
                .compose(eventHelper.ensure(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.SEND_SMS))
                .subscribe(this::onLocationPermission);

        RxView.clicks(notificationToggle).subscribe(this::onNotificationToggled);
        RxView.clicks(summaryText).compose(eventHelper.ensure(Manifest.permission.ACCESS_COARSE_LOCATION)).subscribe(this::onBluetoothPermission);
    }

    private void onContactsPermission(Boolean granted) {
        // Denied permission forces the toggle off so the saved state never claims a feature the
        // app cannot use.
        if (!granted) {
            contactsToggle.setChecked(false);
            return;
        }

        contactsLayout.setVisibility(contactsToggle.isChecked() ? View.VISIBLE : View.GONE);
    }

    private void onLocationPermission(Boolean granted) {
        if (!granted) {
            locationToggle.setChecked(false);
            return;
        }

        locationLayout.setVisibility(locationToggle.isChecked() ? View.VISIBLE : View.GONE);
    }

    private void onNotificationToggled(Void event) {
        if (!notificationToggle.isChecked()) {
            notificationLabel.setVisibility(View.GONE);
        } else {
            notificationLabel.setVisibility(View.VISIBLE);
            // Turning notifications on opens system settings only when the listener is not yet
            // enabled.
            if (!NotificationHelper.isNotificationListenerEnabled(getBaseContext())) {
                Intent i = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                startActivity(i);
            }
        }
    }

    private void onBluetoothPermission(Boolean granted) {
        if (!granted) return;

        // With a watch already bound, a message is shown instead of the picker; the user must
        // unbind first.
        if (!TextUtils.isEmpty(session.getSmartWatchSettings().getDeviceAddress())) {
            new MaterialDialog.Builder(this).content(2131820697).positiveText(android.R.string.ok).show();
            return;
        }

        // Request code 70 is matched in onActivityResult to refresh the views after picking.
        startActivityForResult(SmartWatchDevicesActivity_.intentBuilder(this).intent(), 70);
    }

    private void saveSettings() {
        session.getSmartWatchSettings().setNotificationsEnabled(notificationToggle.isChecked());
        session.getSmartWatchSettings().setContactsEnabled(contactsToggle.isChecked());
        session.getSmartWatchSettings().setPrimaryText(primaryText.getText().toString());
        session.getSmartWatchSettings().setLocationEnabled(locationToggle.isChecked());
        session.getSmartWatchSettings().setSecondaryText(secondaryText.getText().toString());
        session.getSmartWatchSettings().setSilent(silentSwitch.isChecked());
        session.getSmartWatchSettings().setTrackingEnabled(trackingSwitch.isChecked());
        session.getSmartWatchSettings().save();

        // Silent mode is also pushed straight to the connected watch, not only stored.
        if (session.getSmartWatchManager() != null)
            session.getSmartWatchManager().setSilentMode(silentSwitch.isChecked());
    }

    public void refresh() {
        Intent i = SosPhonesActivity_.intentBuilder(this).intent();
        startActivity(i);
    }

    public void openAppNotifications() {
        Intent intent = AppNotificationsActivity_.intentBuilder(this).intent();
        startActivity(intent);
    }

    public void showResetDialog() {
        new MaterialDialog.Builder(this)
                .content(getString(2131821475))
                .positiveText(2131820803)
                .negativeText(android.R.string.cancel)
                .onPositive(this::dismissDialog)
                .build()
                .show();
    }

    private void dismissDialog(MaterialDialog dialog, DialogAction dialogAction) {
        if (PandoraApplication.getInstance().getSmartWatchManager() != null)
            PandoraApplication.getInstance().getSmartWatchManager().resetSettings();

        updateViews();
    }

    public void unbindDevice() {
        if (session.getSmartWatchManager() != null)
            session.getSmartWatchManager().unbind();
    }

    public void checkTrackingAllowed() {
        // Tracking needs a stored phone number; a value of zero or less counts as none and
        // switches tracking back off.
        if (session.getUserSettings().getPhoneNumber() <= 0L && trackingSwitch.isChecked()) {
            new MaterialDialog.Builder(this).content(getString(2131821171)).positiveText(android.R.string.ok).build().show();
            trackingSwitch.setChecked(false);
        }
    }

    /**
     * Result code and data are ignored; views are reloaded from stored settings either way.
     */
    public void onDeviceResult(int resultCode, Intent data) {
        updateViews();
    }
}
