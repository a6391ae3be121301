package ru.melritra.pandora.ui.settings;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.nispok.snackbar.SnackbarManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import hosts.PandoraServer;
import ru.melritra.pandora.R;
import ru.melritra.pandora.Start;
import unnamed.MenuItem;

import static org.junit.Assert.assertEquals;

/** The device settings editors from the settings menu against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsJobsTest {

    PandoraServer server;

    @Before
    public void startServer() {
        server = Start.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    JsonObject held(String kind) {
        return server.car(PandoraServer.DEMO_DEVICE).settings.getAsJsonObject(kind);
    }

    /** Signs in, opens the device's settings menu and pulls it down, which loads the settings. */
    SystemSettingsActivity_ menu() throws Exception {
        Start.signIn(Start.launcher(), PandoraServer.DEMO_LOGIN, PandoraServer.DEMO_PASSWORD);
        SystemSettingsActivity_ menu = Robolectric.buildActivity(SystemSettingsActivity_.class).setup().get();
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(menu.refreshLayout)).onRefresh();
        Start.until(() -> menu.listView.getAdapter().getCount() > 1);
        return menu;
    }

    /** Taps the row of a list that opens the screen and starts the screen with the intent the tap gave. */
    static <T extends Activity> T open(Activity from, ListView list, Class<T> screen) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MenuItem && screen.getName().equals(((MenuItem) item).getIntent().getComponent().getClassName())) {
                list.performItemClick(null, i, i);
                return Robolectric.buildActivity(screen, Start.next(from)).setup().get();
            }
        }
        throw new AssertionError(screen.getSimpleName() + " is not in the menu");
    }

    static void save(Activity editor) {
        Shadows.shadowOf(editor).clickMenuItem(R.id.core_action_save);
    }

    @Test
    public void engineAutostartSwitchedOnAndSaved() throws Exception {
        SystemSettingsActivity_ menu = menu();
        EngineSettingsActivity_ engine = open(menu, menu.listView, EngineSettingsActivity_.class);
        engine.enableSwitch.performClick();
        save(engine);
        Start.until(() -> held("alarm_settings").get("enstart_enable").getAsInt() == 1);
    }

    @Test
    public void outOfRangeTemperatureRejectedWithoutRequest() throws Exception {
        SystemSettingsActivity_ menu = menu();
        EngineSettingsActivity_ engine = open(menu, menu.listView, EngineSettingsActivity_.class);
        engine.startList.getAdapter().getView(0, null, engine.startList).findViewById(R.id.value_text).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("15");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Start.until(() -> true);
        assertEquals(0.0, ((unnamed.ParameterSliderItem) engine.startList.getAdapter().getItem(0)).getValue(), 0);
        assertEquals(0, held("alarm_settings").get("engine_start_temp_value").getAsInt());
    }

    @Test
    public void refusedSaveShowsNotSaved() throws Exception {
        server.car(PandoraServer.DEMO_DEVICE).device.getAsJsonObject("permissions").addProperty("control", 0);
        SystemSettingsActivity_ menu = menu();
        DataSettingsActivity_ data = open(menu, menu.listView, DataSettingsActivity_.class);
        data.roamingSwitch.performClick();
        save(data);
        Start.until(() -> SnackbarManager.getCurrentSnackbar() != null
                && data.getString(R.string.core_settings_not_saved).equals(SnackbarManager.getCurrentSnackbar().getText().toString()));
        assertEquals(0, held("alarm_settings").get("trans_rouming").getAsInt());
    }
}
