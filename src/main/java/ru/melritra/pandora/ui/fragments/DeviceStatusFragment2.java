/*
 * Shows one device's latest status on a map screen: place name, last-seen time, temperature,
 * voltage and balance. It also lets the user turn the 4096 enable flag of the device's nav8
 * settings on, with a timeout, or off. Otto events drive it. onLastStatusUpdated refreshes the
 * text and map for this device only. onDevicesSettingsReceived stores nav8Settings, shows the
 * settings icon and schedules another settings request three seconds later. showTrackDialog writes
 * the changed flags and timeout into the device store, and sendDeviceCommand runs the command
 * interactor, whose success re-requests settings. The layout subclass binds the views and calls
 * setUpMap.
 */
package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import ru.melritra.pandora.R;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.types.Nav8Settings;
import ru.melritra.pandora.otto.events.pandora.DevicesSettingsReceived;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;

import unnamed.BitUtils;
import unnamed.DeviceSettingsInteractor;
import unnamed.ReverseGeocoder;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.RemoveSettingsInteractor;
import com.squareup.otto.Subscribe;
import unnamed.TimeUtils;

public class DeviceStatusFragment2 extends DeviceFragment {

    /**
     * Assigned by dependency injection in onCreate, before any view callback uses them; all three
     * are cancelled in onDestroy.
     */
    ReverseGeocoder geocoder;
    DeviceSettingsInteractor settingsPresenter;
    RemoveSettingsInteractor commandPresenter;

    protected TextView statusText;
    protected TextView lastSeenText;
    protected TextView temperatureText;
    protected TextView voltageText;
    protected TextView balanceText;
    protected ImageView settingsIcon;

    /**
     * Looked up and cached in setUpMap; onLastStatusUpdated uses it directly, so it relies on
     * setUpMap having run first.
     */
    private MapFragment_ mapFragment;
    /**
     * Bound to the looper of the thread that builds the fragment; it only ever runs
     * settingsRequestTask.
     */
    private Handler handler = new Handler();
    /**
     * Re-requests settings for the current device; it is reposted on each settings event and
     * removed in onDestroy.
     */
    private Runnable settingsRequestTask = new Runnable() {
        @Override
        public void run() {
            settingsPresenter.executeDefault(device.getId());
        }
    };

    /**
     * Latest nav8 settings for this device; null until the first settings event, and
     * showTrackDialog does nothing while it is null.
     */
    private Nav8Settings nav8Settings;


    public DeviceStatusFragment2() {

    }

