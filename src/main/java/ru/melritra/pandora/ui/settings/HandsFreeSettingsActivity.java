/*
 * Edits the hands-free options: five boolean switches, plus signal-strength and hysteresis levels
 * for a token and for the phone, each set on a seek bar with a text label. refresh copies values
 * from the shared alarmSettings into the controls. setupToolbar makes each bar's label follow it
 * and each row click flip its switch. applyBluetoothSettings writes every control back into
 * alarmSettings before calling the base class. Four public methods open a numeric dialog for one
 * level, and a valid entry moves that bar and label. The phone controls are locked unless the
 * device is in programming mode.
 */
package ru.melritra.pandora.ui.settings;

import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.melritra.pandora.BaseSettingsActivity;
import ru.melritra.pandora.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxSeekBar;

public class HandsFreeSettingsActivity extends BaseSettingsActivity {
    /**
     * All views are dereferenced without null checks, so they must be assigned before setupToolbar
     * or refresh runs.
     */
    TextView
            phoneHysteresisValue,
            phoneRssiValue,
            phoneWarning,
            tokenHysteresisValue,
            tokenRssiValue;

    SeekBar
            phoneHysteresisBar,
            phoneRssiBar,
            tokenHysteresisBar,
            tokenRssiBar;

    SwitchCompat
            disableSecureSwitch,
            disableSoundSwitch,
            disarmWithoutTokenSwitch,
            enableSecureSwitch,
            phoneLikeTokenSwitch,
            secureOpenDoorsSwitch;

    LinearLayout phoneLayout;

    @Override
    public void setupToolbar() {
        // The base setup runs first, then the subscriptions. Each label then follows every
        // progress change of its bar, including changes made by refresh and by the input dialogs.
        super.setupToolbar();

        RxSeekBar.changes(tokenRssiBar)
                .subscribe(this::showTokenRssi);
        RxSeekBar.changes(tokenHysteresisBar)
                .subscribe(this::showTokenHysteresis);
        RxSeekBar.changes(phoneRssiBar)
                .subscribe(this::showPhoneRssi);
        RxSeekBar.changes(phoneHysteresisBar)
                .subscribe(this::showPhoneHysteresis);

        // The click target is each switch's parent row, cast to View, so tapping anywhere on the
        // row flips the switch.
        RxView.clicks((View)phoneLikeTokenSwitch.getParent()).subscribe(this::togglePhoneLikeToken);
        RxView.clicks((View)secureOpenDoorsSwitch.getParent()).subscribe(this::toggleSecureOpenDoors);
        RxView.clicks((View)disableSoundSwitch.getParent()).subscribe(this::toggleDisableSound);
        RxView.clicks((View)disableSecureSwitch.getParent()).subscribe(this::toggleDisableSecure);
        RxView.clicks((View)enableSecureSwitch.getParent()).subscribe(this::toggleEnableSecure);
        RxView.clicks((View)disarmWithoutTokenSwitch.getParent()).subscribe(this::toggleDisarmWithoutToken);
    }

