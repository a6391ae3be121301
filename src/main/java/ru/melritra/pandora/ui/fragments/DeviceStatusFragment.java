/*
 * Shows the live state of one vehicle device and runs its command panel: the last event or status
 * text, an address from reverse geocoding, the mode icon, the balance, a Bluetooth indicator and
 * two child fragments. Data arrives through Otto subscriber methods for events, status, mode,
 * command results and BLE connection changes. Most of them first drop events for other devices
 * and, for a Bluetooth-linked device, events from other sources. A command goes from the panel
 * listener through showCommandSending, the command service and showCountdown, and ends in
 * onUcrUpdated, onCommandFailed or the timeout runnable, each of which returns the view to idle.
 * The shared connected and commandBusy flags decide whether panel buttons are enabled and whether
 * incoming data may redraw the panel.
 */
package ru.melritra.pandora.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hookedonplay.decoviewlib.DecoView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.Balance;
import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.BleReady;
import ru.melritra.pandora.otto.events.pandora.CommandFailed;
import ru.melritra.pandora.otto.events.pandora.DeviceModeChanged;
import ru.melritra.pandora.otto.events.pandora.LastEventUpdated;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.otto.events.pandora.UcrUpdated;
import ru.melritra.pandora.ui.MapActivity_;
import ru.melritra.pandora.ui.bt.BluetoothInfoActivity_;
import ru.melritra.pandora.ui.history.CurrentTrackActivity_;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ByteCommand;
import unnamed.CommandInteractor;
import unnamed.CommandMessages;
import unnamed.ConnectivityChecker;
import unnamed.DataSource;
import unnamed.DeviceActionInteractor;
import unnamed.DeviceControlPanel;
import unnamed.DeviceViewBase;
import unnamed.DrawableUtils;
import timber.log.Timber;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import unnamed.EventResources;
import unnamed.LocationUtils;
import unnamed.ReverseGeocoder;
import unnamed.RuleResources;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import unnamed.SoundPlayer;
import unnamed.AdvertisementParser;
import unnamed.ThemeUtils;
import unnamed.LocalizedStrings;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.otto.Subscribe;
import unnamed.TimeUtils;
import unnamed.VehicleMode;

public class DeviceStatusFragment extends DeviceFragment {
    /**
     * Milliseconds between Bluetooth polls, and also the delay before polling resumes after a
     * command result.
     */
    private final static int BLUETOOTH_POLL_TIMEOUT = 5000;

    TextView addressText;
    ImageView stateIcon;
    TextView timeText;
    TextView eventText;
    FrameLayout contentFrame;
    LinearLayout balanceLayout;
    TextView balanceText;

    ImageView bluetoothIcon;
    TextView commandStatusText;
    ImageView commandIcon;
    DecoView progressView;
    TextView countdownText;
    ConstraintLayout progressLayout;
    ConstraintLayout idleLayout;
    ImageButton commandButton;
    PulsatorLayout pulsator;

    DeviceControlPanel statusPanel2;

    SoundPlayer soundPlayer;
    ReverseGeocoder geocoder;

    MenuItem bluetoothMenuItem;
    MenuItem callMenuItem;

    private DeviceViewBase sensorFragment;
    private AlarmStatusFragment outTempFragment;

    CommandInteractor bleSession;
    private CountDownTimer commandTimer;
    private Handler handler = new Handler(Looper.getMainLooper());

    DeviceActionInteractor deviceActionHandler;
    private MaterialDialog dialog2;

    /**
     * Whether commands can reach the device now. It is recomputed by refreshState and also set
     * from each status update, and it drives panel buttons and menu item visibility.
     */
    private boolean connected;
    /**
     * True from the moment the panel starts a command until it is pressed or cancelled. While it
     * is set, status and event updates leave the panel alone so the command UI is not overwritten.
     */
    private boolean commandBusy;

