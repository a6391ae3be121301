package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.ui.fragments.MapPresenter;
import ru.yandex.yandexmapkit.utils.GeoPoint;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YandexMapFragmentTest {

    private YandexMapFragment start() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        YandexMapFragment fragment = YandexMapFragment.newInstance(0, false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        return fragment;
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tappingAPlacemarkReportsItsIdAndMarksTheMapTouched() {
        YandexMapFragment fragment = start();
        List<Integer> selected = new ArrayList<>();
        fragment.setListener(new MapPresenter.Listener() {
            public void onLoaded() { }
            public void onMapTapped(LatLng latLng) { }
            public void onMarkerSelected(int id) { selected.add(id); }
        });
        ColorDrawable icon = new ColorDrawable(Color.RED);
        icon.setBounds(0, 0, 40, 40);
        fragment.addPlacemark(42, icon, null, new LatLng(55.75, 37.62), true, 0f, true);
        fragment.drawRoute(false, 0, 14, new LatLng(55.75, 37.62));

        tap(fragment.getView(), 200f, 200f);
        assertEquals(1, selected.size());
        assertEquals(42, (int) selected.get(0));
        assertTrue(fragment.isReady());
        assertEquals(14, fragment.getMapType());

        fragment.clear();
        assertNull(fragment.findPlacemark(200f, 200f));
    }

    @Test
    public void routeZoomFitsAllPointsInsideThePadding() {
        YandexMapFragment fragment = start();
        fragment.drawRoute(false, 50, 14, new LatLng(55.70, 37.50), new LatLng(55.80, 37.70));
        int zoom = fragment.getMapType();
        // 0.2 degrees of longitude are about 291 px at zoom 11, which fits in 400 - 2 * 50.
        assertEquals(11, zoom);
        assertEquals(12, YandexMapFragment.zoomToFit(new GeoPoint(55.70, 37.50), new GeoPoint(55.80, 37.70), 600, 600, 14));
        assertEquals(14, YandexMapFragment.zoomToFit(new GeoPoint(55.70, 37.50), new GeoPoint(55.80, 37.70), 0, 0, 14));
    }
}
