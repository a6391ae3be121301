/*
 * Binds the device settings layout to DeviceSettingsFragment. Once the view exists it fills the
 * inherited switch and label fields, makes each setting row open its selection dialog, and calls
 * refreshViews to show stored values. Binding uses a per-instance OnViewChangedNotifier that this
 * fragment registers on in onCreate and fires in onViewCreated. onDestroyView lets the base class
 * save the switch states before it clears every bound reference.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.melritra.pandora.R;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;

public final class ExtendedDeviceSettingsFragment extends DeviceSettingsFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Set between onCreateView and onDestroyView; the only hierarchy that lookups search.
     */
    private View rootView;

    private final OnViewChangedNotifier viewLifecycleHelper = new OnViewChangedNotifier();

    private void bindLifecycle(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the view exists or after it is destroyed, so onViewChanged checks each row
        // before attaching a listener.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.fuelSwitch = (SwitchCompat) finder.internalFindViewById(R.id.swFuelTheft);
        this.lockSwitch = (SwitchCompat) finder.internalFindViewById(R.id.swLockCutters);
        this.engineSwitch = (SwitchCompat) finder.internalFindViewById(R.id.swEnginePermanentBlock);
        this.alarmSwitch = (SwitchCompat) finder.internalFindViewById(R.id.swAlarm);
        this.languageLabel = (TextView) finder.internalFindViewById(R.id.tvLanguageLabel);
        this.mapLabel = (TextView) finder.internalFindViewById(R.id.tvMapSelectLabel);
        this.fuelUnitLabel = (TextView) finder.internalFindViewById(R.id.tvFuelUnitLabel);
        this.fuelSourceLabel = (TextView) finder.internalFindViewById(R.id.tvFuelSourceLabel);
        this.themeLabel = (TextView) finder.internalFindViewById(R.id.tvThemeLabel);
        this.deviceNameLabel = (TextView) finder.internalFindViewById(R.id.tvDeviceName);
        this.skinLabel = (TextView) finder.internalFindViewById(R.id.tvSkinLabel);
        this.notifySwitch = (SwitchCompat) finder.internalFindViewById(R.id.swNotify);

        // The rows are needed only for their click listeners, so they stay locals while the
        // switches and labels go to inherited fields.
        View vgLanguage = finder.internalFindViewById(R.id.vgLanguage);
        View vgMap = finder.internalFindViewById(R.id.vgMapSelect);
        View vgTheme = finder.internalFindViewById(R.id.vgTheme);
        View vgFuelSource = finder.internalFindViewById(R.id.vgFuelSource);
        View vgFuelUnit = finder.internalFindViewById(R.id.vgFuelUnit);
        View vgSkin = finder.internalFindViewById(R.id.vgSkin);
        View vgDeviceName = finder.internalFindViewById(R.id.vgDeviceName);

        // Each row opens one dialog from the base class; a row absent from the layout is left
        // without a listener.
        if (vgLanguage != null) {
            vgLanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtendedDeviceSettingsFragment.this.showLanguageDialog();
                }
            });
        }

        if (vgMap != null) {
            vgMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtendedDeviceSettingsFragment.this.showMapDialog();
                }
            });
        }

        if (vgTheme != null) {
            vgTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtendedDeviceSettingsFragment.this.showThemeDialog();
                }
            });
        }

        if (vgFuelSource != null) {
            vgFuelSource.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtendedDeviceSettingsFragment.this.showFuelSourceDialog();
                }
            });
        }

        if (vgFuelUnit != null) {
            vgFuelUnit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtendedDeviceSettingsFragment.this.showFuelUnitDialog();
                }
            });
        }

        if (vgSkin != null) {
            vgSkin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtendedDeviceSettingsFragment.this.showSkinDialog();
                }
            });
        }

        if (vgDeviceName != null) {
            vgDeviceName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtendedDeviceSettingsFragment.this.showDeviceDialog();
                }
            });
        }

        // Called last because refreshViews dereferences the switches and labels assigned above.
        refreshViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // route view registration to this fragment's binder while the superclass is created
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewLifecycleHelper);
        // Registers on viewLifecycleHelper, which replaceNotifier has just made current.
        bindLifecycle(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier once the superclass has been created.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // This fragment's own layout is used only when the superclass returns no view.
            rootView = inflater.inflate(2131493017, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The superclass saves the alarm, notify and protection switch states in its
        // onDestroyView, so this call must come before the fields below are nulled.
        super.onDestroyView();
        rootView = null;
        fuelSwitch = null;
        lockSwitch = null;
        engineSwitch = null;
        alarmSwitch = null;
        languageLabel = null;
        mapLabel = null;
        fuelUnitLabel = null;
        fuelSourceLabel = null;
        themeLabel = null;
        deviceNameLabel = null;
        skinLabel = null;
        notifySwitch = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as finder, after onCreateView has set rootView.
        viewLifecycleHelper.notifyViewChanged(this);
    }
}
