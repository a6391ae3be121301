package ru.melritra.pandora.smartwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import hosts.PandoraServer;
import hosts.WatchStandIn;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.Start;
import ru.melritra.pandora.services.DeviceService;
import ru.melritra.pandora.services.locations.LocationService;
import ru.melritra.pandora.services.NotificationService;
import ru.melritra.pandora.ui.AcceptCallActivity_;
import ru.melritra.pandora.ui.SosPhonesActivity_;
import ru.melritra.pandora.ui.settings.AppNotificationsActivity_;
import ru.melritra.pandora.ui.smartwatch.SmartWatchDevicesActivity_;
import ru.melritra.pandora.ui.smartwatch.SmartWatchSettingsActivity_;
import ru.melritra.pandora.wear.WearDataListenerService;
import unnamed.AppSettings2;

/** The smart watch's jobs, from sign-in or where the system starts them, against the watch and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class WatchJobsTest {

    private static final String CALLER = "+79000000001";
    private final Application app = RuntimeEnvironment.getApplication();
    PandoraServer server;
    WatchStandIn watch;

    /** The phone's contacts: one, the caller. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            if (uri.getLastPathSegment().equals(CALLER)) cursor.addRow(new Object[]{"Ivan Petrov"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void start() {
        server = Start.server();
        Start.signIn(Start.launcher(), PandoraServer.DEMO_LOGIN, PandoraServer.DEMO_PASSWORD);
        watch = new WatchStandIn("AA:BB:CC:DD:EE:01", "Band 2");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
    }

    /** The app's bus outlives a test: what a test started leaves it at the end. */
    private final java.util.Map<Class<?>, ServiceController<?>> services = new java.util.HashMap<>();
    private final List<ActivityController<?>> activities = new ArrayList<>();

    @After
    public void stop() {
        for (ActivityController<?> activity : activities) activity.pause().stop().destroy();
        for (ServiceController<?> service : services.values()) service.destroy();
        server.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    private static AppSettings2 settings() {
        return PandoraApplication.getServiceRegistry().getSettingsStore();
    }

    /** Hands the app's next start of this service to it, creating it first, as the system does. */
    @SuppressWarnings("unchecked")
    private <T extends Service> T host(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
            assertNotNull("not started: " + type.getSimpleName(), intent);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        ServiceController<T> controller = (ServiceController<T>) services.get(type);
        if (controller == null) services.put(type, controller = Robolectric.buildService(type, intent).create());
        return controller.withIntent(intent).startCommand(0, services.size()).get();
    }

    /** A watch picked earlier, with these features on; the bridge service connected to it and ready. */
    private void bound(Runnable features) {
        settings().setDeviceAddress(watch.getAddress());
        settings().setDeviceName("Band 2");
        features.run();
        settings().save();
        SmartWatchRWService.startIfConfigured(app);
        host(SmartWatchRWService.class);
        Start.until(() -> true);
        watch.ready();
        Start.until(() -> true);
    }

    private static String text(byte[] packet) {
        return new String(packet, Charset.forName("windows-1251"));
    }

    @Test
    public void pickAWatch() {
        SmartWatchSettingsActivity_ screen = open(SmartWatchSettingsActivity_.class, null);
        host(SmartWatchRWService.class);
        screen.findViewById(R.id.summary_text).performClick();
        Intent pick = Start.next(screen);
        SmartWatchDevicesActivity_ devices = open(SmartWatchDevicesActivity_.class, pick);
        watch.advertise();
        ListView list = devices.findViewById(R.id.lv_devices);
        Start.until(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Start.until(devices::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());
        assertEquals(watch.getAddress(), settings().getDeviceAddress());
        assertEquals("Band 2", settings().getDeviceName());
    }

    @Test
    public void watchSettingsAreKept() {
        SmartWatchSettingsActivity_ screen = open(SmartWatchSettingsActivity_.class, null);
        ((android.widget.EditText) screen.findViewById(R.id.primary_text)).setText("Driving, call later");
        screen.findViewById(R.id.contacts_toggle).performClick();
        screen.findViewById(R.id.check_all_sos).performClick();
        Intent sos = Start.next(screen);
        SosPhonesActivity_ phones = open(SosPhonesActivity_.class, sos);
        phones.findViewById(R.id.sos_phones_add).performClick();
        shadowOf(phones).receiveResult(Start.next(phones), Activity.RESULT_OK,
                new Intent().putExtra("ru.melritra.toyotares.PHONE_EXTRA", "112"));
        screen.findViewById(R.id.notification_label).performClick();
        assertEquals(AppNotificationsActivity_.class.getName(), Start.next(screen).getComponent().getClassName());
        activities.remove(0).pause().stop().destroy();
        settings().load();
        assertEquals("Driving, call later", settings().getSmsAnswerText());
        assertTrue(settings().isEnablePhone());
        assertEquals(Arrays.asList("112"), settings().getSosPhonesList());
    }

    private void ring() {
        Intent idle = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        idle.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        app.sendBroadcast(idle);
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        ringing.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        ringing.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, CALLER);
        app.sendBroadcast(ringing);
        Start.until(() -> watch.lastAlarmPacket(0) != null);
    }

    @Test
    public void incomingCallIsForwardedAndRejectedWithTheSmsReply() {
        bound(() -> {
            settings().setEnablePhone(true);
            settings().setSmsAnswerText("Driving");
        });
        ring();
        String packet = text(watch.lastAlarmPacket(0));
        assertTrue(packet, packet.contains(CALLER) && packet.contains("Ivan Petrov"));
        watch.press(1, 1);
        Start.until(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        assertEquals(CALLER, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Driving", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void watchAnswersTheCallAndSetsTheAudio() {
        bound(() -> settings().setEnablePhone(true));
        ring();
        AudioManager audio = (AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        watch.press(3, 1);
        watch.press(4, 0);
        watch.press(2, 1);
        watch.press(6, 1);
        Start.until(audio::isMicrophoneMute);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(audio.isSpeakerphoneOn());
        Intent accept = shadowOf(app).getNextStartedActivity();
        assertEquals(AcceptCallActivity_.class.getName(), accept.getComponent().getClassName());
    }

    @Test
    public void sosButtonTextsTheLocation() {
        bound(() -> {
            settings().setEnableSosButton(true);
            settings().setSosMessage("Help");
            settings().getSosPhonesList().add("112");
        });
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(55.75);
        last.setLongitude(37.61);
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(last);
        watch.press(7, 0);
        Start.until(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        assertTrue(sms, sms.startsWith("Help") && sms.contains("maps?saddr=55.75,37.61"));
        host(LocationService.class);
        assertEquals("1", text(watch.lastAlarmPacket(9)).substring(5, 6));
    }

    @Test
    public void appNotificationIsForwarded() {
        bound(() -> {
            settings().setEnableNotifications(true);
            settings().getAppsList().add("com.example.chat");
        });
        ServiceController<NotificationService> bound = Robolectric.buildService(NotificationService.class).create();
        services.put(NotificationService.class, bound);
        NotificationService listener = bound.get();
        Notification notification = new Notification.Builder(app, "chat")
                .setContentTitle("Anna").setContentText("On my way").build();
        listener.onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 1, null, 0, 0, 0,
                notification, android.os.Process.myUserHandle(), 0));
        Start.until(() -> watch.lastAlarmPacket(3) != null);
        String packet = text(watch.lastAlarmPacket(3));
        assertTrue(packet, packet.contains("Anna") && packet.contains("On my way"));
    }

    @Test
    public void alarmCommandFromTheWatchGoesThroughTheDeviceService() {
        bound(() -> settings().setEnableCommands(true));
        DeviceService.start(app);
        host(DeviceService.class);
        Start.until(() -> server.openSockets() > 0);
        watch.command(1);
        Start.until(() -> true);
        host(DeviceService.class);
        Start.until(() -> server.car(PandoraServer.DEMO_DEVICE).commands.contains(1));
        // The result goes to the watch 100 ms after it came.
        Start.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !watch.commandFrames.isEmpty();
        });
        byte[] result = watch.commandFrames.get(0);
        assertEquals(36, result.length);
        assertEquals(32, result[0]);
        assertEquals(1, result[1]);
        assertEquals(server.car(PandoraServer.DEMO_DEVICE).status.get("fuel").getAsInt(), result[23]);
    }

    /** A message from the wearable, handed to the listener on a binder thread, as the Wear layer does. */
    private void fromWear(String path, byte[] data) {
        ServiceController<WearDataListenerService> wear = Robolectric.buildService(WearDataListenerService.class).create();
        services.put(WearDataListenerService.class, wear);
        Thread binder = new Thread(() -> wear.get().onMessageReceived(new MessageEvent() {
            @Override public String getPath() { return path; }
            @Override public byte[] getData() { return data; }
        }));
        binder.start();
        Start.until(() -> !binder.isAlive());
    }

    @Test
    public void wearGetsTheStatus() {
        List<String> sent = new ArrayList<>();
        Wearable.connect("wear-1", (path, data) -> sent.add(path + " " + DataMap.fromByteArray(data).getString("status")));
        DeviceService.start(app);
        host(DeviceService.class);
        Start.until(() -> server.openSockets() > 0 && PandoraApplication.getServiceRegistry().getDeviceStore().getLastStatus(PandoraServer.DEMO_DEVICE, null) != null);
        fromWear("/melritra/pandora/getstatus", new byte[0]);
        Wearable.disconnect("wear-1");
        assertTrue(sent.toString(), sent.get(0).startsWith("/melritra/pandora/status {") && sent.get(0).contains("\"online\":1"));
    }

    @Test
    public void wearCommandGoesThroughTheDeviceService() {
        DeviceService.start(app);
        host(DeviceService.class);
        Start.until(() -> server.openSockets() > 0);
        DataMap command = new DataMap();
        command.putInt("code", 4);
        fromWear("/melritra/pandora/command", command.toByteArray());
        host(DeviceService.class);
        Start.until(() -> server.car(PandoraServer.DEMO_DEVICE).commands.contains(4));
    }
}