    /**
     * Runs once views are bound. It finds the map child fragment by id unless it is already
     * cached. It then sets a listener that draws the route at the device's last known point when
     * the map loads; if either coordinate is missing, nothing is drawn.
     */
    public void setUpMap() {
        if(mapFragment == null) {
            mapFragment = (MapFragment_) getChildFragmentManager().findFragmentById(2131296739);
        }
        mapFragment.setListener(new MapPresenter.Listener() {
            @Override
            public void onLoaded() {
                if(device != null && device.existLastStatus()
                        && device.getLastStatus().getX() != null && device.getLastStatus().getY() != null) {
                    mapFragment
                            .drawRoute(true, 0, 14, new LatLng(device.getLastStatus().getX(), device.getLastStatus().getY()));
                }
            }
            @Override
            public void onMarkerSelected(int index) { }

            @Override
            public void onMapTapped(LatLng point) {}
        });
        // The first settings request; each settings event for this device then schedules the next
        // one.
        settingsPresenter.executeDefault(device.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills geocoder and both interactors; every later callback relies on them being set.
        PandoraApplication.getInjector().inject(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling the interactors and removing the delayed task means the settings request
        // cannot be posted again after destruction.
        geocoder.cancel();
        settingsPresenter.cancel();
        commandPresenter.cancel();
        handler.removeCallbacks(settingsRequestTask);
    }

    /**
     * Ignores events for other devices; each block below updates only the fields the status
     * actually carries, except balance, voltage and temperature, which fall back to placeholders.
     */
    @Subscribe
    public void onLastStatusUpdated(LastStatusUpdated event) {
        if(device.getId() != event.getDevId()) {
            return;
        }
        if(event.getStatus().getDtime() != null) {
            // dtime is in seconds; multiplying by 1000L gives milliseconds in long arithmetic,
            // e.g. 1500 becomes 1500000.
            lastSeenText.setText(TimeUtils.formatDate(event.getStatus().getDtime() * 1000L, "dd MMMM HH:mm", true));
        }
        if(event.getStatus().getX() != null && event.getStatus().getY() != null) {
            // The address arrives later through the callback and is written by setStatusText.
            geocoder.reverseGeocode(event.getStatus().getX(), event.getStatus().getY(), (address) -> setStatusText(address));
        }
        // The map is updated only when both coordinates are present, as for the geocode call above.
        if(event.getStatus().getX() != null && event.getStatus().getY() != null) {
            mapFragment
                    .drawRoute(true, 0, 14, new LatLng(event.getStatus().getX(), event.getStatus().getY()));

            // Adds a marker at the same point after the route has been redrawn.
            mapFragment
                    .addPlacemark(0, null, null,
                            new LatLng(event.getStatus().getX(), event.getStatus().getY()), false, 0f, false);
        }

        if(event.getStatus().getBalance() != null) {
            // One decimal then the currency, e.g. value 123.45 gives "123.5" plus the currency
            // code; the decimal separator follows the default locale.
            balanceText.setText(String.format("%.1f %s", event.getStatus()
                    .getBalance().getValue(), event.getStatus().getBalance().getCur()));
        } else {
            balanceText.setText("--");
        }
        // A null voltage prints as "0.0V"; 12.34 prints "12.3V".
        voltageText.setText(String.format("%.1fV",
                event.getStatus().getVoltage() != null ? event.getStatus().getVoltage() : 0));
        // nav8 devices show cabin temperature and other types show engine temperature; null or
        // -128 gives "--°C", while 23 gives "23°C".
        if(device.getType().equals("nav8")) {
            if(event.getStatus().getCabin_temp() != null && event.getStatus().getCabin_temp() != -128 ) {
                temperatureText.setText(String.format("%d°C", event.getStatus().getCabin_temp()));
            } else {
                temperatureText.setText("--°C");
            }
        } else {
            if(event.getStatus().getEngine_temp() != null && event.getStatus().getEngine_temp() != -128) {
                temperatureText.setText(String.format("%d°C", event.getStatus().getEngine_temp()));
            } else {
                temperatureText.setText("--°C");
            }
        }
    }

    /**
     * Acts only for this device and non-null settings. It keeps the nav8 settings and shows the
     * icon, choosing one of two images by the 4096 flag. Removing the task before posting keeps at
     * most one request pending, 3000 ms after the latest event.
     */
    @Subscribe
    public void onDevicesSettingsReceived(DevicesSettingsReceived event) {
        if(device.getId() != event.getId()) {
            return;
        }
        if(event.getDeviceSettings() != null) {
            nav8Settings = event.getDeviceSettings().getNav8_settings();
            settingsIcon.setVisibility(View.VISIBLE);
            settingsIcon.setImageResource(BitUtils.hasAllFlags(nav8Settings.getEnable(), 4096) ?
                    2131231495 : 2131231494);

            handler.removeCallbacks(settingsRequestTask);
            handler.postDelayed(settingsRequestTask, 3000);
        }
    }

    /**
     * Returns early before settings arrive. If the 4096 flag is set, it asks to confirm disabling;
     * otherwise it offers hour and minute pickers for a timeout. The flags are captured in
     * settings now, so a confirmation applies to the values as they were when the dialog opened.
     */
    protected void showTrackDialog() {
        if(nav8Settings == null) {
            return;
        }
        final int settings = nav8Settings.getEnable();
        MaterialDialog dialog;
        // 4096 is the tracking bit of the enable flags
        if(BitUtils.hasAllFlags(settings, 4096)) {
            dialog = new MaterialDialog.Builder(getActivity())
                    .title(2131821435)
                    .content(2131821434)
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .onPositive((sender, which) -> {
                        onDisableConfirmed(settings, sender, which);
                    })
                    .build();
        } else {
            dialog = new MaterialDialog.Builder(getActivity())
                    .title(2131821437)
                    .customView(2131493009, false)
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .onPositive((sender, which) -> {
                        onEnableConfirmed(settings, sender, which);
                    })
                    .build();
            View contentView = dialog.getCustomView();
            TextView time = (TextView) contentView.findViewById(R.id.time);
            NumberPicker hoursPicker = (NumberPicker) contentView.findViewById(2131296670);
            NumberPicker minutesPicker = (NumberPicker) contentView.findViewById(2131296769);
            // Raw ranges are 0..6 hours and 0..59 minutes; the change listeners narrow the pair to
            // 00:20 through 06:00.
            hoursPicker.setMaxValue(6);
            hoursPicker.setMinValue(0);
            minutesPicker.setMaxValue(59);
            minutesPicker.setMinValue(0);
            hoursPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
                onHoursPickerChanged(hoursPicker, minutesPicker, time, picker, oldVal, newVal);
            });
            minutesPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
                onMinutesPickerChanged(hoursPicker, minutesPicker, time, picker, oldVal, newVal);
            });
            // Starts at the smallest allowed timeout, 0 h 20 min, matching the label.
            minutesPicker.setValue(20);
            time.setText("00:20");
        }
        dialog.show();
    }

    /**
     * Clears only the 4096 bit in the stored settings for this device, keeping the other flags,
     * then sends the command.
     */
    private void onDisableConfirmed(int settings, MaterialDialog materialDialog, DialogAction action) {
        int newSetting = BitUtils.removeFlags(settings, 4096);
        appComponent.getDeviceStore().getNav8Settings().get(device.getId()).setEnable(newSetting);
        sendDeviceCommand();
    }

    /**
     * Sets the 4096 bit and stores the timeout in minutes, e.g. 1 h 30 min gives 90; under the
     * picker rules the value lies between 20 and 360.
     */
    private void onEnableConfirmed(int settings, MaterialDialog materialDialog, DialogAction action) {
        View contentView = materialDialog.getCustomView();
        NumberPicker hoursPicker = (NumberPicker) contentView.findViewById(2131296670);
        NumberPicker minutesPicker = (NumberPicker) contentView.findViewById(2131296769);
        int newSetting = BitUtils.addFlags(settings, 4096);
        appComponent.getDeviceStore().getNav8Settings().get(device.getId()).setEnable(newSetting);
        // track timeout in minutes
        appComponent.getDeviceStore().getNav8Settings().get(device.getId())
                .setTrack_timeout(hoursPicker.getValue() * 60 + minutesPicker.getValue());
        sendDeviceCommand();
    }

    /**
     * At 0 hours, minutes below 20 are raised to 20; at 6 hours, minutes are forced to 0; then the
     * label shows HH:MM. Example: 0 h 5 min becomes 00:20, and 6 h 45 min becomes 06:00.
     */
    private static void onHoursPickerChanged(NumberPicker hoursPicker, NumberPicker minutesPicker,
                                             TextView textView, NumberPicker sender, int oldVal, int newVal) {
        if(hoursPicker.getValue() == 0 && minutesPicker.getValue() < 20) {
            minutesPicker.setValue(20);
        }
        if(hoursPicker.getValue() == 6) {
            minutesPicker.setValue(0);
        }
        textView.setText(String.format("%02d:%02d", hoursPicker.getValue(), minutesPicker.getValue()));
    }

    /**
     * Applies the same rules as onHoursPickerChanged, so moving either picker keeps the pair
     * within range.
     */
    private static void onMinutesPickerChanged(NumberPicker hoursPicker, NumberPicker minutesPicker,
                                               TextView textView, NumberPicker sender, int oldVal, int newVal) {
        if(hoursPicker.getValue() == 0 && minutesPicker.getValue() < 20) {
            minutesPicker.setValue(20);
        }
        if(hoursPicker.getValue() == 6) {
            minutesPicker.setValue(0);
        }
        textView.setText(String.format("%02d:%02d", hoursPicker.getValue(), minutesPicker.getValue()));
    }

    /**
     * On success it re-requests settings so nav8Settings and the icon catch up, then shows a
     * confirmation; an error result shows nothing here.
     */
    private void onCommandResultReceived(BaseResult baseResult) {
        if (!baseResult.isResultError()) {
            settingsPresenter.executeDefault(device.getId());
            MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                    .title(2131821385)
                    .content(2131821165)
                    .positiveText(android.R.string.ok)
                    .build();
            dialog.show();
        }
    }

    /**
     * A geocoder callback arriving after onDestroyView has nulled statusText is ignored.
     */
    private void setStatusText(String text) {
        if(statusText != null) {
            statusText.setText(text);
        }
    }

    /**
     * Runs the command interactor for this device; the response is handed to
     * onCommandResultReceived.
     */
    private void sendDeviceCommand() {
        commandPresenter.executeWithCallback(device.getId(), (response) -> onCommandResultReceived(response));
    }
}
