package ru.melritra.pandora.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.squareup.otto.Subscribe;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import hosts.PandoraServer;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.Start;
import ru.melritra.pandora.otto.events.bt.PhoneCall;
import ru.melritra.pandora.otto.events.global.LocationUpdate;
import ru.melritra.pandora.otto.events.global.TimeChanged;
import ru.melritra.pandora.services.locations.LocationService;
import ru.melritra.pandora.smartwatch.SmartWatchRWService;
import unnamed.AppSettings2;
import unnamed.EventBusHolder;
import unnamed.LocationSource;
import unnamed.NamePacket;

/** The system's broadcasts and the one-shot location service, after sign-in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {
    final Application app = RuntimeEnvironment.getApplication();
    final List<Object> posted = new ArrayList<>();
    PandoraServer server;

    @Subscribe
    public void onTimeChanged(TimeChanged event) {
        posted.add(event);
    }

    @Subscribe
    public void onPhoneCall(PhoneCall event) {
        posted.add(event);
    }

    @Subscribe
    public void onLocation(LocationUpdate event) {
        posted.add(event);
    }

    @Before
    public void signIn() {
        server = Start.server();
        Start.signIn(Start.launcher(), PandoraServer.DEMO_LOGIN, PandoraServer.DEMO_PASSWORD);
        EventBusHolder.getInstance().register(this);
    }

    @After
    public void stopServer() {
        EventBusHolder.getInstance().unregister(this);
        server.stop();
    }

    void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsTheWatchServiceOnceAWatchIsSet() {
        PandoraApplication.getServiceRegistry().getSettingsStore().setDeviceAddress("00:11:22:33:44:55");
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(SmartWatchRWService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void clockChangeReachesTheBus() {
        broadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        assertTrue(posted.get(0) instanceof TimeChanged);
    }

    @Test
    public void ringingCallIsPostedForTheWatch() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppSettings2 settings = PandoraApplication.getServiceRegistry().getSettingsStore();
        settings.setEnablePhone(true);
        settings.setDeviceAddress("00:11:22:33:44:55");
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550101"));
        NamePacket packet = (NamePacket) ((PhoneCall) posted.get(0)).getCallNotification();
        assertTrue(new String(packet.getBytes2(), StandardCharsets.ISO_8859_1).contains("5550101"));
        assertEquals(SmartWatchRWService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The call goes unanswered: the phone is idle again (PhoneCallReceiver keeps the state across broadcasts).
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertEquals(2, posted.size());
    }

    @Test
    public void locationServicePostsEachProvidersFirstFixAndStopsAfterGps() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(55.75);
            fix.setLongitude(37.61);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, posted.size());
        assertEquals(LocationSource.NETWORK, ((LocationUpdate) posted.get(0)).getLocationType());
        assertEquals(LocationSource.GPS, ((LocationUpdate) posted.get(1)).getLocationType());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
