package ru.melritra.pandora.ui.settings;

import android.widget.ListView;

import ru.melritra.pandora.BaseSettingsActivity;
import ru.melritra.pandora.R;

import unnamed.SettingItem;
import unnamed.SettingsAdapter;

/**
 * Edits the alarm's sensors: the two shock levels, the two extra sensor levels, tilt and motion,
 * each a percent with an on/off flag.
 */
public class SensorSettingsActivity extends BaseSettingsActivity {

    protected ListView sensorsList;
    private SettingsAdapter adapter;

    @Override
    public void setupToolbar() {
        adapter = new SettingsAdapter(this);
        sensorsList.setAdapter(adapter);
        super.setupToolbar();
    }

    @Override
    protected void refresh() {
        adapter.clear();
        adapter.add(item(R.string.sensor_hit_level1, alarmSettings.getSensor_hit_level1(), alarmSettings.getSensor_hit_level1_enable()));
        adapter.add(item(R.string.sensor_hit_level2, alarmSettings.getSensor_hit_level2(), alarmSettings.getSensor_hit_level2_enable()));
        adapter.add(item(R.string.sensor_ext_level1, alarmSettings.getSensor_ext_level1(), alarmSettings.getSensor_ext_level1_enable()));
        adapter.add(item(R.string.sensor_ext_level2, alarmSettings.getSensor_ext_level2(), alarmSettings.getSensor_ext_level2_enable()));
        adapter.add(item(R.string.sensor_incline, alarmSettings.getSensor_incline(), alarmSettings.getSensor_incline_enable()));
        adapter.add(item(R.string.sensor_move, alarmSettings.getSensor_move(), alarmSettings.getSensor_move_enable()));
        adapter.notifyDataSetChanged();
    }

    private SettingItem item(int title, Integer value, Integer enabled) {
        SettingItem item = new SettingItem();
        item.setIcon(R.drawable.screens_sensor);
        item.setTitle(getString(title));
        item.setSubtitle(getString(R.string.sensor_sensitivity));
        item.setValue(value != null ? value : 0);
        item.setEnabled(enabled != null && enabled == 1);
        return item;
    }

    private static int flag(SettingItem item) {
        return Boolean.TRUE.equals(item.getEnabled()) ? 1 : 0;
    }

    @Override
    protected void applyBluetoothSettings() {
        alarmSettings.setSensor_hit_level1(adapter.getItem(0).getValue());
        alarmSettings.setSensor_hit_level1_enable(flag(adapter.getItem(0)));
        alarmSettings.setSensor_hit_level2(adapter.getItem(1).getValue());
        alarmSettings.setSensor_hit_level2_enable(flag(adapter.getItem(1)));
        alarmSettings.setSensor_ext_level1(adapter.getItem(2).getValue());
        alarmSettings.setSensor_ext_level1_enable(flag(adapter.getItem(2)));
        alarmSettings.setSensor_ext_level2(adapter.getItem(3).getValue());
        alarmSettings.setSensor_ext_level2_enable(flag(adapter.getItem(3)));
        alarmSettings.setSensor_incline(adapter.getItem(4).getValue());
        alarmSettings.setSensor_incline_enable(flag(adapter.getItem(4)));
        alarmSettings.setSensor_move(adapter.getItem(5).getValue());
        alarmSettings.setSensor_move_enable(flag(adapter.getItem(5)));
        super.applyBluetoothSettings();
    }
}
