package ru.melritra.pandora.ui.history;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

import hosts.PandoraServer;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.Start;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.MapActivity_;
import ru.melritra.pandora.ui.fragments.MapContainerFragment;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import unnamed.AppSettings;
import unnamed.MapType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.melritra.pandora.ui.history.EventDetailJobsTest.assertPoint;
import static ru.melritra.pandora.ui.history.EventDetailJobsTest.items;

/** The current trip and the map of the car, on each map type, from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    static final long CAR = PandoraServer.DEMO_DEVICE;
    PandoraServer server;

    @Before
    public void startServer() {
        server = Start.server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The Yandex map inside a fragment's map container (the track fragment's own map). */
    static MapView map(Fragment host) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof MapContainerFragment) return (MapView) f.getChildFragmentManager().findFragmentById(R.id.map_fragment).getView();
        }
        throw new AssertionError("no map in " + host);
    }

    @Test
    public void currentTripGrowsWithEachPointAndClosesWhenTheCarStops() {
        server.point(CAR, 9, 55.70, 37.50, 30);
        server.point(CAR, 9, 55.71, 37.50, 40);
        MainActivity_ main = FeedJobsTest.feed();
        FeedJobsTest.live(server);
        FragmentActivity trip = Robolectric.buildActivity(CurrentTrackActivity_.class, CurrentTrackActivity_.intent(main).get()).setup().get();
        MapView map = map(trip.getSupportFragmentManager().findFragmentById(R.id.detail));
        List<OverlayItem> flags = items(map, "OverlayItem");
        assertPoint(55.70, 37.50, flags.get(0).getGeoPoint());
        assertPoint(55.71, 37.50, flags.get(1).getGeoPoint());

        CurrentTrackActivity_ panel = (CurrentTrackActivity_) trip;
        assertEquals("40 km/h", panel.speedText.getText().toString());
        assertEquals("1 km", panel.lengthText.getText().toString());
        assertEquals(0f, heading(map, 55.71), 0.5f);

        server.point(CAR, 9, 55.72, 37.51, 50);
        Start.until(() -> "50 km/h".equals(panel.speedText.getText().toString()));
        assertPoint(55.72, 37.51, items(map, "OverlayItem").get(1).getGeoPoint());
        assertEquals("2 km", panel.lengthText.getText().toString());
        assertEquals(29f, heading(map, 55.72), 0.5f);

        server.park(CAR);
        Start.until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(trip.isFinishing());
    }

    /** The heading the map turns the car's placemark (at the trip's end, this latitude) to. */
    static float heading(MapView map, double lat) {
        for (ru.yandex.yandexmapkit.overlay.Overlay o : map.getMapController().getOverlays()) {
            for (OverlayItem item : o.prepareDraw()) {
                if (item.getClass() == OverlayItem.class && Math.abs(item.getGeoPoint().getLat() - lat) < 1e-6) {
                    return (Float) EventDetailJobsTest.field(EventDetailJobsTest.field(o, "render"), "angle");
                }
            }
        }
        throw new AssertionError("no placemark at " + lat);
    }

    /** The car parked at its last point, heading north-east; signed in, the map type set as the settings screen saves it; the map screen. */
    FragmentActivity mapOfTheCar(MapType type) {
        server.point(CAR, 4, 55.70, 37.50, 30);
        server.point(CAR, 4, 55.71, 37.52, 30);
        server.park(CAR);
        MainActivity_ main = FeedJobsTest.feed();
        FeedJobsTest.live(server);
        Start.until(() -> PandoraApplication.getServiceRegistry().getDeviceStore().getCurrentDevice().existLastStatus());
        AppSettings settings = PandoraApplication.getServiceRegistry().getSettings();
        settings.setMapType(type);
        settings.save();
        return Robolectric.buildActivity(MapActivity_.class, MapActivity_.intent(main).get()).setup().get();
    }

    static Fragment mapOf(FragmentActivity screen) {
        return ((Fragment) screen.getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getChildFragmentManager().findFragmentById(R.id.map_fragment);
    }

    static final int HEADING = 48;

    @Test
    public void yandexLightMapShowsTheCarAndMyLocation() {
        FragmentActivity screen = mapOfTheCar(MapType.YANDEX_LIGHT);
        MapView map = (MapView) mapOf(screen).getView();
        assertPoint(55.71, 37.52, items(map, "OverlayItem").get(0).getGeoPoint());
        EventDetailJobsTest.assertCentred(map, 55.71, 37.52);
        assertEquals(16, map.getMapController().getZoomCurrent());
        assertFalse(map.getMapController().isNightMode());

        Shadows.shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location me = new Location(LocationManager.GPS_PROVIDER);
        me.setLatitude(55.60);
        me.setLongitude(37.40);
        Shadows.shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, me);
        screen.findViewById(R.id.floatingActionButton).performClick();
        Start.until(() -> items(map, "OverlayItem").size() == 2);
        EventDetailJobsTest.assertCentred(map, 55.60, 37.40);
    }

    @Test
    public void yandexDarkMapShowsTheCarAtNight() {
        MapView map = (MapView) mapOf(mapOfTheCar(MapType.YANDEX_DARK)).getView();
        assertPoint(55.71, 37.52, items(map, "OverlayItem").get(0).getGeoPoint());
        EventDetailJobsTest.assertCentred(map, 55.71, 37.52);
        assertTrue(map.getMapController().isNightMode());
    }

    @Test
    public void yandexPublicMapShowsTheCarOnThePublicLayer() {
        MapView map = (MapView) mapOf(mapOfTheCar(MapType.YANDEX_PUBLIC)).getView();
        assertPoint(55.71, 37.52, items(map, "OverlayItem").get(0).getGeoPoint());
        assertEquals(2, map.getMapController().getTiledSurface().getLayerId());
    }

    @Test
    public void osmMapShowsTheCarTurnedToItsHeading() {
        org.osmdroid.views.MapView map = (org.osmdroid.views.MapView) mapOf(mapOfTheCar(MapType.OSM)).getView();
        Marker car = null;
        for (Overlay o : map.getOverlays()) if (o instanceof Marker) car = (Marker) o;
        assertEquals(55.71, car.getPosition().getLatitude(), 1e-6);
        assertEquals(37.52, car.getPosition().getLongitude(), 1e-6);
        assertEquals(HEADING, car.getRotation(), 1);
        assertEquals(16, map.getZoomLevelDouble(), 0.01);
        assertEquals(55.71, map.getMapCenter().getLatitude(), 1e-4);
    }

    @Test
    @Config(shadows = GoogleMapCalls.class)
    public void googleMapShowsTheCarTurnedToItsHeading() {
        mapOfTheCar(MapType.GOOGLE);
        GoogleMapCalls.run();
        MarkerOptions car = GoogleMapCalls.markers.get(GoogleMapCalls.markers.size() - 1);
        assertEquals(55.71, car.getPosition().latitude, 1e-6);
        assertEquals(37.52, car.getPosition().longitude, 1e-6);
        assertEquals(HEADING, car.getRotation(), 1);
        CameraPosition camera = (CameraPosition) GoogleMapCalls.cameras.get(GoogleMapCalls.cameras.size() - 1);
        assertEquals(55.71, camera.target.latitude, 1e-6);
        assertEquals(16, camera.zoom, 0.01);
    }
}
