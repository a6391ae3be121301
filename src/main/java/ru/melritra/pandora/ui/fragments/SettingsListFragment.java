/*
 * Shows a device's settings as a menu whose rows open settings activities. onCreate makes the
 * adapter and runs injection. setUpList runs once settingsList is bound; it attaches the adapter
 * and click handling and fills the rows. Which rows appear depends on the device type, network
 * connectivity and restricted mode. Tapping a row that has no intent does nothing.
 */
package ru.melritra.pandora.ui.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.ui.ProfileActivity_;
import ru.melritra.pandora.ui.bt.BluetoothControlSettingsActivity_;
import ru.melritra.pandora.ui.settings.ApplicationSettingsActivity_;
import ru.melritra.pandora.ui.settings.ButtonsSettingsActivity_;
import ru.melritra.pandora.ui.settings.SystemSettingsActivity_;
import ru.melritra.pandora.ui.smartwatch.SmartWatchSettingsActivity_;

import unnamed.ConnectivityChecker;
import unnamed.MenuAdapter;
import unnamed.MenuItem;
import unnamed.DrawableUtils;

public class SettingsListFragment extends DeviceFragment {

    /**
     * Must be assigned before setUpList; it is protected so a subclass can bind it.
     */
    protected ListView settingsList;

    private MenuAdapter settingsAdapter;

    public SettingsListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingsAdapter = new MenuAdapter(getActivity());
        PandoraApplication.getInjector().inject(this);
    }

    /**
     * Call only after settingsList is set. It can safely be repeated, because loadSettings clears
     * the adapter first.
     */
    public void setUpList() {
        settingsList.setAdapter(settingsAdapter);
        settingsList.setOnItemClickListener((parent, view, position, id) -> {
                    onSettingClicked(parent, view, position, id);
                }
        );
        loadSettings();
    }


    private void loadSettings() {
        // Clearing first prevents duplicate rows when the list is rebuilt.
        settingsAdapter.clear();

        // load common options menu
        settingsAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969055,
                getContext()), 2131821393, null, SystemSettingsActivity_.intent(getActivity()).get()));

        // Comparing from the literal is null-safe, so a device with no type still gets the buttons
        // row; only type nav8 hides it.
        if(!"nav8".equals(device.getType())) {
            settingsAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969057, getContext()),
                    2131821376, null, ButtonsSettingsActivity_.intent(getActivity()).get()));
        }

        // The profile row needs both a network connection and unrestricted mode.
        if (ConnectivityChecker.isConnected(getContext())) {
            if(!appComponent.isRestrictedMode()) {
                settingsAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969062, getContext()),
                        2131821388, null, ProfileActivity_.intent(getActivity()).get()));
            }
        }

        settingsAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969055,
                getContext()), 2131821374, null, ApplicationSettingsActivity_.intent(getActivity()).get()));

        if (getActivity().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if(!appComponent.isRestrictedMode() && !"ACMEVENDOR".equals("ACMEVENDOR")
                    && !device.getType().equals("nav8")) {
                settingsAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969064,
                        getContext()), 2131821392, null, SmartWatchSettingsActivity_.intentBuilder(getActivity()).get()));
            }
        }

        if (getActivity().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if (device.getFeatures() != null && device.getFeatures().isBluetooth()
                    && !"ACMEVENDOR".equals("ACMEVENDOR")) {
                settingsAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969056,
                        getContext()), 2131821375, null,
                        BluetoothControlSettingsActivity_.intent(getActivity()).get()));
            }
        }

        settingsAdapter.notifyDataSetChanged();
    }


    /**
     * Looks up the row at the tapped position; a null intent is skipped instead of being started.
     */
    private void onSettingClicked(AdapterView<?> parent, View view, int position, long id) {
        MenuItem item = settingsAdapter.getItem(position);
        Intent intent = item.getIntent();
        if(intent != null) {
            startActivity(intent);
        }
    }
}
