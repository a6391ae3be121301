package ru.melritra.pandora.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.PandoraServer;
import ru.melritra.pandora.R;
import ru.melritra.pandora.Start;

/** The help screen from the main screen's drawer and the pages it opens, after sign-in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest {
    PandoraServer server;

    @Before
    public void startServer() {
        server = Start.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void helpRowOpensItsPageWithItsTitle() throws Exception {
        // The main screen opens on the feed (menu 1), then the drawer's help item is picked.
        Intent signedIn = Start.signIn(Start.launcher(), PandoraServer.DEMO_LOGIN, PandoraServer.DEMO_PASSWORD);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, signedIn.putExtra(MainActivity_.SELECTED_MENU_EXTRA, 1)).setup().get();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.obd_map));
        shadowOf((ListView) main.findViewById(R.id.list)).performItemClick(0);
        Intent page = Start.next(main);
        while (!WebActivity_.class.getName().equals(page.getComponent().getClassName())) page = Start.next(main);

        WebActivity_ web = Robolectric.buildActivity(WebActivity_.class, page).setup().get();
        assertEquals(main.getString(R.string.action_how_send_gsm_commands), web.getSupportActionBar().getTitle());
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/help/help-gsm-commands.html", url);
        web.getAssets().open(url.substring("file:///android_asset/".length())).close();
    }
}
