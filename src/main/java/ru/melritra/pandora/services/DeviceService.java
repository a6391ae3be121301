/*
 * Keeps one OkHttp WebSocket open to the update stream, merges its JSON messages into the device
 * store and posts them on the event bus, and sends commands over Bluetooth or through the command
 * interactor. connect() runs on the executor under the object lock and only from DISCONNECTED; the
 * listener callbacks move connectionState to CONNECTED or back, and failures or 1001 closes queue
 * another attempt. A command code from a start intent is sent at once when connected, otherwise
 * parked until onOpen. Two handlers drive a 5-second connect timeout and a 30-second
 * auto-disconnect, and status and command results for the default device are forwarded to Wear
 * nodes through RxWear.
 */
package ru.melritra.pandora.services;

import android.app.ActivityManager;
import android.app.Service;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.patloew.rxwear.RxWear;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.device.CommandParam;
import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.Balance;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.model.domains.types.LentaEvent;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.pandora.CurrentTrackUpdated;
import ru.melritra.pandora.otto.events.pandora.DeviceModeChanged;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.LastEventUpdated;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.otto.events.pandora.UcrUpdated;
import ru.melritra.pandora.ws.model.WSAlarmStatus;
import ru.melritra.pandora.ws.model.WebSocketItem;
import ru.melritra.pandora.ws.model.WsCommand;
import ru.melritra.pandora.ws.model.WsLentaEvent;
import ru.melritra.pandora.ws.model.WsTrack;
import ru.melritra.pandora.ws.model.WsTrackPoint;
import ru.melritra.pandora.ws.model.WsUpdatedSettings;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import io.reactivex.disposables.CompositeDisposable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import timber.log.Timber;

import unnamed.ByteCommand;
import unnamed.CommandInteractor;
import unnamed.DataSource;
import unnamed.EventBusHolder;
import unnamed.LentaItemUtils;
import unnamed.ServiceRegistry;
import unnamed.VehicleMode;

public class DeviceService extends Service implements LifecycleObserver {

    /**
     * Only connect() leaves DISCONNECTED, and it proceeds only from that state; onOpen sets
     * CONNECTED, and onFailure and onClosed set DISCONNECTED again.
     */
    enum ConnectionState {
        DISCONNECTED, CONNECTING, CONNECTED
    }

    /**
     * Fields without private are set by DeviceServiceMembersInjector through the component
     * injector in onCreate, and must be in place before scheduleConnect runs connect().
     */
    Gson gson;
    OkHttpClient webSocketFactory;
    CommandInteractor commandInteractor;
    ServiceRegistry deviceRepository;
    ExecutorService executor;
    /**
     * Holds the pending watch sends; onDestroy clears it, which disposes any that are still
     * running.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    private final IBinder binder = new LocalBinder();
    private WebSocket webSocket;
    private ConnectionState connectionState = ConnectionState.DISCONNECTED;
    // command requested while not connected, sent once the socket opens
    private int pendingCommandCode = -1;
    /**
     * Default device id read at the end of onCreate; commands from intents and watch forwarding
     * apply only to this device.
     */
    private Long deviceId;
    /**
     * Created in a field initializer, so both handlers post to the looper of the thread that
     * constructs the service.
     */
    private final Handler timeoutHandler = new Handler();
    /**
     * Runs 5 seconds after a connect starts unless onOpen removes it first.
     */
    private final Runnable connectTimeoutTask = this::scheduleConnect;
    private final Handler stopHandler = new Handler();
    /**
     * Auto-stop only closes the socket; the service itself keeps running.
     */
    private final Runnable autoStopTask = this::disconnect;
    /**
     * Tri-state: null before any command intent and after a close other than 1001; true when a
     * command intent woke the service, so each command result rearms a 30-second auto-disconnect;
     * false after a plain start or a resume, so command results arm nothing.
     */
    private Boolean keepAlive;
    private RxWear rxWear;
    /**
     * Set under the object lock in onDestroy so that a connect() still queued on the executor sees
     * it and opens no socket.
     */
    private boolean destroyed;

