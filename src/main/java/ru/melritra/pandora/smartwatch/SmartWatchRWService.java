package ru.melritra.pandora.smartwatch;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.otto.events.bt.PhoneCall;
import ru.melritra.pandora.otto.events.bt.PushPosted;
import ru.melritra.pandora.otto.events.bt.SmartWatchReady;
import ru.melritra.pandora.otto.events.global.LocationUpdate;
import ru.melritra.pandora.otto.events.global.TimeChanged;
import ru.melritra.pandora.otto.events.pandora.CommandFailed;
import ru.melritra.pandora.otto.events.pandora.UcrUpdated;
import ru.melritra.pandora.services.DeviceService;
import ru.melritra.pandora.services.locations.LocationService;

import unnamed.PhoneUtils;
import unnamed.DataSource;
import unnamed.DeviceSession;
import io.reactivex.disposables.CompositeDisposable;
import timber.log.Timber;
import unnamed.EventBusHolder;
import unnamed.AlarmStatusPacket;
import unnamed.BasePacket;
import unnamed.ExtendedTextPacket;
import unnamed.StringPacket;
import unnamed.PushNotificationPacket;
import unnamed.NumberPacket;
import unnamed.NullTerminatedNumberPacket;
import unnamed.LocationSource;
import unnamed.LocationUtils;
import unnamed.SmsSender;
import unnamed.RxWear;
import unnamed.ServiceRegistry;
import com.squareup.otto.Subscribe;
import unnamed.TimeUtils;

