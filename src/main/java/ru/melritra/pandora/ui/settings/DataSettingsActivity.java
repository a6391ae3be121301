package ru.melritra.pandora.ui.settings;

import android.support.v7.widget.SwitchCompat;

import ru.melritra.pandora.BaseSettingsActivity;

/**
 * Edits how the alarm reaches the server and the phones: alarm events over GPRS, automatic GSM,
 * automatic time, roaming and keep-alive; each is a 0/1 flag.
 */
public class DataSettingsActivity extends BaseSettingsActivity {

    protected SwitchCompat alarmEventSwitch;
    protected SwitchCompat autoGsmSwitch;
    protected SwitchCompat autoTimeSwitch;
    protected SwitchCompat roamingSwitch;
    protected SwitchCompat keepAliveSwitch;

    @Override
    protected void refresh() {
        alarmEventSwitch.setChecked(isOn(alarmSettings.getTrans_alarm_event()));
        autoGsmSwitch.setChecked(isOn(alarmSettings.getTrans_auto_gsm()));
        autoTimeSwitch.setChecked(isOn(alarmSettings.getTrans_auto_time()));
        roamingSwitch.setChecked(isOn(alarmSettings.getTrans_rouming()));
        keepAliveSwitch.setChecked(isOn(alarmSettings.getKeep_alive()));
    }

    private static boolean isOn(Integer flag) {
        return flag != null && flag == 1;
    }

    @Override
    protected void applyBluetoothSettings() {
        alarmSettings.setTrans_alarm_event(alarmEventSwitch.isChecked() ? 1 : 0);
        alarmSettings.setTrans_auto_gsm(autoGsmSwitch.isChecked() ? 1 : 0);
        alarmSettings.setTrans_auto_time(autoTimeSwitch.isChecked() ? 1 : 0);
        alarmSettings.setTrans_rouming(roamingSwitch.isChecked() ? 1 : 0);
        alarmSettings.setKeep_alive(keepAliveSwitch.isChecked() ? 1 : 0);
        super.applyBluetoothSettings();
    }
}
