package ru.melritra.pandora.services.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import ru.melritra.pandora.otto.events.global.LocationUpdate;
import unnamed.EventBusHolder;
import unnamed.LocationSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationServiceTest {
    private final List<LocationUpdate> updates = new ArrayList<>();

    @Subscribe
    public void onLocation(LocationUpdate update) {
        updates.add(update);
    }

    @After
    public void tearDown() {
        EventBusHolder.getInstance().unregister(this);
    }

    private static void deliver(LocationManager manager, String provider, double lat) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(37.6);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postsFirstFixOfEachProviderAndStopsOnGps() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        EventBusHolder.getInstance().register(this);
        ServiceController<LocationService> controller = Robolectric.buildService(LocationService.class).create();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

        deliver(manager, LocationManager.NETWORK_PROVIDER, 55.1);
        deliver(manager, LocationManager.NETWORK_PROVIDER, 55.2);
        assertEquals(1, updates.size());
        assertEquals(LocationSource.NETWORK, updates.get(0).getLocationType());
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());

        deliver(manager, LocationManager.GPS_PROVIDER, 55.3);
        assertEquals(2, updates.size());
        assertEquals(LocationSource.GPS, updates.get(1).getLocationType());
        assertEquals(55.3, updates.get(1).getLocation().getLatitude(), 1e-9);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