    @Override
    protected void refresh() {
        enableSecureSwitch.setChecked(alarmSettings.isHandsFreeEnableSecure());
        disableSecureSwitch.setChecked(alarmSettings.isHandsFreeDisableSecure());
        disableSoundSwitch.setChecked(alarmSettings.isHandsFreeDisableSound());
        secureOpenDoorsSwitch.setChecked(alarmSettings.isHandsFreeDisableSecureWithOpenedDoors());
        disarmWithoutTokenSwitch.setChecked(alarmSettings.isHandsFreeDisableDisarmWithoutToken());

        // setProgress keeps the value within the bar's range, and a change reaches the RxSeekBar
        // subscriptions, which update the labels.
        tokenRssiBar.setProgress(alarmSettings.getHandsFreeTokenRSSILevel());
        tokenHysteresisBar.setProgress(alarmSettings.getHandsFreeTokenHysteresisLevel());

        phoneLikeTokenSwitch.setChecked(alarmSettings.isHandsFreeUsePhoneLikeToken());
        phoneRssiBar.setProgress(alarmSettings.getHandsFreePhoneRSSILevel());
        phoneHysteresisBar.setProgress(alarmSettings.getHandsFreePhoneHysteresisLevel());

        // Phone settings can only be changed in programming mode
        if (!device.isProgrammingMode()) {
            // The phone controls are disabled and their block is dimmed to 20% opacity with a
            // warning shown. They still hold the values loaded above, so applyBluetoothSettings
            // writes those values back unchanged.
            phoneLikeTokenSwitch.setEnabled(false);
            phoneRssiBar.setEnabled(false);
            phoneHysteresisBar.setEnabled(false);
            phoneLayout.setAlpha(0.2f);
            phoneLayout.setEnabled(false);
            phoneWarning.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyBluetoothSettings() {
        // Every control is written back, including disabled phone controls. Levels are taken from
        // the bars' current progress.
        alarmSettings.setHandsFreeEnableSecure(enableSecureSwitch.isChecked());
        alarmSettings.setHandsFreeDisableSecure(disableSecureSwitch.isChecked());
        alarmSettings.setHandsFreeDisableSound(disableSoundSwitch.isChecked());
        alarmSettings.setHandsFreeDisableSecureWithOpenedDoors(secureOpenDoorsSwitch.isChecked());
        alarmSettings.setHandsFreeDisableDisarmWithoutToken(disarmWithoutTokenSwitch.isChecked());

        alarmSettings.setHandsFreeTokenRSSILevel(tokenRssiBar.getProgress());
        alarmSettings.setHandsFreeTokenHysteresisLevel(tokenHysteresisBar.getProgress());

        alarmSettings.setHandsFreeUsePhoneLikeToken(phoneLikeTokenSwitch.isChecked());
        alarmSettings.setHandsFreePhoneRSSILevel(phoneRssiBar.getProgress());
        alarmSettings.setHandsFreePhoneHysteresisLevel(phoneHysteresisBar.getProgress());

        // Called last, so whatever the base class does with alarmSettings sees the updated values.
        super.applyBluetoothSettings();
    }

    /**
     * Opens a number-only dialog for the token RSSI level, prefilled from the stored alarmSettings
     * value rather than the bar's unsaved position; the entry goes to applyTokenRssiInput.
     */
    public void loadSettings() {
        new MaterialDialog
                .Builder(this)
                .title(R.string.hands_free_token_rssi_title)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input(null, null, this::applyTokenRssiInput)
                .show()
                .getInputEditText()
                .setText(alarmSettings.getHandsFreeTokenRSSILevel().toString());
    }

    /**
     * Same kind of dialog for the stored token hysteresis level; the entry goes to
     * applyTokenHysteresisInput.
     */
    public void sendSettings() {
        new MaterialDialog
                .Builder(this)
                .title(R.string.hands_free_token_hysteresis_title)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input(null, null, this::applyTokenHysteresisInput)
                .show()
                .getInputEditText()
                .setText(alarmSettings.getHandsFreeTokenHysteresisLevel().toString());
    }

    /**
     * Number-only dialog prefilled with the stored phone RSSI level; the entry goes to
     * applyPhoneRssiInput.
     */
    public void onSettingsTimeout() {
        new MaterialDialog
                .Builder(this)
                .title(R.string.hands_free_token_rssi_title)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input(null, null, this::applyPhoneRssiInput)
                .show()
                .getInputEditText()
                .setText(alarmSettings.getHandsFreePhoneRSSILevel().toString());
    }

    /**
     * Number-only dialog prefilled with the stored phone hysteresis level; the entry goes to
     * applyPhoneHysteresisInput.
     */
    public void showPhoneHysteresisDialog() {
        new MaterialDialog
                .Builder(this)
                .title(R.string.hands_free_token_hysteresis_title)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input(null, null, this::applyPhoneHysteresisInput)
                .show()
                .getInputEditText()
                .setText(alarmSettings.getHandsFreePhoneHysteresisLevel().toString());
    }

    /**
     * Decibel label format: progress 45 shows as "45dB".
     */
    private void showTokenRssi(Integer i) {
        tokenRssiValue.setText(String.format("%ddB", i));
    }

    /**
     * Accepts only whole numbers from 0 to 120 inclusive. "45" moves the bar to 45 and shows
     * "45dB", while "130" is ignored. An empty or non-numeric entry throws NumberFormatException,
     * which is swallowed, so nothing changes.
     */
    private void applyTokenRssiInput(MaterialDialog materialDialog, CharSequence charSequence) {
        try {
            int i = Integer.valueOf(charSequence.toString());

            if (i >= 0 && i <= 120) {
                tokenRssiBar.setProgress(i);
                tokenRssiValue.setText(String.format("%ddB", i));
            }
        } catch (Exception ignored) {}
    }

    /**
     * In the format, %% prints a literal percent sign, so 30 shows as "30%".
     */
    private void showTokenHysteresis(Integer i) {
        tokenHysteresisValue.setText(String.format("%d%%", i));
    }

    /**
     * Same 0 to 120 check and silent failure as applyTokenRssiInput, applied to the token
     * hysteresis bar and label.
     */
    private void applyTokenHysteresisInput(MaterialDialog materialDialog, CharSequence charSequence) {
        try {
            int i = Integer.valueOf(charSequence.toString());

            if (i >= 0 && i <= 120) {
                tokenHysteresisBar.setProgress(i);
                tokenHysteresisValue.setText(String.format("%d%%", i));
            }
        } catch (Exception ignored) {}
    }

    private void showPhoneRssi(Integer i) {
        phoneRssiValue.setText(String.format("%ddB", i));
    }

    /**
     * Same 0 to 120 check as the token handlers, applied to the phone RSSI bar; e.g. "60" shows
     * "60dB".
     */
    private void applyPhoneRssiInput(MaterialDialog materialDialog, CharSequence charSequence) {
        try {
            int i = Integer.valueOf(charSequence.toString());

            if (i >= 0 && i <= 120) {
                phoneRssiBar.setProgress(i);
                phoneRssiValue.setText(String.format("%ddB", i));
            }
        } catch (Exception ignored) {}
    }

    private void showPhoneHysteresis(Integer i) {
        phoneHysteresisValue.setText(String.format("%d%%", i));
    }

    /**
     * Same 0 to 120 check, applied to the phone hysteresis bar; e.g. "15" shows "15%".
     */
    private void applyPhoneHysteresisInput(MaterialDialog materialDialog, CharSequence charSequence) {
        try {
            int i = Integer.valueOf(charSequence.toString());

            if (i >= 0 && i <= 120) {
                phoneHysteresisBar.setProgress(i);
                phoneHysteresisValue.setText(String.format("%d%%", i));
            }
        } catch (Exception ignored) {}
    }

    /**
     * Row click handlers; the Void argument is the value RxView.clicks emits for each click.
     */
    private void togglePhoneLikeToken(Void v) {phoneLikeTokenSwitch.toggle();}

    private void toggleSecureOpenDoors(Void v) {secureOpenDoorsSwitch.toggle();}

    private void toggleDisableSound(Void v) {disableSoundSwitch.toggle();}

    private void toggleDisableSecure(Void v) {disableSecureSwitch.toggle();}

    private void toggleEnableSecure(Void v) {enableSecureSwitch.toggle();}

    private void toggleDisarmWithoutToken(Void v) {disarmWithoutTokenSwitch.toggle();}
}