/**
 * Сервис обмена данными с SmartWatch.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SmartWatchRWService extends BaseSmartWatchService {
    /**
     * Period in milliseconds of the audio-mode poll while a call is active, and the delay before
     * its first run.
     */
    public static final int GET_MODE_TIMEOUT = 1000;

    ServiceRegistry pandoraController;
    DeviceSession watchState;
    private CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Packets for the alarm link, held while alarmReady is false; packets older than 60 s are
     * dropped before sending.
     */
    private final LinkedList<SmartWatchPacket> alarmQueue = new LinkedList<>();
    /**
     * Command results held until the command channel opens; each open sends only one of them.
     */
    private final LinkedList<SmartWatchPacket> deferredCommands = new LinkedList<>();

    private final Handler pollHandler = new Handler();

    private final Runnable statusPoller = new Runnable() {
        @Override
        public void run() {
            // Compares the current mute and speakerphone state with the snapshot taken when the
            // call became active, and re-sends the call state on a change. The poller reschedules
            // itself until it is removed.
            boolean silent = (PhoneUtils.isMicMuted(getBaseContext()) != watchState.isMicMuted()) ||
                    (PhoneUtils.isSpeakerphoneOn2(getBaseContext()) != watchState.isSpeakerphoneOn());
            if (silent) {
                broadcastCallState();
            }
            pollHandler.postDelayed(this, GET_MODE_TIMEOUT);
        }
    };

    private long deviceId = -1;
    private int commandCode = -1;

    private final Handler timeoutHandler = new Handler();

    private final Runnable timeoutTask = this::postUcrTimeout;

    private void setMicMuted(byte value) {
        PhoneUtils.setMicMute(getBaseContext(), value == 1);
        broadcastCallState();
    }

    private void onBluetoothStateChanged(Object val) {
        refreshState();
    }


    /**
     * Returns true only when this call started the service.
     */
    public static boolean startIfStopped(Context context) {
        boolean isRunning = isServiceRunning(context);
        if (!isRunning) {
            context.startService(new Intent(context.getApplicationContext(), SmartWatchRWService.class));
        }
        return !isRunning;
    }

    private void setSpeakerphone(byte value) {
        PhoneUtils.setSpeakerphone(getBaseContext(), value == 1);
        broadcastCallState();
    }

    /**
     * Starts the service only when a login has been saved, which happens after a watch handshake.
     */
    public static void startIfConfigured(Context context) {
        if (!TextUtils.isEmpty(PandoraApplication.getServiceRegistry().getSettingsStore().getDeviceAddress())) {
            if (!isServiceRunning(context)) {
                context.startService(new Intent(context, SmartWatchRWService.class));
            }
        }
    }

    private void forwardCommand(AlarmStatusPacket alarmStatusPacket) {
        dispatchOrDefer(alarmStatusPacket);
    }

    /**
     * Saves the current ringer mode in watchState so that call-state 1 can restore it, then
     * silences the ringer.
     */
    private void silenceRinger(byte value) {
        if (value == 1) {
            watchState.setSavedRingerMode(PhoneUtils.getRingerMode2(getBaseContext()));
            PhoneUtils.setRingerMode2(getBaseContext(), AudioManager.RINGER_MODE_SILENT);
        }
    }

    public static void stopIfUnconfigured(Context context) {
        boolean onUnconfigured = TextUtils.isEmpty(PandoraApplication.getServiceRegistry().getSettingsStore().getDeviceAddress());
        boolean isRunning = isServiceRunning(context);
        if (onUnconfigured && isRunning) {
            context.stopService(new Intent(context, SmartWatchRWService.class));
        }
    }

    /**
     * Ends the call in every case; an SMS reply goes to the caller only when the value is 1 and a
     * reply text is configured.
     */
    private void rejectCall(byte value) {
        PhoneUtils.endCall(getBaseContext());
        if (value == 1 && !TextUtils.isEmpty(pandoraController.getSettingsStore().getSmsAnswerText())) {
            SmsSender.sendSms(watchState.getName(), pandoraController.getSettingsStore().getSmsAnswerText());
        }
    }

    /**
     * Searches the running services for this class in this package. Returns false if
     * ActivityManager is unavailable.
     */
    private static boolean isServiceRunning(Context context) {

        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if(manager == null)
            return false;

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SmartWatchRWService.class.getName().equals(service.service.getClassName()) &&
                    context.getPackageName().equals(service.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only one queued packet is sent per call; later ones wait for the next alarm status or
     * channel-closed callback.
     */
    private void processQueuedAlarms() {
        if (!alarmReady)
            return;

        Iterator<SmartWatchPacket> iterator = alarmQueue.iterator();
        while (iterator.hasNext()) {
            BasePacket packet = (BasePacket) iterator.next();
            // Expires entries whose timestamp is more than 60000 ms old, e.g. one queued at t=0 is
            // dropped at t=60001.
            if ((System.currentTimeMillis() - packet.getTimestamp()) > 60000L)
                iterator.remove();
        }

        if (alarmQueue.size() > 0)
            dispatchOrQueueAlarm((BasePacket) alarmQueue.remove());
    }

    private void broadcastCallState() {
        String name = PhoneUtils.getContactName(getBaseContext(), watchState.getName());
        // One-letter flags for the watch: L/H for speakerphone on/off, E/D for mic muted/unmuted.
        String ring = PhoneUtils.isSpeakerphoneOn2(getBaseContext()) ? "L" : "H";
        String mute = PhoneUtils.isMicMuted(getBaseContext()) ? "E" : "D";
        ExtendedTextPacket packet = new ExtendedTextPacket(ring, mute, watchState.getName(), name, watchState.getElapsedSeconds());
        EventBusHolder.getInstance().post(new PhoneCall(packet));
    }

    /**
     * Posts a UcrUpdated with a null command and zero codes as the result of a command that timed
     * out.
     */
    private void postUcrTimeout() {
        EventBusHolder.getInstance().post(new UcrUpdated(deviceId, null, 0, 0, DataSource.NETWORK));
    }

    /**
     * Tells the watch whether SMS tracking is on (1 or 0). When it is on, sends the last known
     * location now and starts LocationService for fresh fixes.
     */
    private void sendLocationSms() {
        boolean isSmsTrackerActivatePreferenceEnabled = pandoraController.getSettingsStore().isEnableSosButton() &&
                pandoraController.getSettingsStore().getSosPhonesList().size() > 0;
        dispatchOrQueueAlarm(new NumberPacket(isSmsTrackerActivatePreferenceEnabled ? 1 : 0));

        if (isSmsTrackerActivatePreferenceEnabled) {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(pandoraController.getSettingsStore().getSosMessage()))
                sb.append(pandoraController.getSettingsStore().getSosMessage());
            Location lastKnownLocation = LocationUtils.getLastLocation(getBaseContext());
            if (lastKnownLocation != null) {
                sb.append(".").append(getString(R.string.last_location)).append(":")
                        .append(Uri.parse(String.format("http://maps.google.com/maps?saddr=%s,%s",
                                String.valueOf(lastKnownLocation.getLatitude()), String.valueOf(lastKnownLocation.getLongitude()))));
            }

            // Cleared so that the network and GPS fixes from the new LocationService run are
            // forwarded by OnLocationUpdateEvent.
            gpsFixed = false;
            startService(new Intent(getBaseContext(), LocationService.class));

            for (String phone : pandoraController.getSettingsStore().getSosPhonesList()) {
                SmsSender.sendSms(phone, sb.toString());
            }
        }
    }

    private void acceptCall() {
        PhoneUtils.openCallScreen(getBaseContext());
    }


    @Subscribe
    public void OnLocationUpdateEvent(LocationUpdate event) {

        // After the first GPS fix, further updates are ignored until sendLocationSms resets the
        // flag. Network fixes never set it, so each one is sent.
        if (gpsFixed) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        if (event.getLocationType() == LocationSource.NETWORK) {
            sb.append(getString(R.string.net_fix));
        }

        if (event.getLocationType() == LocationSource.GPS) {
            sb.append(getString(R.string.gps_fix));
            stopService(new Intent(getBaseContext(), LocationService.class));
            gpsFixed = true;
        }


        sb.append(":").append(Uri.parse(String.format("http://maps.google.com/maps?saddr=%s,%s",
                String.valueOf(event.getLocation().getLatitude()), String.valueOf(event.getLocation().getLongitude()))));
        for (String phone : pandoraController.getSettingsStore().getSosPhonesList()) {
            SmsSender.sendSms(phone, sb.toString());
        }


    }

    @Subscribe
    public void OnPhoneCallEvent(PhoneCall event) {
        // Drops queued packets that are not yet sent, so only the latest call notification is
        // delivered.
        Iterator<SmartWatchPacket> iterator = alarmQueue.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() instanceof StringPacket)
                iterator.remove();
        }
        dispatchOrQueueAlarm(event.getCallNotification());

        // States 0 and 5 save the ringer mode; 4 snapshots the audio state and starts polling; 1
        // restores the ringer and audio and stops polling.
        switch (event.getCallNotification().getPacketType()) {
            case 0:
                watchState.setSavedRingerMode(PhoneUtils.getRingerMode2(getBaseContext()));
                break;

            case 5:
                watchState.setSavedRingerMode(PhoneUtils.getRingerMode2(getBaseContext()));
                break;

            case 4:
                // Removing first keeps a single poller chain when state 4 arrives again.
                pollHandler.removeCallbacks(statusPoller);
                watchState.setMicMuted(PhoneUtils.isMicMuted(getBaseContext()));
                watchState.setSpeakerphoneOn(PhoneUtils.isSpeakerphoneOn2(getBaseContext()));
                pollHandler.postDelayed(statusPoller, GET_MODE_TIMEOUT);
                break;

            case 1:
                PhoneUtils.setRingerMode2(getBaseContext(), watchState.getSavedRingerMode());
                PhoneUtils.setSpeakerphone(getBaseContext(), false);
                PhoneUtils.setMicMute(getBaseContext(), false);
                pollHandler.removeCallbacks(statusPoller);
                break;
        }
    }

    @Subscribe
    public void OnPushPostedEvent(PushPosted event) {
        // Only the latest push packet is kept in the queue.
        Iterator<SmartWatchPacket> iterator = alarmQueue.iterator();
        while (iterator.hasNext()) {
            SmartWatchPacket packet = iterator.next();
            if (packet instanceof PushNotificationPacket)
                iterator.remove();
        }
        dispatchOrQueueAlarm(watchState.getPendingPush());
    }

    @Subscribe
    public void OnTimeChangedEvent(TimeChanged event) {
        // The time-zone offset is sent only after a handshake; channel code 5 sends it on request
        // instead.
        if (!handshakeDone) return;

        dispatchOrQueueAlarm(new NullTerminatedNumberPacket(TimeUtils.getTimeZoneOffsetHours()));
    }

    /**
     * Посылает значение в браслет немедленно, если соединение активно, или
     * откладывает посылку до тех пор, пока соединение не будет активно.
     * @param packet значение для посылки
     */
    public synchronized void dispatchOrDefer(AlarmStatusPacket packet) {
        if (channelOpen)
            sendCommandData(packet.getBytes2());
        else
            deferredCommands.add(packet);
    }

    /**
     * Посылает или ставит в очередь на посылку значение.
     * @param packet значение для посылки
     */
    public synchronized void dispatchOrQueueAlarm(BasePacket packet) {
        if (alarmReady) {
            sendAlarmData(packet.getBytes2());
        } else {
            alarmQueue.add(packet);
        }
    }

    @Override
    protected void onHandshakeDone(String device, String options) {
        super.onHandshakeDone(device, options);
        handshakeDone = true;
        pandoraController.getSettingsStore().setDeviceName(options);
        pandoraController.getSettingsStore().setDeviceAddress(device);
        pandoraController.getSettingsStore().save();
        EventBusHolder.getInstance().post(new SmartWatchReady(device, options));
        if (PhoneUtils.isInCall(getBaseContext()) && watchState.getStartTime() != null) {
            broadcastCallState();
        }
    }

    @Override
    protected void onDataReceived(String device, byte[] packet) {
        Timber.d(Arrays.toString(packet));

        // Data packets must be exactly [channel code, value]; anything else is ignored.
        if (packet.length != 2) return;

        final byte channelCode = packet[0];
        final byte value = packet[1];

        Handler handler;
        switch (channelCode) {
            case PandoraConstants.CONTROL_TIME_SYNC_CODE:
                dispatchOrQueueAlarm(new NullTerminatedNumberPacket(TimeUtils.getTimeZoneOffsetHours()));
                break;

            // The handlers touch audio settings, SMS and services, so they are posted to the main
            // looper.
            case PandoraConstants.ACCEPT_CALL_CODE:
                handler = new Handler(Looper.getMainLooper());
                handler.post(this::acceptCall);
                break;

            case PandoraConstants.SILENT_CALL_CODE:
                handler = new Handler(Looper.getMainLooper());
                handler.post(() -> silenceRinger(value));
                break;

            case PandoraConstants.MIC_CODE:
                handler = new Handler(Looper.getMainLooper());
                handler.post(() -> setMicMuted(value));
                break;

            case PandoraConstants.SOS_CODE:
                handler = new Handler(Looper.getMainLooper());
                handler.post(this::sendLocationSms);
                break;

            case PandoraConstants.REJECT_CALL_CODE:
                handler = new Handler(Looper.getMainLooper());
                handler.post(() -> rejectCall(value));
                break;

            case PandoraConstants.SPEAKER_CODE:
                handler = new Handler(Looper.getMainLooper());
                handler.post(() -> setSpeakerphone(value));
                break;

        }
    }

    @Override
    protected void onAlarmControlReceived(String device, byte[] packet) {

        Timber.i("onAlarmControlDataReceived: " + Arrays.toString(packet));
        Timber.i("----------------------------------------------------------------------------");

        deviceId = pandoraController.getSettings().getDefaultDeviceId();
        // Only 5-byte packets are handled, and byte 4 is the command code. deviceId is refreshed
        // even when a packet is rejected.
        if (packet.length != 5) return;

        byte operationCode = packet[4];
        if (deviceId > 0 && pandoraController.getSettingsStore().isEnableCommands()) {
            // The mask turns the signed byte into 0..255, so 0xF0 becomes 240, not -16.
            commandCode = operationCode & 0xFF;
            Intent intent = new Intent(getApplicationContext(), DeviceService.class);
            intent.putExtra("ru.melritra.toyotares.COMMAND_CODE_EXTRA", commandCode);
            startService(intent);
        }
    }

    @Override
    protected void onAlarmStatusReceived(byte[] packet) {
        Timber.i(Arrays.toString(packet));

        // Only packet[0] is read, and a value of 1 means the alarm link can accept data.
        if (packet.length > 2) return;
        alarmReady = packet[0] == 1;
        processQueuedAlarms();
    }

    @Override
    protected void onChannelOpened() {
        // channelOpen is never cleared in this class, so after the first open, commands are sent
        // at once.
        channelOpen = true;
        if (deferredCommands.size() > 0)
            sendCommandData(deferredCommands.remove().getBytes2());
    }

    @Override
    protected void onChannelClosed() {
        processQueuedAlarms();
    }

    @Subscribe
    public void onCommandFailed(CommandFailed commandFailed) {
        if (commandFailed.getId() != deviceId)
            return;

        timeoutHandler.removeCallbacks(timeoutTask);
        commandCode = -1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PandoraApplication.getComponentInjector().inject(this);
        pandoraController.setSmartWatchService(this);
        subscriptions.add(RxWear.observe(getApplicationContext())
                .subscribe(this::onBluetoothStateChanged));

        deviceId = pandoraController.getSettings().getDefaultDeviceId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pollHandler.removeCallbacks(statusPoller);
        PandoraApplication.getServiceRegistry().setSmartWatchService((SmartWatchRWService)null);
        subscriptions.clear();

    }

    @Subscribe
    public void onUcrUpdated(UcrUpdated ucr) {
        deviceId = pandoraController.getSettings().getDefaultDeviceId();

        // Results for devices other than the current tracker device are ignored.
        if (ucr.getDevId().longValue() != deviceId)
            return;

        timeoutHandler.removeCallbacks(timeoutTask);


        String phoneAddress = (pandoraController.getBtService() == null ||  pandoraController.getBtService().getDevice() == null) ? null : pandoraController.getBtService().getDevice().getAddress();
        AlarmStatus alarmState = pandoraController.getDeviceStore().getLastStatus(deviceId, phoneAddress);
        final AlarmStatusPacket packet = new AlarmStatusPacket(ucr.getCommand(), ucr.getCode(), alarmState);

        /*
        * Отсылка результатов выполнения команды откладывается на 100 мс.
        * */

        float delay = 100;
        new Handler(Looper.getMainLooper()).postDelayed(() -> forwardCommand(packet), (int)delay);
        commandCode = -1;
    }
}
