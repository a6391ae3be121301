package ru.melritra.pandora.ui.history;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

import hosts.PandoraServer;
import ru.melritra.pandora.R;
import ru.melritra.pandora.Start;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.fragments.MapContainerFragment;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.overlay.OverlayItem;

import static org.junit.Assert.assertEquals;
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

        server.point(CAR, 9, 55.72, 37.51, 50);
        Start.until(() -> items(map, "OverlayItem").size() == 2 && items(map, "OverlayItem").get(1).getGeoPoint().getLat() > 55.715);
        assertPoint(55.72, 37.51, items(map, "OverlayItem").get(1).getGeoPoint());

        server.park(CAR);
        Start.until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(trip.isFinishing());
    }
}
