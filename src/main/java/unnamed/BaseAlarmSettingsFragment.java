package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import ru.melritra.pandora.BaseFragment;
import ru.melritra.pandora.model.domains.types.AlarmSettings;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.ui.settings.EngineSettingsActivity_;
import ru.melritra.pandora.ui.settings.HandsFreeSettingsActivity_;
import ru.melritra.pandora.ui.settings.NotificationSettingsActivity_;

/**
 * The security tab of the application settings: the current device's alarm settings. The switch
 * turns the active security events on or off and sends the settings to the server; the rows open
 * the hands-free (approach to the car), engine start by temperature and event notification
 * settings, each for request code 40, after which the tab shows the stored settings again.
 */
public class BaseAlarmSettingsFragment extends BaseFragment {
    static final int REQUEST_SETTINGS = 40;

    protected SwitchCompat activitySwitch;
    protected TextView proximityLabel;
    protected TextView meteoLabel;

    private AlarmSettingsInteractor settingsSender;

    private AlarmSettings currentSettings() {
        Device device = appComponent.getDeviceStore().getCurrentDevice();
        return device == null ? null : appComponent.getDeviceStore().getAlarmSettings().get(device.getId());
    }

    protected void setupViews() {
        if (activitySwitch == null) {
            return;
        }
        AlarmSettings settings = currentSettings();
        activitySwitch.setOnCheckedChangeListener(null);
        activitySwitch.setEnabled(settings != null);
        activitySwitch.setChecked(settings != null && settings.getActive_security_events() != null
                && settings.getActive_security_events() != 0);
        activitySwitch.setOnCheckedChangeListener((button, checked) -> onActivityChanged(checked));
    }

    private void onActivityChanged(boolean checked) {
        AlarmSettings settings = currentSettings();
        if (settings == null) {
            return;
        }
        settings.setActive_security_events(checked ? 1 : 0);
        if (settingsSender == null) {
            settingsSender = new AlarmSettingsInteractor(getContext());
        }
        settingsSender.executeWithCallback(settings, result -> { });
    }

    protected void onProximityClick() {
        startActivityForResult(HandsFreeSettingsActivity_.intentBuilder(getContext()).get(), REQUEST_SETTINGS);
    }

    protected void onMeteoClick() {
        startActivityForResult(EngineSettingsActivity_.intentBuilder(getContext()).get(), REQUEST_SETTINGS);
    }

    protected void onTraceLinkClick() {
        startActivityForResult(NotificationSettingsActivity_.intentBuilder(getContext()).get(), REQUEST_SETTINGS);
    }

    protected void handleActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            setupViews();
        }
    }

    @Override
    public void onDestroy() {
        if (settingsSender != null) {
            settingsSender.cancel();
        }
        super.onDestroy();
    }
}
