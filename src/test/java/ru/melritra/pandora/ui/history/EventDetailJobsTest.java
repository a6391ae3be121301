package ru.melritra.pandora.ui.history;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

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
        assertEquals(lat, p.getLat(), 1e-6);
        assertEquals(lon, p.getLon(), 1e-6);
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
}
