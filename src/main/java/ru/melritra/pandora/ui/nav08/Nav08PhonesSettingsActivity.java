package ru.melritra.pandora.ui.nav08;

import android.widget.EditText;

import ru.melritra.pandora.BaseSettingsActivity;

/**
 * Edits the phones of a NAV-08 tracker: the three user phones, the tracker's own SIM number and
 * the number it asks for its balance.
 */
public class Nav08PhonesSettingsActivity extends BaseSettingsActivity {

    protected EditText phone1Edit;
    protected EditText phone2Edit;
    protected EditText phone3Edit;
    protected EditText phoneDeviceEdit;
    protected EditText balancePhoneEdit;

    @Override
    protected void refresh() {
        phone1Edit.setText(nav8Settings.getPhone_1());
        phone2Edit.setText(nav8Settings.getPhone_2());
        phone3Edit.setText(nav8Settings.getPhone_3());
        phoneDeviceEdit.setText(nav8Settings.getPhone_device());
        balancePhoneEdit.setText(nav8Settings.getBalance_phone());
    }

    @Override
    protected void applyBluetoothSettings() {
        nav8Settings.setPhone_1(phone1Edit.getText().toString());
        nav8Settings.setPhone_2(phone2Edit.getText().toString());
        nav8Settings.setPhone_3(phone3Edit.getText().toString());
        nav8Settings.setPhone_device(phoneDeviceEdit.getText().toString());
        nav8Settings.setBalance_phone(balancePhoneEdit.getText().toString());
        super.applyBluetoothSettings();
    }
}
