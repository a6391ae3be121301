package ru.melritra.pandora.ui.pandoraservices;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import hosts.PandoraServer;
import ru.melritra.pandora.R;
import ru.melritra.pandora.Start;
import ru.melritra.pandora.ui.MainActivity_;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

import static org.junit.Assert.assertEquals;

/** The drawer's service centres: the map with the server's centres, a marker's popup, and the list with its search. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCentersTest {

    PandoraServer server;

    @Before
    public void startServer() {
        server = Start.server();
        // a phone with its storage mounted (the map needs it)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.addServiceCenter("Pandora Service", "Lenina 1, Moscow", "+74950000001", 55.75, 37.61);
        server.addServiceCenter("Car Audio", "Mira 5, Kazan", "+78430000002", 55.79, 49.12);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static MapView mapView(View view) {
        if (view instanceof MapView) return (MapView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MapView found = mapView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static List<OverlayItem> markers(MapView map) {
        List<OverlayItem> items = new ArrayList<>();
        for (Overlay overlay : map.getMapController().getOverlays()) items.addAll(overlay.prepareDraw());
        return items;
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Signs in and picks the drawer's service centres item; the map screen it opens. */
    static Activity centres() {
        Activity main = Robolectric.buildActivity(MainActivity_.class,
                Start.signIn(Start.launcher(), PandoraServer.DEMO_LOGIN, PandoraServer.DEMO_PASSWORD).putExtra(MainActivity_.SELECTED_MENU_EXTRA, 3)).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.service_centers, 0);
        return ServicesJobsTest.open(Start.next(main));
    }

    @Test
    public void mapShowsTheServersCentresAndAMarkersPopup() {
        Activity map = centres();
        Start.until(() -> mapView(map.getWindow().getDecorView()) != null && markers(mapView(map.getWindow().getDecorView())).size() == 2);
        MapView view = mapView(map.getWindow().getDecorView());
        OverlayItem kazan = markers(view).get(1);
        assertEquals(49.12, kazan.getGeoPoint().getLon(), 1e-9);
        // zoomed in on it, as a user taps a marker
        view.getMapController().setPositionNoAnimationTo(kazan.getGeoPoint(), 12);
        ScreenPoint at = view.getMapController().getScreenPoint(kazan.getGeoPoint());
        tap(view, at.getX(), at.getY());
        Start.until(() -> map.getWindow().getDecorView().findViewById(R.id.address) != null);
        assertEquals("Mira 5, Kazan", ((TextView) map.getWindow().getDecorView().findViewById(R.id.address)).getText().toString());
    }

    @Test
    public void listFiltersFromThreeCharacters() {
        Activity map = centres();
        Start.until(() -> mapView(map.getWindow().getDecorView()) != null && markers(mapView(map.getWindow().getDecorView())).size() == 2);
        Shadows.shadowOf(map).clickMenuItem(R.id.action_list);
        Activity list = ServicesJobsTest.open(Start.next(map));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        SearchView search = (SearchView) Shadows.shadowOf(list).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("ka", false);
        assertEquals(2, rows.getAdapter().getItemCount());
        search.setQuery("kaz", false);
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
