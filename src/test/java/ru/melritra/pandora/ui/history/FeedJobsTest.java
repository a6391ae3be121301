package ru.melritra.pandora.ui.history;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Arrays;

import hosts.PandoraServer;
import ru.melritra.pandora.R;
import ru.melritra.pandora.Start;
import ru.melritra.pandora.services.DeviceService;
import ru.melritra.pandora.ui.LoginActivity_;
import ru.melritra.pandora.ui.MainActivity_;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import unnamed.AppSettings;
import unnamed.HistoryAdapter;
import unnamed.LentaEventHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The event feed and its statistics from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    static final long CAR = PandoraServer.DEMO_DEVICE;
    PandoraServer server;

    @Before
    public void startServer() {
        server = Start.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in from a launcher opened on the drawer's feed item (as a notification opens it); the main screen. */
    static MainActivity_ feed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity_.class).putExtra(LoginActivity_.SELECTED_MENU_EXTRA, 1);
        Intent main = Start.signIn(Robolectric.buildActivity(LoginActivity_.class, intent).setup().get(), PandoraServer.DEMO_LOGIN, PandoraServer.DEMO_PASSWORD);
        return Robolectric.buildActivity(MainActivity_.class, main).setup().get();
    }

    /** The system starts the live connection the screen asked for (DeviceService); waits for its socket. */
    static void live(PandoraServer server) {
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DeviceService.class, service).create().startCommand(0, 1);
        Start.until(() -> server.openSockets() > 0);
    }

    static HistoryAdapter rows(MainActivity_ main, int count) {
        StickyListHeadersListView list = main.findViewById(R.id.lenta);
        Start.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return (HistoryAdapter) list.getAdapter();
    }

    @Test
    public void feedLoadsPageByPageAsTheListScrolls() {
        for (int i = 0; i < 25; i++) server.event(CAR, 1, 55.75, 37.61);
        MainActivity_ main = feed();
        StickyListHeadersListView list = main.findViewById(R.id.lenta);
        Start.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 20);
        ListView rowsList = list.getWrappedList();
        // The user scrolls to the end of the list (the loading footer) until the next page is there.
        Start.until(() -> {
            rowsList.setSelection(rowsList.getCount() - 1);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return list.getAdapter().getCount() == 25;
        });
        assertEquals(View.GONE, main.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void feedFilterMenuShowsOnlyTheKindsCheckedAndKeepsThem() {
        server.event(CAR, 1, 55.75, 37.61);
        server.report(CAR, "bit_state_1", 2);
        server.event(CAR, 5, 55.76, 37.62);
        MainActivity_ main = feed();
        rows(main, 2);
        Menu menu = Shadows.shadowOf(main).getOptionsMenu();
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_nonalarms));
        LentaEventHolder alarm = rows(main, 1).getItemAt(0);
        assertEquals(5L, (long) alarm.getEvent().getEventid1());
        // The app's next start reads the kinds chosen.
        AppSettings next = new AppSettings();
        next.load();
        assertEquals(Arrays.asList("tracks", "service_events", "alarms", "driving"), next.getFilterList());
    }

    @Test
    public void emptyFeedShowsAsEmpty() {
        MainActivity_ main = feed();
        View empty = main.findViewById(R.id.empty_layout);
        Start.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((StickyListHeadersListView) main.findViewById(R.id.lenta)).getAdapter().getCount());
    }

    /** The text a statistics page (0 day ... 3 year) of the feed's pager shows in a view. */
    static String stat(MainActivity_ main, int page, int view) {
        Fragment feed = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment f : feed.getChildFragmentManager().getFragments()) {
            TextView text = f.getView() == null ? null : f.getView().findViewById(view);
            if (f.getArguments().getInt("arg_page_number") == page && text != null && text.getText().length() > 0) return text.getText().toString();
        }
        return null;
    }

    @Test
    public void statisticsShowEachPeriodsFiguresFromTheTracks() {
        server.report(CAR, "bit_state_1", 2);
        server.event(CAR, 5, 55.75, 37.61);
        server.point(CAR, 1, 55.75, 37.61, 40);
        server.point(CAR, 1, 55.80, 37.61, 72);
        server.point(CAR, 1, 55.85, 37.61, 60);
        MainActivity_ main = feed();
        Start.until(() -> stat(main, 0, R.id.distance) != null);
        assertEquals("11 km", stat(main, 0, R.id.distance));
        assertEquals("72 km/h", stat(main, 0, R.id.speed));
        assertEquals("1", stat(main, 0, R.id.alarm_count));
        assertTrue(stat(main, 0, R.id.time).startsWith("2 "));
        ((ViewPager) main.findViewById(R.id.tabPager)).setCurrentItem(3);
        Start.until(() -> stat(main, 3, R.id.distance) != null);
        assertEquals("11 km", stat(main, 3, R.id.distance));
    }
}
