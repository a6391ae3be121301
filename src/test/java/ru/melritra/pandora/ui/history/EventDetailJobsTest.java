package ru.melritra.pandora.ui.history;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import hosts.PandoraServer;
import ru.melritra.pandora.R;
import ru.melritra.pandora.Start;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.fragments.MapContainerFragment;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The event detail screens, each opened from a row of the feed, with its map, placemark and address. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailJobsTest {

    static final long CAR = PandoraServer.DEMO_DEVICE;
    PandoraServer server;

    @Before
    public void startServer() {
        server = Start.server();
        // The phone's storage is mounted: the maps need it (MapContainerFragment).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the feed, waits for its rows, taps the row and builds the screen the tap starts. */
    static Activity tap(int rows, int row) {
        MainActivity_ main = FeedJobsTest.feed();
        FeedJobsTest.rows(main, rows);
        StickyListHeadersListView list = main.findViewById(R.id.lenta);
        ListView rowsList = list.getWrappedList();
        rowsList.setSelection(row);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rowsList.performItemClick(rowsList.getChildAt(row - rowsList.getFirstVisiblePosition()), row, row);
        Intent next = Start.next(main);
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Yandex map (the default map type) of a screen's map fragment. */
    static MapView map(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof MapContainerFragment) return (MapView) f.getChildFragmentManager().findFragmentById(R.id.map_fragment).getView();
        }
        throw new AssertionError("no map on " + screen);
    }

    /** Every point the map's overlays show. */
    static List<GeoPoint> shown(MapView map) {
        List<GeoPoint> points = new ArrayList<>();
        for (Overlay o : map.getMapController().getOverlays()) {
            for (OverlayItem item : o.prepareDraw()) points.add(item.getGeoPoint());
        }
        return points;
    }

    static void assertPoint(double lat, double lon, GeoPoint p) {
        assertEquals(lat, p.getLat(), 1e-5);
        assertEquals(lon, p.getLon(), 1e-5);
    }

    /** The camera looks at the point: it stands at the map's centre. */
    static void assertCentred(MapView map, double lat, double lon) {
        ScreenPoint p = map.getMapController().getScreenPoint(new GeoPoint(lat, lon));
        assertEquals(map.getWidth() / 2f, p.getX(), 1);
        assertEquals(map.getHeight() / 2f, p.getY(), 1);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void alarmEventOpensDeviceEventDetailWithPlacemarkAndAddress() {
        server.event(CAR, 1, 55.75, 37.61);
        Activity screen = tap(1, 0);
        assertTrue(screen instanceof DeviceEventDetailActivity_);
        Start.until(() -> text(screen, R.id.addressText).length() > 0);
        assertEquals(PandoraServer.address(55.75, 37.61), text(screen, R.id.addressText));
        List<GeoPoint> shown = shown(map((FragmentActivity) screen));
        assertEquals(1, shown.size());
        assertPoint(55.75, 37.61, shown.get(0));
        assertCentred(map((FragmentActivity) screen), 55.75, 37.61);
    }

    @Test
    public void trackerEventOpensNavEventDetailWithPlacemarkAndAddress() {
        server.car(CAR).device.addProperty("type", "nav8");
        server.event(CAR, 1, 55.71, 37.52);
        Activity screen = tap(1, 0);
        assertTrue(screen instanceof NavEventDetailActivity_);
        Start.until(() -> text(screen, R.id.addressView).length() > 0);
        assertEquals(PandoraServer.address(55.71, 37.52), text(screen, R.id.addressView));
        List<GeoPoint> shown = shown(map((FragmentActivity) screen));
        assertEquals(1, shown.size());
        assertPoint(55.71, 37.52, shown.get(0));
        assertCentred(map((FragmentActivity) screen), 55.71, 37.52);
    }

    @Test
    public void bluetoothStatusEventOpensStatusBTEventDetailWithTagAndFob() {
        server.event(CAR, 220, 55.73, 37.58).getAsJsonObject("obj")
                .addProperty("body", "{\"metka\":2,\"metkaVolt\":2.9,\"brelok\":1,\"brelokVolt\":3.1,\"relay\":[1,0,0]}");
        Activity screen = tap(1, 0);
        assertTrue(screen instanceof StatusBTEventDetailActivity_);
        assertEquals(String.format("#%d (%.1fV)", 2, 2.9), text(screen, R.id.metkaView));
        Start.until(() -> text(screen, R.id.addressView).length() > 0);
        assertEquals(PandoraServer.address(55.73, 37.58), text(screen, R.id.addressView));
        assertPoint(55.73, 37.58, shown(map((FragmentActivity) screen)).get(0));
        assertCentred(map((FragmentActivity) screen), 55.73, 37.58);
    }

    @Test
    public void eventWithoutAPositionOpensWithTheMapHidden() {
        JsonObject event = server.event(CAR, 220, 55.73, 37.58).getAsJsonObject("obj");
        event.remove("x");
        event.remove("y");
        Activity screen = tap(1, 0);
        assertTrue(screen instanceof StatusBTEventDetailActivity_);
        assertEquals(View.GONE, ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.mapFragment).getView().getVisibility());
    }

    /** A field of an overlay item the map draws (the geozone's and the track's own items keep their points there). */
    static Object field(Object item, String name) {
        try {
            java.lang.reflect.Field f = item.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(item);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The items of the map's overlays of one kind (CircleItem, PathItem, or OverlayItem for placemarks). */
    static List<OverlayItem> items(MapView map, String kind) {
        List<OverlayItem> items = new ArrayList<>();
        for (Overlay o : map.getMapController().getOverlays()) {
            for (OverlayItem item : o.prepareDraw()) if (item.getClass().getSimpleName().equals(kind)) items.add(item);
        }
        return items;
    }

    @Test
    public void geozoneRuleEventOpensDeviceServiceEventDetailWithTheZone() {
        server.geozone(CAR, 7, "circle", 500, 55.74, 37.60);
        server.ruleEvent(CAR, 5, 7L, 55.745, 37.605);
        // The devices list loads the account's zones (then the zone's name shows as the rule's title).
        Start.signedIn(PandoraServer.DEMO_LOGIN, PandoraServer.DEMO_PASSWORD);
        Robolectric.buildActivity(ru.melritra.pandora.ui.device.DevicesActivity_.class).setup();
        Start.until(() -> ru.melritra.pandora.PandoraApplication.getServiceRegistry().getDeviceStore().getGeoZones().containsKey(7L));
        Activity screen = tap(1, 0);
        assertTrue(screen instanceof DeviceServiceEventDetailActivity_);
        assertEquals("Zone 7", ((android.support.v7.app.AppCompatActivity) screen).getSupportActionBar().getTitle().toString());
        MapView map = map((FragmentActivity) screen);
        Start.until(() -> !items(map, "CircleItem").isEmpty());
        OverlayItem zone = items(map, "CircleItem").get(0);
        assertPoint(55.74, 37.60, (GeoPoint) field(zone, "geoPoint"));
        assertPoint(55.745, 37.605, items(map, "OverlayItem").get(0).getGeoPoint());
        assertCentred(map, 55.745, 37.605);
    }

    @Test
    public void trackRowOpensTrackEventDetailWithTheTrackColouredBySpeed() {
        server.point(CAR, 3, 55.70, 37.50, 20);
        server.point(CAR, 3, 55.71, 37.51, 20);
        server.point(CAR, 3, 55.72, 37.52, 110);
        server.park(CAR);
        Activity screen = tap(2, 0);
        assertTrue(screen instanceof TrackEventDetailActivity_);
        MapView map = map((FragmentActivity) screen);
        Start.until(() -> !items(map, "PathItem").isEmpty());
        List<OverlayItem> segments = items(map, "PathItem");
        assertEquals(2, segments.size());
        assertTrue((int) field(segments.get(0), "color") != (int) field(segments.get(1), "color"));
        List<OverlayItem> flags = items(map, "OverlayItem");
        assertPoint(55.70, 37.50, flags.get(0).getGeoPoint());
        assertPoint(55.72, 37.52, flags.get(1).getGeoPoint());
        Start.until(() -> text(screen, R.id.tv_event_end_address).length() > 0);
        assertEquals(PandoraServer.address(55.72, 37.52), text(screen, R.id.tv_event_end_address));
    }
}
