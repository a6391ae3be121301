package ru.melritra.pandora.ui.settings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import hosts.PandoraServer;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.Start;
import ru.melritra.pandora.ui.LoginActivity_;
import ru.melritra.pandora.ui.MainActivity_;
import unnamed.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's own settings (button layout, the settings tabs, the watch's apps) after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsJobsTest {

    PandoraServer server;
    final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void signIn() {
        server = Start.server();
        Start.signIn(start(LoginActivity_.class), PandoraServer.DEMO_LOGIN, PandoraServer.DEMO_PASSWORD);
    }

    /** Closes the screens a test started, so that none stays on the app's bus for the next test. */
    @After
    public void stopServer() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (Throwable ignored) {
            }
        }
        server.stop();
    }

    <T extends Activity> T start(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen);
        started.add(controller);
        return controller.setup().get();
    }

    static AppSettings settings() {
        return PandoraApplication.getServiceRegistry().getSettings();
    }

    /** Picks an entry of the single-choice dialog shown last, then confirms the restart it asks for. */
    static void chooseAndRestart(int entry) {
        MaterialDialog choice = (MaterialDialog) ShadowDialog.getLatestDialog();
        choice.setSelectedIndex(entry);
        choice.getActionButton(DialogAction.POSITIVE).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void centerButtonCommandKept() {
        ButtonsSettingsActivity_ buttons = start(ButtonsSettingsActivity_.class);
        buttons.centerButton.performClick();
        buttons.listView.performItemClick(null, 1, 1);
        buttons.firstTab.performClick();
        assertEquals(21, PandoraApplication.getContext().getSharedPreferences("ApplicationSettings", 0)
                .getInt("ApplicationSettings.PREFS_CENTER_BUTTON_COMMAND", 0));

        // The main screen's centre button then sends that command.
        android.app.Activity main = ru.melritra.pandora.ui.MainScreenJobsTest.mainScreen();
        android.view.View panel = main.findViewById(R.id.controlsLayout);
        Start.until(() -> main.findViewById(R.id.centerButton).isEnabled() && panel.getAlpha() == 1f);
        ru.melritra.pandora.ui.MainScreenJobsTest.hold(main.findViewById(R.id.centerButton));
        Start.until(() -> server.car(hosts.PandoraServer.DEMO_DEVICE).commands.contains(21));
        ru.melritra.pandora.ui.MainScreenJobsTest.stopServices();
    }

    @Test
    public void darkThemeRestartsTheAppWithIt() {
        ApplicationSettingsActivity_ app = start(ApplicationSettingsActivity_.class);
        app.findViewById(R.id.vgTheme).performClick();
        chooseAndRestart(1);
        assertEquals(MainActivity_.class.getName(), Start.next(app).getComponent().getClassName());
        ApplicationSettingsActivity_ again = start(ApplicationSettingsActivity_.class);
        assertTrue(again.getThemeResId() == R.style.AppTheme_Dark || again.getThemeResId() == R.style.AppTheme_NoActionBar_Dark);
    }

    @Test
    public void languageRestartsTheAppInIt() {
        ApplicationSettingsActivity_ app = start(ApplicationSettingsActivity_.class);
        app.findViewById(R.id.vgLanguage).performClick();
        chooseAndRestart(2);
        assertEquals(MainActivity_.class.getName(), Start.next(app).getComponent().getClassName());
        assertEquals("ru", settings().getLanguage());
        ApplicationSettingsActivity_ again = start(ApplicationSettingsActivity_.class);
        assertEquals("ru", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void pinSwitchKeepsTheTypedPin() {
        ApplicationSettingsActivity_ app = start(ApplicationSettingsActivity_.class);
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((FragmentPagerAdapter) app.viewPager.getAdapter()).getItem(0).getView()).getChildAt(0);
        rows.getChildAt(0).performClick();
        MaterialDialog pin = (MaterialDialog) ShadowDialog.getLatestDialog();
        pin.getInputEditText().setText("1234");
        pin.getActionButton(DialogAction.POSITIVE).performClick();
        // What the lock reads (BaseActivity.onResume; AccountJobsTest follows the lock itself).
        assertTrue(settings().isPinEnabled());
        assertEquals("1234", settings().getPinCode());
    }

    @Test
    public void watchAppChosenFromInstalledAppsKept() {
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.Main");
        ShadowPackageManager packages = Shadows.shadowOf(PandoraApplication.getContext().getPackageManager());
        packages.addActivityIfNotPresent(chat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(chat, launcher);
        AppNotificationsActivity_ apps = start(AppNotificationsActivity_.class);
        for (int i = 0; i < apps.listView.getAdapter().getCount(); i++) {
            if (((unnamed.AppItem) apps.listView.getAdapter().getItem(i)).getInfo().packageName.equals("org.example.chat")) {
                apps.listView.getAdapter().getView(i, null, apps.listView).findViewById(R.id.selected).performClick();
            }
        }
        started.remove(started.size() - 1).pause().stop().destroy();
        assertTrue(PandoraApplication.getServiceRegistry().getSettingsStore().getAppsList().contains("org.example.chat"));
    }

    @Test
    public void mapTypeKeptAndShown() {
        ApplicationSettingsActivity_ app = start(ApplicationSettingsActivity_.class);
        app.findViewById(R.id.vgMapSelect).performClick();
        MaterialDialog choice = (MaterialDialog) ShadowDialog.getLatestDialog();
        choice.setSelectedIndex(3);
        choice.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(unnamed.MapType.OSM, settings().getMapType());
        assertEquals(app.getString(R.string.osm_map_label), ((android.widget.TextView) app.findViewById(R.id.tvMapSelectLabel)).getText().toString());
    }
}
