/*
 * Edits the smart-watch settings held in the session's settings store. updateViews copies stored
 * values into switches, labels and text fields and wires the click streams. saveSettings writes
 * the widgets back and saves them when the activity is destroyed. The contacts and location
 * toggles pass through eventHelper.ensure permission checks, and a refusal turns the toggle back
 * off. Tapping the summary opens the device picker for a result, but only while no device address
 * is stored. Any result makes the views reload from the store.
 */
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
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.smartwatch.SmartWatchRWService;
import ru.melritra.pandora.ui.SosPhonesActivity_;
import ru.melritra.pandora.ui.settings.AppNotificationsActivity_;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.NotificationHelper;
import com.jakewharton.rxbinding2.view.RxView;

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
        noActionBar = true;
        super.onCreate(savedInstanceState);
        // Paired with the stopIfUnconfigured call in onDestroy.
        SmartWatchRWService.startIfStopped(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The widgets still hold the user's values here. The save runs on every destroy, and it
        // comes before the stop check so that check follows the settings just written.
        saveSettings();
        SmartWatchRWService.stopIfUnconfigured(this);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        updateViews();
    }

    /**
     * Called from setupToolbar, after a reset and after the picker returns. It rereads the store,
     * so unsaved edits in the widgets are overwritten. Each call subscribes again, and
     * RxView.clicks installs the view's single click listener, so the newest listener replaces the
     * older one.
     */
    private void updateViews() {
        primaryText.setText(session.getSettingsStore().getSmsAnswerText());
        secondaryText.setText(session.getSettingsStore().getSosMessage());

        // TextUtils.isEmpty covers both null and an empty string. Either one shows the fallback
        // text instead of a device name.
        summaryText.setText(TextUtils.isEmpty(session.getSettingsStore().getDeviceName())
                ? getString(2131821182)
                : session.getSettingsStore().getDeviceName());

        notificationLabel.setVisibility(session.getSettingsStore().isEnableNotifications() ? View.VISIBLE : View.GONE);
        notificationToggle.setChecked(session.getSettingsStore().isEnableNotifications());

        contactsLayout.setVisibility(session.getSettingsStore().isEnablePhone() ? View.VISIBLE : View.GONE);
        contactsToggle.setChecked(session.getSettingsStore().isEnablePhone());

        locationLayout.setVisibility(session.getSettingsStore().isEnableSosButton() ? View.VISIBLE : View.GONE);
        locationToggle.setChecked(session.getSettingsStore().isEnableSosButton());

        silentSwitch.setChecked(session.getSettingsStore().isNotifyOnDisconnect());
        trackingSwitch.setChecked(session.getSettingsStore().isEnableCommands());

        // The reset and unbind labels appear only while a device address is stored.
        resetLabel.setVisibility(TextUtils.isEmpty(session.getSettingsStore().getDeviceAddress()) ? View.GONE : View.VISIBLE);
        unbindLabel.setVisibility(TextUtils.isEmpty(session.getSettingsStore().getDeviceAddress()) ? View.GONE : View.VISIBLE);

        // A click has already flipped the switch by the time it is emitted. The composed stream
        // hands a Boolean to onContactsPermission.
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
        // On refusal the toggle is forced off, whichever way the user flipped it.
        if (!granted) {
            contactsToggle.setChecked(false);
            return;
        }

        // With permission, the contacts section follows the switch's new state.
        contactsLayout.setVisibility(contactsToggle.isChecked() ? View.VISIBLE : View.GONE);
    }

    private void onLocationPermission(Boolean granted) {
        if (!granted) {
            locationToggle.setChecked(false);
            return;
        }

        locationLayout.setVisibility(locationToggle.isChecked() ? View.VISIBLE : View.GONE);
    }

    private void onNotificationToggled(Object event) {
        if (!notificationToggle.isChecked()) {
            notificationLabel.setVisibility(View.GONE);
        } else {
            notificationLabel.setVisibility(View.VISIBLE);
            // Turning notifications on while notification-listener access is off opens the system
            // settings page for it. Turning them off only hides the label.
            if (!NotificationHelper.isNotificationListenerEnabled(getBaseContext())) {
                Intent i = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                startActivity(i);
            }
        }
    }

    private void onBluetoothPermission(Boolean granted) {
        // A refused location permission simply ignores the tap.
        if (!granted) return;

        // With an address already stored, a message is shown and the picker stays closed.
        if (!TextUtils.isEmpty(session.getSettingsStore().getDeviceAddress())) {
            new MaterialDialog.Builder(this).content(2131820697).positiveText(android.R.string.ok).show();
            return;
        }

        // The result comes back under this request code. The subclass's onActivityResult then
        // routes it to onDeviceResult.
        startActivityForResult(SmartWatchDevicesActivity_.intentBuilder(this).get(), PandoraConstants.BLE_DEVICES_ACTIVITY_REQUEST_CODE);
    }

    private void saveSettings() {
        // Each widget goes to its own store field before save() persists them. The silent switch
        // is stored as notify-on-disconnect.
        session.getSettingsStore().setEnableNotifications(notificationToggle.isChecked());
        session.getSettingsStore().setEnablePhone(contactsToggle.isChecked());
        session.getSettingsStore().setSmsAnswerText(primaryText.getText().toString());
        session.getSettingsStore().setEnableSosButton(locationToggle.isChecked());
        session.getSettingsStore().setSosMessage(secondaryText.getText().toString());
        session.getSettingsStore().setNotifyOnDisconnect(silentSwitch.isChecked());
        session.getSettingsStore().setEnableCommands(trackingSwitch.isChecked());
        session.getSettingsStore().save();

        // The silent setting is also pushed to the running service, if there is one.
        if (session.getSmartWatchService() != null)
            session.getSmartWatchService().setSilentMode(silentSwitch.isChecked());
    }

    public void refresh() {
        Intent i = SosPhonesActivity_.intentBuilder(this).get();
        startActivity(i);
    }

    public void openAppNotifications() {
        Intent intent = AppNotificationsActivity_.intentBuilder(this).get();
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

    /**
     * Handles the positive button. The reset goes through the application's service registry, not
     * the session, and the views then reload from the store. Without a service, only the reload
     * happens.
     */
    private void dismissDialog(MaterialDialog dialog, DialogAction dialogAction) {
        if (PandoraApplication.getServiceRegistry().getSmartWatchService() != null)
            PandoraApplication.getServiceRegistry().getSmartWatchService().resetSettings();

        updateViews();
    }

    public void unbindDevice() {
        if (session.getSmartWatchService() != null)
            session.getSmartWatchService().unbind();
    }

    public void checkTrackingAllowed() {
        // A phone number of zero or less counts as none. Example: number 0 and the switch just
        // turned on gives the dialog, and the switch goes back off. Turning it off never triggers
        // this.
        if (session.getUser().getPhoneNumber() <= 0L && trackingSwitch.isChecked()) {
            new MaterialDialog.Builder(this).content(getString(2131821171)).positiveText(android.R.string.ok).build().show();
            trackingSwitch.setChecked(false);
        }
    }

    /**
     * The result code and data are ignored. The views reload either way, for example showing a new
     * device name after a pick, or the old values after a cancel.
     */
    public void onDeviceResult(int resultCode, Intent data) {
        updateViews();
    }
}
