/*
 * Edits heater settings in the alarm settings object. refresh copies the start-heating and
 * do-not-stop flags into two switches and the heating time into a one-item number list, and
 * applyBluetoothSettings writes all three back. The heating details layout follows the heating
 * switch, and tapping either row toggles its switch.
 */
package ru.melritra.pandora.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ru.melritra.pandora.BaseSettingsActivity;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ui.views.NotScrollableListView;

import com.jakewharton.rxbinding.view.RxView;
import unnamed.WebastoAdapter;
import unnamed.NumberSettingItem;

public class WebastoSettingsActivity extends BaseSettingsActivity {
    protected SwitchCompat heatingSwitch;

    protected SwitchCompat stopHeaterSwitch;

    protected LinearLayout heatingLayout;

    protected RelativeLayout timeLayout;

    protected NotScrollableListView optionsList;

    private WebastoAdapter optionsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        optionsAdapter = new WebastoAdapter(this);
    }

    @Override
    protected void refresh() {
        optionsList.setAdapter(optionsAdapter);
        timeLayout.setVisibility(View.GONE);
        // Flags are stored as ints and only 1 counts as on, so any other value leaves the switch
        // off. The listener is attached after setChecked, which is why visibility is also set
        // explicitly below.
        heatingSwitch.setChecked(alarmSettings.getEngine_heating_start() == 1);
        heatingSwitch.setOnCheckedChangeListener(this::onHeatingToggled);
        stopHeaterSwitch.setChecked(alarmSettings.getDont_stop_heater() == 1);
        heatingLayout.setVisibility(alarmSettings.getEngine_heating_start() == 1 ? View.VISIBLE : View.GONE);
        optionsAdapter.clear();
        // The single item is built from the stored heating time with 99 and 1 passed as given, and
        // applyBluetoothSettings reads it back as item 0.
        optionsAdapter.add(new NumberSettingItem(getString(2131821487),
                alarmSettings.getEngine_heating_time_value(),
                99, 1, getString(2131821151)));
        optionsAdapter.notifyDataSetChanged();

        RxView.clicks(findViewById(R.id.switchHeater)).subscribe(s -> toggleHeating(s));
        RxView.clicks(findViewById(R.id.switchStop)).subscribe(v -> toggleStopHeater(v));
    }

    private void onHeatingToggled(CompoundButton compoundButton, boolean isChecked) {
        heatingLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    private void toggleStopHeater(Void r) {
        stopHeaterSwitch.toggle();
    }

    private void toggleHeating(Void r) {
        heatingSwitch.toggle();
    }

    @Override
    protected void applyBluetoothSettings() {
        super.applyBluetoothSettings();
        alarmSettings.setEngine_heating_start(heatingSwitch.isChecked() ? 1 : 0);
        alarmSettings.setDont_stop_heater(stopHeaterSwitch.isChecked() ? 1 : 0);
        // Relies on refresh having placed the time item at index 0 of the adapter.
        alarmSettings.setEngine_heating_time_value(optionsAdapter.getItem(0).getValue());
    }
}