    /**
     * Scans every running service and requires both the class name and this app's package to
     * match; a missing ActivityManager counts as not running.
     */
    public static boolean isRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DeviceService.class.getName().equals(service.service.getClassName()) && context.getPackageName().equals(service.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when it issued startService; false means the scan already found the
     * service running.
     */
    public static boolean start(Context context) {
        if (!isRunning(context)) {
            context.startService(new Intent(context, DeviceService.class));
            return true;
        }
        return false;
    }

    public static boolean stop(Context context) {
        if (isRunning(context)) {
            context.stopService(new Intent(context, DeviceService.class));
            return true;
        }
        return false;
    }

    /**
     * Reached through scheduleConnect on the executor; synchronized so two queued calls can't both
     * pass the state check and open two sockets.
     */
    private synchronized void connect() {
        // Returns at once while CONNECTING or CONNECTED, so repeated scheduling opens at most one
        // socket per DISCONNECTED period.
        if (destroyed || connectionState != ConnectionState.DISCONNECTED) return;
        // With no stored token, the saved token and user name are cleared, ErrorToken is posted
        // and no socket is opened.
        if (TextUtils.isEmpty(deviceRepository.getSettings().getToken())){
            PandoraApplication.getServiceRegistry().getSettings().setToken("");
            PandoraApplication.getServiceRegistry().getSettings().save();
            PandoraApplication.getServiceRegistry().getUser().setUserName((String) null);
            PandoraApplication.getServiceRegistry().getUser().save();
            EventBusHolder.getInstance().post(new ErrorToken());
            return;
        }
        connectionState = ConnectionState.CONNECTING;
        // If onOpen doesn't remove this within 5 seconds, scheduleConnect runs again; connect()
        // still returns at once until a listener callback sets DISCONNECTED.
        timeoutHandler.postDelayed(connectTimeoutTask, TimeUnit.SECONDS.toMillis(5));
        // The access token travels in the query string of the updates endpoint.
        Request request = new Request.Builder().url(String.format("%s?access_token=%s", "wss://pandora.example/api/v4" + "/updates/ws", deviceRepository.getSettings().getToken())).build();
        webSocket = webSocketFactory.newWebSocket(request, new WebSocketListener() {

            // Used by onFailure through a delayed post on the main looper.
            private void retry() {

                scheduleConnect();

            }

            @Override
            public void onOpen(final WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                timeoutHandler.removeCallbacks(connectTimeoutTask);
                connectionState = ConnectionState.CONNECTED;
                // Only positive codes are sent: an intent with code 5 while disconnected parks 5,
                // and here it goes to the default device and the slot is reset to -1.
                if (pendingCommandCode > 0) {
                    sendCommand(deviceRepository.getDeviceStore().getDevice(deviceId), pendingCommandCode);
                    pendingCommandCode = -1;
                }

            }

            @Override
            public void onMessage(final WebSocket webSocket, final ByteString bytes) {
                super.onMessage(webSocket, bytes);

            }

            @Override
            public void onMessage(final WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                Timber.d(text);
                // Each text frame is an envelope whose type picks a case below and whose data is
                // parsed again as the matching model.
                WebSocketItem item = gson.fromJson(text, WebSocketItem.class);
                // A type matching no case passes through the switch with no effect.
                switch (item.getType()) {
                    case "state":
                    case "initial-state":
                        WSAlarmStatus wsAlarmStatus;
                        try {
                            wsAlarmStatus = gson.fromJson(item.getData(), WSAlarmStatus.class);
                            // A null payload or a parse error ends handling of the message without
                            // any update.
                            if (wsAlarmStatus == null) return;
                        } catch (Exception e) {
                            Timber.e(e.toString());
                            break;
                        }
                        // Fields are merged into the last cached status for the device, or into a
                        // fresh AlarmStatus, so a partial message keeps earlier values of the
                        // fields it omits.
                        AlarmStatus status = deviceRepository.getDeviceStore().getLastStatus(wsAlarmStatus.getDev_id(), (String) null);
                        if (status == null) status = new AlarmStatus();
                        if (wsAlarmStatus.getBalance() != null) {
                            try {
                                // Balance arrives as nested JSON; a parse error is logged and the
                                // earlier balance is kept.
                                Balance balance = gson.fromJson(wsAlarmStatus.getBalance(), Balance.class);
                                if (balance != null) {
                                    status.setBalance(balance);
                                }
                            } catch (Exception e) {
                                Timber.e(e.toString());
                            }
                        }
                        if (wsAlarmStatus.getBit_state_1() != null) status.setBit_state_1(wsAlarmStatus.getBit_state_1());
                        if (wsAlarmStatus.getCabin_temp() != null) status.setCabin_temp(wsAlarmStatus.getCabin_temp());
                        if (wsAlarmStatus.getX() != null) status.setX(wsAlarmStatus.getX());
                        if (wsAlarmStatus.getY() != null) status.setY(wsAlarmStatus.getY());
                        if (wsAlarmStatus.getRot() != null) status.setRot(wsAlarmStatus.getRot());
                        if (wsAlarmStatus.getVoltage() != null) status.setVoltage(wsAlarmStatus.getVoltage());
                        if (wsAlarmStatus.getFuel() != null) status.setFuel(wsAlarmStatus.getFuel());
                        if (wsAlarmStatus.getGsm_level() != null) status.setGsm_level(wsAlarmStatus.getGsm_level());
                        if (wsAlarmStatus.getOut_temp() != null) status.setOut_temp(wsAlarmStatus.getOut_temp());
                        if (wsAlarmStatus.getEngine_temp() != null) status.setEngine_temp(wsAlarmStatus.getEngine_temp());
                        if (wsAlarmStatus.getEngine_rpm() != null) status.setEngine_rpm(wsAlarmStatus.getEngine_rpm());
                        // online_mode maps to the status's online field, and online maps to its
                        // dtime.
                        if (wsAlarmStatus.getOnline_mode() != null) status.setOnline(wsAlarmStatus.getOnline_mode());
                        if (wsAlarmStatus.getOnline() != null) status.setDtime(wsAlarmStatus.getOnline());
                        if (wsAlarmStatus.getMove() != null) status.setMove(wsAlarmStatus.getMove());
                        if (wsAlarmStatus.getEvaq() != null) status.setEvaq(wsAlarmStatus.getEvaq());
                        if (wsAlarmStatus.getSpeed() != null) status.setSpeed(wsAlarmStatus.getSpeed());
                        if (wsAlarmStatus.getTanks() != null) status.setTanks(wsAlarmStatus.getTanks());
                        // Movement mode is recomputed from the merged status, and
                        // DeviceModeChanged is posted only when it differs from the stored mode.
                        VehicleMode mode = LentaItemUtils.getMovementState(status);
                        if (!mode.equals(deviceRepository.getDeviceStore().getMovementState(wsAlarmStatus.getDev_id()))) {
                            deviceRepository.getDeviceStore().setMovementState(wsAlarmStatus.getDev_id(), mode);
                            EventBusHolder.getInstance().post(new DeviceModeChanged(wsAlarmStatus.getDev_id(), mode));
                        }

                        if (status.getBalance() != null) {
                            deviceRepository.getDeviceStore().getBalances().put(wsAlarmStatus.getDev_id(), status.getBalance());
                        }
                        // Cached under the device id with a null second key, the same key the
                        // lookup above uses.
                        deviceRepository.getDeviceStore().setLastStatus(wsAlarmStatus.getDev_id(), null, status);

                        if (wsAlarmStatus.getTrack() != null) {
                            try {
                                // A track in the message replaces the cached one for the device;
                                // the post's last argument is true here, while appended points
                                // post false.
                                WsTrack track = gson.fromJson(wsAlarmStatus.getTrack(), WsTrack.class);
                                if (track != null) {
                                    deviceRepository.getDeviceStore().getTracks().put(wsAlarmStatus.getDev_id(), track);
                                    EventBusHolder.getInstance().post(new CurrentTrackUpdated(wsAlarmStatus.getDev_id(), track.getPoints(), true));
                                }
                            } catch (Exception e) {
                                Timber.e(e.toString());
                            }
                        }

                        // Posted with NETWORK as the source, so onLastStatusUpdated in this
                        // service forwards it to the watch when it concerns the default device.
                        EventBusHolder.getInstance().post(new LastStatusUpdated(wsAlarmStatus.getDev_id(), null, status, DataSource.NETWORK));
                        break;
                    case "event":
                        WsLentaEvent lentaEvent;
                        try {
                            lentaEvent = gson.fromJson(item.getData(), WsLentaEvent.class);
                            if (lentaEvent == null) return;
                        } catch (Exception e) {
                            Timber.e(e.toString());
                            break;
                        }
                        // Copies the event fields into the domain type and wraps it as a feed item
                        // of type 0, timed by the event's dtime.
                        LentaEvent notification = new LentaEvent();
                        notification.setId(lentaEvent.getId());
                        notification.setDev_id(lentaEvent.getDev_id());
                        notification.setDtime(lentaEvent.getDtime());
                        notification.setEventid1(lentaEvent.getEventid1());
                        notification.setEventid2(lentaEvent.getEventid2());
                        notification.setBit_state_1(lentaEvent.getBit_state_1());
                        notification.setX(lentaEvent.getX());
                        notification.setY(lentaEvent.getY());
                        LentaItem lentaItem = new LentaItem();
                        lentaItem.setType(0);
                        lentaItem.setTime(notification.getDtime());
                        lentaItem.setObj(notification);
                        EventBusHolder.getInstance().post(new LastEventUpdated(lentaEvent.getDev_id(), null, lentaItem, DataSource.NETWORK));
                        break;
                    case "point":
                        WsTrackPoint point = gson.fromJson(item.getData(), WsTrackPoint.class);
                        // Points are appended to the track cached from an earlier "state" message
                        // for this device; without such a track the point is skipped.
                        WsTrack pointTrack = point == null ? null : deviceRepository.getDeviceStore().getTracks().get(point.getDev_id());
                        if (pointTrack == null) break;
                        pointTrack.getPoints().add(point);
                        EventBusHolder.getInstance().post(new CurrentTrackUpdated(point.getDev_id(), pointTrack.getPoints(), false));
                        break;
                    case "command":
                        WsCommand wsCommand;
                        try {
                            wsCommand = gson.fromJson(item.getData(), WsCommand.class);
                            if (wsCommand == null) return;
                        } catch (Exception e) {
                            Timber.e(e.toString());
                            break;
                        }
                        // The command result goes out on the bus; onUcrUpdated below forwards its
                        // code to the watch for the default device.
                        EventBusHolder.getInstance().post(new UcrUpdated(wsCommand.getDev_id(), null, wsCommand.getCommand(), wsCommand.getResult(), DataSource.NETWORK));
                        // When a command intent woke the service, each result restarts the
                        // 30-second auto-disconnect, so the socket closes 30 seconds after the
                        // last result.
                        if (Boolean.TRUE.equals(keepAlive)) {
                            stopHandler.removeCallbacks(autoStopTask);
                            stopHandler.postDelayed(autoStopTask, TimeUnit.SECONDS.toMillis(30));
                        }
                        break;
                    case "update-settings":
                        WsUpdatedSettings updatedSettings = gson.fromJson(item.getData(), WsUpdatedSettings.class);
                        if (updatedSettings == null) return;
                        // Only SettingsSaved with false is posted; the payload's settings are not
                        // applied here.
                        EventBusHolder.getInstance().post(new SettingsSaved(updatedSettings.getDev_id(), false));
                }
            }

            @Override
            public void onFailure(final WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                // State returns to DISCONNECTED before the retry so that the next connect() passes
                // its state check.
                connectionState = ConnectionState.DISCONNECTED;
                // The retry waits 2 seconds and is posted on the main looper, since this callback
                // runs on an OkHttp thread.
                new Handler(Looper.getMainLooper()).postDelayed(this::retry, TimeUnit.SECONDS.toMillis(2));
            }

            @Override
            public void onClosing(final WebSocket webSocket, final int code, final String reason) {
                // Answers the server's close, so that onClosed follows with the server's code.
                webSocket.close(code, reason);
            }

            @Override
            public void onClosed(final WebSocket webSocket, final int code, final String reason) {
                super.onClosed(webSocket, code, reason);
                connectionState = ConnectionState.DISCONNECTED;
                // 1001 is the close code reconnect() sends; when that code arrives here a new
                // connect is scheduled, while any other code, such as 1000 from disconnect, resets
                // keepAlive to null and leaves the socket closed.
                if (code == 1001) {
                    scheduleConnect();
                } else {
                    keepAlive = null;
                }
            }
        });
    }

    /**
     * Removes the pending auto-stop first, then closes with the normal-closure code 1000;
     * connectionState is left to the listener callbacks.
     */
    public void disconnect() {
        stopHandler.removeCallbacks(autoStopTask);
        if (webSocket != null) webSocket.close(1000, "Application Stopped");
        webSocket = null;
    }

    /**
     * Returns true when the command was handed off, not when the device confirmed it; false only
     * for a Bluetooth device while the current device is in loader mode.
     */
    public boolean sendCommand(Device commandDevice, int command) {
        boolean isDeviceLoader = false;
        // Loader mode is read from the store's current device, not from commandDevice.
        if (deviceRepository.getDeviceStore().getCurrentDevice() != null){
            isDeviceLoader = deviceRepository.getDeviceStore().getCurrentDevice().isLoaderMode();
        }
        if (commandDevice.isViaBluetooth() && deviceRepository.getBtService() != null) {
            if (isDeviceLoader) {
                EventBusHolder.getInstance().post(new ErrorEvent(getString(R.string.loader_command_not_send), false, ""));
                return false;
            } else {
                deviceRepository.getBtService().reset();
                // The code is narrowed to one byte, so only its low 8 bits are sent: 300 becomes
                // 44.
                deviceRepository.getBtService().send(new ByteCommand((byte) command));
            }
        } else {
            // The network path records the code under the device id before executing it through
            // the interactor.
            deviceRepository.getDeviceStore().getIntValues().put(commandDevice.getId(), command);
            commandInteractor.executeDefault(new CommandParam(commandDevice.getId(), command));
        }
        return true;
    }

    /**
     * Does nothing when no socket exists; otherwise the 1001 close makes onClosed schedule a new
     * connection.
     */
    public void reconnect() {
        if (webSocket != null) webSocket.close(1001, "reconnecting");
    }


    /**
     * Removes any pending auto-stop and queues connect() on the executor, so socket setup never
     * runs on the calling thread.
     */
    public void scheduleConnect() {
        stopHandler.removeCallbacks(autoStopTask);
        executor.submit(this::connect);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Injection comes first because scheduleConnect and connect() use the injected executor,
        // settings and OkHttp client.
        PandoraApplication.getComponentInjector().inject(this);
        super.onCreate();
        EventBusHolder.getInstance().post(new DeviceServiceCreated());
        // deviceId is assigned after this call; connect() itself doesn't read it, only onOpen
        // does.
        scheduleConnect();
        rxWear = new RxWear(this);
        PandoraApplication.getComponentInjector().inject(this);
        // Registering on the bus is what lets the @Subscribe methods below receive status and
        // command-result events.
        EventBusHolder.getInstance().register(this);
        deviceRepository.setDeviceService(this);
        deviceId = deviceRepository.getSettings().getDefaultDeviceId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHolder.getInstance().post(new DeviceServiceDestroyed());
        Timber.d("Device service stopped");
        // Taken under the same lock as connect(), so a connect() that runs afterwards returns
        // without opening a socket.
        synchronized (this) {
            destroyed = true;
        }
        disconnect();
        subscriptions.clear();
        EventBusHolder.getInstance().unregister(this);
        // Clears the reference registered in onCreate.
        deviceRepository.setDeviceService(null);
    }

    @Subscribe
    public void onLastStatusUpdated(LastStatusUpdated event) {
        // Only live updates for the tracked device go to the watch; cached replays are skipped.
        // devId is compared by value with the boxed Long.
        if (deviceId != null && deviceId.equals(event.getDevId()) && event.getType() != DataSource.CACHE) {
            // Sends the status as JSON plus the fuel source and fuel type codes to every connected
            // Wear node under one path; a failed send turns into -1 and is logged as a code.
            subscriptions.add(rxWear.message()
                    .sendDataMapToAllRemoteNodes("/melritra/pandora/status")
                    .putString("status", PandoraApplication.getComponentInjector().getGson().toJson(event.getStatus()))
                    .putInt("fuelSourceType", deviceRepository.getDeviceStore().getFuelSourceType(deviceId, null).getCode())
                    .putInt("fueType", deviceRepository.getDeviceStore().getFuelType(deviceId, null).getCode())
                    .toObservable()
                    .onErrorReturn(DeviceService::fallbackStatusCode)
                    .subscribe(DeviceService::logStatusCode, DeviceService::logStatusError));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int commandCode;
        // Only a positive command code counts as a command start; a null intent, as the system
        // delivers when recreating a sticky service, or a missing extra sets keepAlive to false.
        if (intent != null && (commandCode = intent.getIntExtra("ru.melritra.toyotares.COMMAND_CODE_EXTRA", -1)) > 0) {
            stopHandler.removeCallbacks(autoStopTask);
            // The 30-second auto-stop is armed only on a command while keepAlive is null;
            // otherwise the removeCallbacks above leaves none pending, and with true the next
            // command result rearms it.
            if (keepAlive == null) {
                keepAlive = true;
                stopHandler.postDelayed(autoStopTask, TimeUnit.SECONDS.toMillis(30));
            }
            if (connectionState == ConnectionState.CONNECTED) {
                sendCommand(deviceRepository.getDeviceStore().getDevice(deviceId), commandCode);
            } else {
                // While CONNECTING the code is only parked for onOpen; only DISCONNECTED needs a
                // new connect. A second command before the socket opens overwrites the first.
                pendingCommandCode = commandCode;
                if (connectionState == ConnectionState.DISCONNECTED) scheduleConnect();
            }
        } else keepAlive = false;
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    @Subscribe
    public void onUcrUpdated(UcrUpdated event) {
        // A null deviceId never matches.
        if (event.getDevId().equals(deviceId)) {
            subscriptions.add(rxWear.message()
                    .sendDataMapToAllRemoteNodes("/melritra/pandora/ucr")
                    .putInt("code", event.getCode())
                    .toObservable()
                    .onErrorReturn(DeviceService::fallbackUcrCode)
                    .subscribe(DeviceService::logUcrCode, DeviceService::logUcrError));
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        // When the observed lifecycle pauses, the socket closes after 30 seconds unless resume
        // removes the task first.
        stopHandler.postDelayed(autoStopTask, TimeUnit.SECONDS.toMillis(30));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        // Reconnects if the socket closed or dropped while paused, and sets keepAlive to false so
        // command results don't rearm the auto-stop.
        if (connectionState == ConnectionState.DISCONNECTED || webSocket == null) scheduleConnect();
        keepAlive = false;
        stopHandler.removeCallbacks(autoStopTask);
    }

    /* LOGGERS */

    private static void logStatusError(Throwable e) throws Exception {
        Timber.e(e);
    }

    private static Integer fallbackStatusCode(Throwable e) throws Exception {
        // Because of onErrorReturn, a failed watch send reaches logStatusCode as -1 instead of
        // reaching the error handler.
        return -1;
    }

    private static void logStatusCode(Integer code) throws Exception {
        Timber.d(code.toString());
    }

    /* UCR */

    private static void logUcrError(Throwable e) throws Exception {
        Timber.e(e);
    }

    private static Integer fallbackUcrCode(Throwable e) throws Exception {
        return -1;
    }

    private static void logUcrCode(Integer code) throws Exception {
        Timber.d(code.toString());
    }

    /**
     * Declares no members; onBind returns this one instance for every bind.
     */
    public class LocalBinder extends Binder {

    }
}