    /**
     * Time of the last shown event, or 0 when it had none. onLastStatusUpdated compares it with
     * the status time to decide whether the online status text should replace the event text.
     */
    private long lastEventTime;
    /**
     * Runs on the main looper and always reschedules itself every BLUETOOTH_POLL_TIMEOUT ms, even
     * when it sends nothing. It sends only for a Bluetooth-linked device whose BLE service exists
     * and is not in loader mode, so callers must remove it before posting it again to avoid two
     * chains polling at once.
     */
    private Runnable bluetoothPoller = new Runnable() {
        @Override
        public void run() {
            if (device.isViaBluetooth() && appComponent.getBleService() != null &&
                    !appComponent.getBleService().getCurrentContext().isLoaderMode()) {
                appComponent.getBleService().send(new ByteCommand((byte) -1));
            }
            handler.postDelayed(bluetoothPoller, BLUETOOTH_POLL_TIMEOUT);
        }
    };

    /**
     * Created without a looper, so it posts to the looper of the thread that builds the fragment.
     * It carries only timeoutAction, which returns the view to idle if no command result arrives
     * within the device's execute timeout.
     */
    private final Handler timeoutHandler = new Handler();
    private final Runnable timeoutAction = () -> { resetView(); };

    /**
     * Needs sensorFragment and outTempFragment, which are built in onCreate.
     * executePendingTransactions attaches them at once, so they can receive events right after
     * this returns.
     */
    public void setupFragments() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.sensorFragment, sensorFragment);
        transaction.add(R.id.outTempFragment, outTempFragment);
        transaction.commit();
        getChildFragmentManager().executePendingTransactions();

        // The panel reports three stages: a command was chosen (onCommand), dropped (onCancel) or
        // confirmed (onCommandPressed). Each one updates commandBusy before touching the views.
        statusPanel2.setListener(new DeviceControlPanel.ControlListener() {
            @Override
            public void onCommand(int command) {
                commandBusy = true;
                showCommandSending(command);
                // Keeps the screen on while a command is in progress. onPause turns this off
                // again.
                screenLock.setActive(true);
            }

            @Override
            public void onCancel() {
                commandBusy = false;
                resetCommandProgress();
            }

            @Override
            public void onCommandPressed(int command) {
                // The command is confirmed, so the panel may take status updates again and the
                // sending animation is removed before the countdown starts.
                commandBusy = false;
                resetCommandProgress();

                // this command calls the device by phone
                if (command == 65535) {
                    alertUser();

                    // The call starts only once the CALL_PHONE permission request emits; callPhone
                    // ignores a refusal.
                    dialog.request(Manifest.permission.CALL_PHONE)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::callPhone);

                    return;
                }

                // Stops Bluetooth polling so a poll byte is not sent while the command is in
                // flight. onUcrUpdated schedules it again.
                handler.removeCallbacks(bluetoothPoller);

                // The countdown and the alert only happen when the command service exists and
                // reports that it accepted the command. Otherwise the view stays idle.
                if (appComponent.getCommandService() != null &&
                        appComponent.getCommandService().sendCommand(device, command)) {
                    alertUser();

                    showCountdown(command);
                }
            }

            // Dials the phone number stored on the device object, unlike the fragment-level
            // callPhone, which reads it from the device settings.
            private void callPhone(Boolean accepted) {
                if (!accepted) return;

                startActivity(new Intent(Intent.ACTION_CALL,
                        Uri.parse(String.format("tel:%s", device.getPhone()))));
            }
        });

        // Each click on commandButton goes through dialog.ensure for CALL_PHONE, and the Boolean
        // result is passed to the fragment-level callPhone.
        RxView.clicks(commandButton)
                .compose(dialog.ensure(Manifest.permission.CALL_PHONE))
                .subscribe(this::callPhone);
    }

    /**
     * Dials the phone number from the repository's device settings for this device. refreshState
     * only shows commandButton when those settings exist.
     */
    private void callPhone(Boolean accepted) {
        if (!accepted) return;

        startActivity(new Intent(Intent.ACTION_CALL,
                Uri.parse(String.format("tel:%s",
                        appComponent.getRepository().getDeviceSettings(device.getId()).getPhone()))));
    }

    /**
     * Resolves a theme attribute to a drawable for each of the three modes. Any other mode leaves
     * the current icon in place. A null mode throws inside the switch and is only logged, as is a
     * failed resource lookup.
     */
    private void setStateIcon(VehicleMode state) {
        if (stateIcon == null) return;

        try {
            switch (state) {
                case STAYING:
                    stateIcon.setImageResource(
                            DrawableUtils.getAttrResourceId(R.attr.ad_IconStayDrawable, getContext()));
                    break;
                case MOVING:
                    stateIcon.setImageResource(
                            DrawableUtils.getAttrResourceId(R.attr.ad_IconDriveDrawable, getContext()));
                    break;
                case EVACUATING:
                    stateIcon.setImageResource(
                            DrawableUtils.getAttrResourceId(R.attr.ad_IconLoadDrawable, getContext()));
                    break;
            }
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    /**
     * Dims the content to 20% opacity and swaps the idle layout for the progress layout. It then
     * adds a 0 to 100 series to progressView and animates it to 100 over 850 ms.
     */
    public void showCommandSending(int command) {
        if (contentFrame != null) {
            contentFrame.setAlpha(0.2f);
        }
        if (balanceLayout != null) {
            balanceLayout.setAlpha(0.2f);
        }
        idleLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        commandStatusText.setText(R.string.command_progress);
        final String builder = PandoraApplication.getInstance().getSettings().getIconSuffix();
        // The icon name is built from the command number and the settings suffix. For example,
        // command 3 with suffix S resolves the drawable named command_3_icon followed by S.
        commandIcon.setImageResource(DrawableUtils.getFormattedDrawableId("command_%d_icon%s",
                new Object[]{command, builder}, getContext()));

        progressView.addSeries(new SeriesItem.Builder(ContextCompat.getColor(getActivity(),
                ThemeUtils.getAttrResourceId(R.attr.ad_ProgressbarColor, getContext())))
                .setRange(0.0f, 100.0f, 0.0f)
                .setLineWidth(15.0f)
                .build());

        progressView.addEvent(new DecoEvent.Builder(100.0f)
                .setIndex(0)
                .setDuration(850)
                .build());
    }

    /**
     * Switches the progress layout into its waiting state, with the pulsator and a per-second
     * countdown. It also cancels any earlier timer so only one countdown updates countdownText.
     */
    public void showCountdown(int command) {
        idleLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        commandStatusText.setText(R.string.command_waiting);
        final String builder = PandoraApplication.getInstance().getSettings().getIconSuffix();
        commandIcon.setImageResource(DrawableUtils.getFormattedDrawableId("command_%d_icon%s",
                new Object[]{command, builder}, getContext()));

        pulsator.setVisibility(View.VISIBLE);
        pulsator.start();
        if (commandTimer != null) {
            commandTimer.cancel();
        }

        if (contentFrame != null) {
            contentFrame.setAlpha(0.2f);
        }

        countdownText.setVisibility(View.VISIBLE);
        // The timer runs for the device's execute timeout in seconds, converted to ms, and ticks
        // every second. For a 30 s timeout the first tick shows 30000/1000 = 30, and a tick at
        // 14500 ms left shows 14 because integer division truncates.
        commandTimer = new CountDownTimer(device.getExecuteTimeout() * 1000, 1000) {
            @Override
            public void onTick(long msLeft) {
                if (countdownText != null) {
                    countdownText.setText(String.valueOf(msLeft / 1000));
                }
            }

            @Override
            public void onFinish() {}
        };

        commandTimer.start();
        // Schedules resetView at the same moment the countdown ends. onUcrUpdated and onDetach
        // remove it.
        timeoutHandler.postDelayed(timeoutAction, device.getExecuteTimeout() * 1000);
    }

    /**
     * Undoes showCommandSending only: it restores opacity, brings back the idle layout and clears
     * the status text. The pulsator, countdown and timer are left for resetToIdle. It does nothing
     * when the fragment has no activity or the activity is finishing.
     */
    public void resetCommandProgress() {
        if (getActivity() == null || getActivity().isFinishing()) return;

        if (contentFrame != null) {
            contentFrame.setAlpha(1.0f);
        }
        if (balanceLayout != null) {
            balanceLayout.setAlpha(1.0f);
        }

        idleLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        commandStatusText.setText("");
        // The progressView calls run only when a() returns false.
        if (!progressView.a()) {
            progressView.a(0, 0.0f, 0);
            progressView.c();
            progressView.clearAnimation();
            progressView.b();
        }
    }

    /**
     * Undoes both the sending and the countdown states: it restores opacity, hides the pulsator
     * and countdown text, and cancels the timer. It does not remove timeoutAction. Callers that
     * need that, like onUcrUpdated, remove it themselves.
     */
    public void resetToIdle() {
        if (contentFrame != null) {
            contentFrame.setAlpha(1.0f);
        }
        if (balanceLayout != null) {
            balanceLayout.setAlpha(1.0f);
        }

        idleLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);

        commandStatusText.setText("");

        pulsator.setVisibility(View.GONE);
        pulsator.stop();

        countdownText.setVisibility(View.GONE);
        if (commandTimer != null) {
            commandTimer.cancel();
        }
        if (contentFrame != null) {
            contentFrame.setAlpha(1.0f);
        }
    }

    /**
     * Target of timeoutAction: it returns to idle and lets the panel restore its buttons.
     */
    private void resetView() {
        resetToIdle();
        statusPanel2.restoreButtonsOnResume();
    }

    /**
     * Looks up a raw resource named after the command, for example command 5 gives
     * command_5_sound. getIdentifier returns 0 when no such resource exists, so commands without a
     * sound are skipped.
     */
    private void playCommandSound(UcrUpdated updated) {
        final Resources resources = getResources();
        final int soundId = resources.getIdentifier(String.format("command_%d_sound",
                updated.getCommand()), "raw", getActivity().getPackageName());
        if (soundId > 0) {
            soundPlayer.play(soundId);
        }
    }

    private void setAddressText(String address) {
        if (addressText != null)
            addressText.setText(address);
    }

    private void showAddressText(String address) {
        if (addressText != null)
            addressText.setText(address);
    }

    /**
     * Plays the click sound on a new thread, if sound is enabled, and vibrates for 500 ms, if
     * vibration is enabled. Each is checked separately in the app settings.
     */
    private void alertUser() {
        if (appComponent.getSettings().isSoundEnabled())
            new Thread(this::playClickSound).start();
        if (appComponent.getSettings().isVibrationEnabled()) {
            final Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);
        }
    }

    /**
     * Hides the balance for devices controlled only over Bluetooth. Otherwise it shows the balance
     * with one decimal and a label looked up by the lower-cased currency. For example, 12.34 with
     * currency RUB shows 12.3 followed by the text of cur_rub_label. With no stored balance the
     * layout is shown but the text is left unchanged.
     */
    private void updateBalance() {
        if (device.isOnlyBluetoothControl()) {
            balanceLayout.setVisibility(View.GONE);
            return;
        }

        balanceLayout.setVisibility(View.VISIBLE);

        final Balance value = appComponent.getRepository().getBalances().get(device.getId());

        if (value != null) {
            balanceText.setText(String.format("%.1f %s", value.getValue(),
                    LocalizedStrings.getFormattedString("cur_%s_label",
                            new Object[]{value.getCur().toLowerCase()},
                            getActivity().getApplicationContext())));
        }
    }

    /**
     * Recomputes connected and every state-dependent view from the stored device data. Any
     * exception is logged and the rest of the update is skipped.
     */
    private void refreshState() {
        try {
            // A Bluetooth-linked device always counts as connected. Otherwise the device needs a
            // last status that is online, and the phone needs a network. For example, an online
            // status with no network gives false.
            connected =
                    device.isViaBluetooth() ||
                            (device.existLastStatus() &&
                                    device.getLastStatus().isOnline() &&
                                    ConnectivityChecker.isNetworkAvailable(getContext()));

            // The phone call button appears only when commands cannot be sent, settings exist for
            // this device and control is enabled in them.
            commandButton.setVisibility(
                    !connected &&
                            appComponent.getRepository().hasDeviceSettings(device.getId()) &&
                            appComponent.getRepository().getDeviceSettings(device.getId()).isControlEnabled()
                            ? View.VISIBLE
                            : View.GONE);

            // While a command is being chosen, the panel keeps its current status and buttons.
            if (!commandBusy) {
                if (device.existLastStatus()) {
                    statusPanel2.updateStatus(device.getLastStatus());
                }

                if (connected) {
                    statusPanel2.enableButtons();
                } else {
                    statusPanel2.disableButtons();
                }
            }

            // getDeviceMode takes the id as a Long, so it is boxed here.
            setStateIcon(appComponent.getRepository().getDeviceMode(Long.valueOf(device.getId())));

            updateDeviceViews();
            updateBalance();
            updateMenuItems();

            if (bluetoothIcon != null) {
                // Full opacity means the BLE service exists and reports a connection. Otherwise
                // the icon is dimmed to 20%.
                bluetoothIcon.setAlpha(
                        appComponent.getBleService() != null && appComponent.getBleService().isConnected()
                                ? 1.0f
                                : 0.2f);
            }
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    /**
     * Runs only after onCreateOptionsMenu has stored both items. The call item is always the
     * opposite of the Bluetooth item, so exactly one is visible.
     */
    private void updateMenuItems() {
        if (bluetoothMenuItem == null || callMenuItem == null) return;

        bluetoothMenuItem.setVisible(connected);
        callMenuItem.setVisible(!bluetoothMenuItem.isVisible());
    }

    private void playClickSound() {
        soundPlayer.play(R.raw.paneltouch);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops a pending timeout so resetView does not run against a detached fragment.
        timeoutHandler.removeCallbacks(timeoutAction);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (geocoder != null) {
            geocoder.release();
        }
        if (bleSession != null) {
            bleSession.dispose();
        }
        if (commandTimer != null) {
            commandTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Polling, the screen lock and panel activity stop here. onResume and BleReady start
        // polling again.
        handler.removeCallbacks(bluetoothPoller);
        screenLock.setActive(false);
        statusPanel2.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a device the screen has nothing to show, so the activity is closed unless it is
        // already destroyed.
        if (device == null) {
            if (!getActivity().isDestroyed()) {
                getActivity().finish();
            }
            return;
        }

        statusPanel2.setDevice(device);
        refreshState();

        // The first poll runs at once, and every later one follows at the fixed interval.
        if (device.isViaBluetooth()) {
            handler.post(bluetoothPoller);
        }
    }

    @Subscribe
    public void onLastEventUpdated(LastEventUpdated event) {
        // For a Bluetooth-linked device, an event from a non-Bluetooth source is dropped unless it
        // carries this device's Bluetooth address.
        if (device.isViaBluetooth() && event.getType() != DataSource.BLUETOOTH &&
                !device.getBluetoothAddress().equals(event.getBluetoothAddress())) {
            return;
        }

        if (event.getItem() == null ||
                device.getId() != event.getDevId()) {
            return;
        }

        // An event counts as an alert if its object is flagged as an alarm or its two event ids
        // form an alert pair in PandoraConstants.
        boolean isAlert =
                event.getItem().getObj().isAlarm() ||
                        PandoraConstants.isAlertEvent(event.getItem().getObj().getEventid1(),
                                event.getItem().getObj().getEventid2());

        // Type 0 items are plain events described by their first id. Other types are rule results
        // and use rule text.
        eventText.setText(
                event.getItem().getType() == 0 ?
                        EventResources.getEventText(event.getItem().getObj().getEventid1(), null, getActivity()) :
                        RuleResources.getRuleText(event.getItem().getObj(), getActivity()));

        eventText.setTextColor(ContextCompat.getColor(
                isAlert ? getContext() : getContext(),
                isAlert ? R.color.alert_status : ThemeUtils.getAttrResourceId(R.attr.ad_TextColor, getContext()))
        );

        // For events, the time line shows the text for both ids, not a clock time.
        if (event.getItem().getType() == 0) {
            timeText.setText(EventResources.getEventText(
                    event.getItem().getObj().getEventid1(),
                    event.getItem().getObj().getEventid2(),
                    getActivity()));
        }

        if (event.getItem().getTime() != null) {
            lastEventTime = event.getItem().getTime();
        } else {
            lastEventTime = 0;
        }

        // The address is resolved asynchronously and written through the callback only when both
        // coordinates are present.
        if (event.getItem().getObj().getX() != null &&
                event.getItem().getObj().getY() != null) {
            geocoder.reverseGeocode(
                    event.getItem().getObj().getX(),
                    event.getItem().getObj().getY(),
                    address -> showAddressText(address));
        }

        if (!commandBusy) {
            statusPanel2.updateEvent(event.getItem().getObj());
        }

        // Both child fragments receive the event object, passing false for the second argument.
        sensorFragment.onLentaEvent(event.getItem().getObj(), false);
        outTempFragment.showEvent(event.getItem().getObj(), false);
    }

    @Subscribe
    public void onLastStatusUpdated(LastStatusUpdated event) {
        // Status updates without a status or for another device are ignored before the Bluetooth
        // source check, so a missing status never reaches the address comparison.
        if (event.getStatus() == null) return;

        if (device.getId() != event.getDevId()) return;

        if (device.isViaBluetooth() && event.getType() != DataSource.BLUETOOTH &&
                !device.getBluetoothAddress().equals(event.getBluetoothAddress())) {
            return;
        }

        connected = event.getStatus().isOnline();

        // The online status replaces the event text only when the status is more than 10 time
        // units newer than the last event. For example, with lastEventTime 1000, a dtime of 1011
        // gives 1001 > 1000 and replaces the text, while 1010 keeps the event.
        if (event.getStatus().getDtime() != null &&
                event.getStatus().getDtime() - 10 > lastEventTime) {
            eventText.setText(
                    R.string.onlineStatus);
            eventText.setTextColor(ContextCompat.getColor(
                    event.getStatus().getAlarmStatusState().isB_alarm()
                            ? getContext()
                            : getContext(),
                    event.getStatus().getAlarmStatusState().isB_alarm()
                            ? R.color.alert_status
                            : ThemeUtils.getAttrResourceId(R.attr.ad_TextColor, getContext())));

            // dtime is multiplied by 1000 before formatting, so it is treated as seconds since the
            // epoch.
            timeText.setText(TimeUtils.formatDate(
                    event.getStatus().getDtime() * 1000L,
                    "dd MMMM HH:mm", true));
        }

        if (event.getStatus().getX() != null &&
                event.getStatus().getY() != null) {
            geocoder.reverseGeocode(
                    event.getStatus().getX(),
                    event.getStatus().getY(),
                    address -> setAddressText(address));
        }

        if (!commandBusy) {
            statusPanel2.updateStatus(event.getStatus());

            if (connected) {
                statusPanel2.enableButtons();
            } else {
                statusPanel2.disableButtons();
            }
        }

        sensorFragment.onAlarmStatusChanged(event.getStatus());

        outTempFragment.showStatus(event.getStatus());

        // The refreshState call that follows recomputes connected and this button from the
        // device's stored state, so its values are the ones that stay.
        commandButton.setVisibility(connected ? View.GONE : View.VISIBLE);

        refreshState();
    }

    @Subscribe
    public void onCommandFailed(CommandFailed event) {
        resetCommandProgress();
        resetToIdle();
        statusPanel2.restoreButtonsOnResume();
    }

    @Subscribe
    public void onDeviceModeChanged(DeviceModeChanged event) {
        if (device.getId() != event.getDevId()) return;

        setStateIcon(event.getMode());
    }

    @Override
    public void onDeviceChanged() {
        super.onDeviceChanged();

        refreshState();
    }

    @Override
    public void onDeviceUpdated() {
        super.onDeviceUpdated();

        refreshState();
    }

    /**
     * Opens the map for a parked device that has a last status, and the current track for a moving
     * or evacuated one. For any other mode, or a parked device with no status, nothing opens.
     */
    public void openDetails() {
        final Intent intent;
        switch (appComponent.getRepository().getDeviceMode(Long.valueOf(device.getId()))) {
            case STAYING:
                intent = !device.existLastStatus()
                        ? null
                        : MapActivity_.intent(getActivity()).get();

                break;
            case MOVING:
            case EVACUATING:
                intent = CurrentTrackActivity_.intent(getActivity()).get();
                break;
            default:
                intent = null;
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Does nothing unless the BLE service exists and is connected.
     */
    public void openBluetoothInfo() {
        if (appComponent.getBleService() == null || !appComponent.getBleService().isConnected()) return;

        startActivity(BluetoothInfoActivity_.intentBuilder(getActivity()).get());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // With no device the activity is closed before injection, so none of the fields used by
        // later callbacks are set up.
        if (device == null) {
            getActivity().finish();
            return;
        }

        PandoraApplication.getAppComponent().inject(this);

        // Sensor settings are looked up by both device id and Bluetooth address. The temperature
        // fragment is told whether the sensor view shows outside temperature, with that flag
        // passed as a named argument.
        sensorFragment = DeviceViewBase.newInstance(appComponent.getRepository()
                .getSensorSettings(Long.valueOf(device.getId()), device.getBluetoothAddress()));
        outTempFragment = StatusMenuFragment.newInstance()
                .arg("ru.melritra.toyotares.IS_SHOW_OUT_TEMP_ARG", sensorFragment.isShowOutTemp())
                .build();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_status2, menu);

        // The items are stored so refreshState can toggle them later, and updateMenuItems applies
        // the current connected value right away.
        bluetoothMenuItem = menu.findItem(R.id.action_bluetooth);
        callMenuItem = menu.findItem(R.id.action_call);

        updateMenuItems();

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The Bluetooth or call item triggers a BLE connection for Bluetooth devices and a status
     * request for others. Returning false leaves the item to normal menu handling as well.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_call) {
            if (device.isViaBluetooth() || device.isOnlyBluetoothControl()) {
                // Location and Bluetooth permissions are requested together, and connectBluetooth
                // receives whether they were granted.
                dialog.request(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.BLUETOOTH,
                                Manifest.permission.BLUETOOTH_ADMIN)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::connectBluetooth);

            } else {
                deviceActionHandler.requestStatus(device.getId());
                showSnackbar(getString(R.string.requested_status));
            }
        }
        return false;
    }

    private void connectBluetooth(Boolean accepted) {
        // The conditions short-circuit in order, so the location and Bluetooth-enable checks run
        // only after permission is granted. A connection starts only when the service exists and
        // the device has Bluetooth control.
        if (accepted &&
                LocationUtils.checkLocationEnabled(getActivity()) &&
                AdvertisementParser.ensureBluetoothEnabled(getActivity()) &&
                appComponent.getBleService() != null &&
                device.hasBluetoothControl()) {

            appComponent.getBleService().connect(device.getBluetoothContext());
        }
    }

    @Override
    protected void updateDeviceViews() {
        super.updateDeviceViews();

        // The Bluetooth indicator is shown only for devices with Bluetooth control.
        bluetoothIcon.setVisibility(device.hasBluetoothControl()
                ? View.VISIBLE
                : View.GONE);
    }

    @Subscribe
    public void OnBleDisconnected(BleDisconnected event) {
        // Ignores disconnects of other devices. For this one it refreshes the views, stops polling
        // and stops the command service.
        if (event.getDeviceBleContext().getDev_id() != device.getId()) return;

        refreshState();

        handler.removeCallbacks(bluetoothPoller);

        if (appComponent.getCommandService() != null) {
            appComponent.getCommandService().stop(getContext());
        }
    }

    @Subscribe
    public void OnBleReady(BleReady event) {
        if (event.getDeviceBleContext().getDev_id() != device.getId()) return;

        refreshState();

        // Removing before posting keeps a single polling chain even if the poller was already
        // scheduled.
        handler.removeCallbacks(bluetoothPoller);
        handler.post(bluetoothPoller);
    }

    @Subscribe
    public void onUcrUpdated(UcrUpdated event) {
        if (device.isViaBluetooth() && event.getType() != DataSource.BLUETOOTH &&
                !device.getBluetoothAddress().equals(event.getBluetoothAddress())) {
            return;
        }

        // The null check must come first, because comparing device.getId() with a null Long would
        // fail when it is unboxed.
        if (event.getDevId() == null || device.getId() != event.getDevId()) return;

        resetToIdle();

        // A result arrived, so the timeout reset is no longer needed. Polling resumes one interval
        // later, which gives the device a pause after the command.
        timeoutHandler.removeCallbacks(timeoutAction);

        handler.removeCallbacks(bluetoothPoller);
        handler.postDelayed(bluetoothPoller, BLUETOOTH_POLL_TIMEOUT);

        if (event.getCommand() != null) {
            // The command sound plays only when there is no positive result code and sound is
            // enabled in both the application settings and the component settings.
            if (!(event.getCode() != null && event.getCode() > 0) &&
                    PandoraApplication.getInstance().getSettings().isSoundEnabled() &&
                    appComponent.getSettings().isSoundEnabled()) {
                new Thread(() -> playCommandSound(event)).start();
            } else {
                // A positive code is reported in a dialog. This branch is also reached when sound
                // is off, but then only a positive code shows anything.
                if (event.getCode() != null && event.getCode() > 0) {
                    // The message is the general text for the command, followed by the
                    // code-specific text when that is not empty. trimToSize only frees spare
                    // capacity, so the length check below decides whether a dialog appears.
                    final StringBuilder result = new StringBuilder();
                    result.append(CommandMessages.getMessage(event.getCommand(), null, getActivity()));

                    if (!TextUtils.isEmpty(CommandMessages.getMessage(
                            event.getCommand(),
                            event.getCode(),
                            getActivity()))) {

                        result.append(" ").append(
                                CommandMessages.getMessage(
                                        event.getCommand(),
                                        event.getCode(),
                                        getActivity()));
                    }

                    result.trimToSize();

                    if (result.length() > 0) {
                        // Only one result dialog is shown at a time, so the previous one is
                        // dismissed first.
                        if (dialog2 != null) {
                            dialog2.dismiss();
                        }

                        dialog2 = new MaterialDialog.Builder(getActivity())
                                .title(getString(R.string.command_result))
                                .content(result.toString())
                                .positiveText(android.R.string.ok)
                                .build();

                        dialog2.show();
                    }
                }
            }
        }

        // Runs for every accepted result, whether or not a command was named, and gives the panel
        // back its buttons.
        statusPanel2.restoreButtons();
    }
}
