package ru.melritra.pandora.ui.settings;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import hosts.PandoraServer;
import ru.melritra.pandora.R;
import ru.melritra.pandora.Start;
import unnamed.MenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The device settings editors from the settings menu against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsJobsTest {

    PandoraServer server;

    @Before
    public void startServer() {
        server = Start.server();
    }

    /** The screens a test started; closed after it so that none stays on the app's bus for the next test. */
    final java.util.List<ActivityController<?>> started = new java.util.ArrayList<>();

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

    <T extends Activity> T start(Class<T> screen, android.content.Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        started.add(controller);
        return controller.setup().get();
    }

    JsonObject held(String kind) {
        return server.car(PandoraServer.DEMO_DEVICE).settings.getAsJsonObject(kind);
    }

    /** Signs in, opens the device's settings menu and pulls it down, which loads the settings. */
    SystemSettingsActivity_ menu() throws Exception {
        Start.signIn(start(ru.melritra.pandora.ui.LoginActivity_.class, null), PandoraServer.DEMO_LOGIN, PandoraServer.DEMO_PASSWORD);
        SystemSettingsActivity_ menu = start(SystemSettingsActivity_.class, null);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(menu.refreshLayout)).onRefresh();
        Start.until(() -> menu.listView.getAdapter().getCount() > 1);
        return menu;
    }

    /** Taps the row of a list that opens the screen and starts the screen with the intent the tap gave. */
    <T extends Activity> T open(Activity from, ListView list, Class<T> screen) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MenuItem && screen.getName().equals(((MenuItem) item).getIntent().getComponent().getClassName())) {
                list.performItemClick(null, i, i);
                return start(screen, Start.next(from));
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

    @Test
    public void webastoHeatingStartSaved() throws Exception {
        SystemSettingsActivity_ menu = menu();
        WebastoSettingsActivity_ webasto = open(menu, menu.listView, WebastoSettingsActivity_.class);
        webasto.heatingSwitch.performClick();
        save(webasto);
        Start.until(() -> held("alarm_settings").get("engine_heating_start").getAsInt() == 1);
    }

    @Test
    public void connectionRoamingSaved() throws Exception {
        SystemSettingsActivity_ menu = menu();
        DataSettingsActivity_ data = open(menu, menu.listView, DataSettingsActivity_.class);
        data.roamingSwitch.performClick();
        save(data);
        Start.until(() -> held("alarm_settings").get("trans_rouming").getAsInt() == 1);
    }

    @Test
    public void shockSensorSwitchedOnAndSaved() throws Exception {
        SystemSettingsActivity_ menu = menu();
        SensorSettingsActivity_ sensors = open(menu, menu.listView, SensorSettingsActivity_.class);
        sensors.sensorsList.getAdapter().getView(0, null, sensors.sensorsList).findViewById(R.id.toggle).performClick();
        save(sensors);
        Start.until(() -> held("alarm_settings").get("sensor_hit_level1_enable").getAsInt() == 1);
    }

    @Test
    public void notificationPhoneEditedInItsDetailAndSaved() throws Exception {
        SystemSettingsActivity_ menu = menu();
        NotificationSettingsActivity_ phones = open(menu, menu.listView, NotificationSettingsActivity_.class);
        phones.listView.performItemClick(null, 1, 1);
        NotificationSettingsDetailActivity_ detail = start(NotificationSettingsDetailActivity_.class, Start.next(phones));
        detail.phoneEdit.setText("+79990001122");
        save(detail);
        Start.until(() -> "+79990001122".equals(held("alarm_settings").get("phone_2").getAsString()));
    }

    /** A nav8 tracker's menu and its three editors. */
    SystemSettingsActivity_ nav8Menu() throws Exception {
        server.car(PandoraServer.DEMO_DEVICE).device.addProperty("type", "nav8");
        return menu();
    }

    @Test
    public void nav8MainSwitchSaved() throws Exception {
        SystemSettingsActivity_ menu = nav8Menu();
        Activity main = open(menu, menu.listView, ru.melritra.pandora.ui.nav08.Nav08MainSettingsActivity_.class);
        main.findViewById(R.id.mainEnableSwitch).performClick();
        save(main);
        Start.until(() -> held("nav8_settings").get("enable").getAsInt() == (1 | 512));
    }

    @Test
    public void nav8PhoneSavedThenEachEditorOpens() throws Exception {
        SystemSettingsActivity_ menu = nav8Menu();
        Activity phones = open(menu, menu.listView, ru.melritra.pandora.ui.nav08.Nav08PhonesSettingsActivity_.class);
        ((android.widget.EditText) phones.findViewById(R.id.phone1Edit)).setText("+79990003344");
        save(phones);
        Start.until(() -> "+79990003344".equals(held("nav8_settings").get("phone_1").getAsString()));
        // The save drops the cached nav8 settings; they are loaded again, and each editor opens on them.
        Start.until(() -> SnackbarManager.getCurrentSnackbar() != null
                && phones.getString(R.string.core_settings_saved).equals(SnackbarManager.getCurrentSnackbar().getText().toString()));
        Start.until(() -> ru.melritra.pandora.PandoraApplication.getServiceRegistry().getDeviceStore().getNav8Settings().containsKey(PandoraServer.DEMO_DEVICE));
        open(menu, menu.listView, ru.melritra.pandora.ui.nav08.Nav08MainSettingsActivity_.class);
        open(menu, menu.listView, ru.melritra.pandora.ui.nav08.Nav08CoordinatesSettingsActivity_.class);
        Activity again = open(menu, menu.listView, ru.melritra.pandora.ui.nav08.Nav08PhonesSettingsActivity_.class);
        assertEquals("+79990003344", ((android.widget.EditText) again.findViewById(R.id.phone1Edit)).getText().toString());
    }

    @Test
    public void nav8CoordinatesSwitchSaved() throws Exception {
        SystemSettingsActivity_ menu = nav8Menu();
        Activity coordinates = open(menu, menu.listView, ru.melritra.pandora.ui.nav08.Nav08CoordinatesSettingsActivity_.class);
        coordinates.findViewById(R.id.coordinatesEnableSwitch).performClick();
        save(coordinates);
        Start.until(() -> held("nav8_settings").get("enable").getAsInt() == (1 | 2048));
    }

    @Test
    public void pushRuleSwitchedOnAndSaved() throws Exception {
        SystemSettingsActivity_ menu = menu();
        PushRulesSettingsActivity_ rules = open(menu, menu.listView, PushRulesSettingsActivity_.class);
        Start.until(() -> rules.rulesList.getChildCount() > 0);
        rules.rulesList.getChildAt(0).findViewById(R.id.toggle).performClick();
        rules.findViewById(R.id.save).performClick();
        Start.until(() -> server.car(PandoraServer.DEMO_DEVICE).rules.size() == 1);
    }

    @Test
    public void securityTabSwitchSaved() throws Exception {
        menu();
        ApplicationSettingsActivity_ app = start(ApplicationSettingsActivity_.class, null);
        app.viewPager.setCurrentItem(2);
        Start.until(() -> app.findViewById(R.id.swActivity) != null);
        app.findViewById(R.id.swActivity).performClick();
        Start.until(() -> held("alarm_settings").get("active_security_events").getAsInt() == 1);
    }

    @Test
    public void handsFreeFromTheSecurityTabSaved() throws Exception {
        menu();
        ApplicationSettingsActivity_ app = start(ApplicationSettingsActivity_.class, null);
        app.viewPager.setCurrentItem(2);
        Start.until(() -> app.findViewById(R.id.tvPassToCarProximity) != null);
        app.findViewById(R.id.tvPassToCarProximity).performClick();
        HandsFreeSettingsActivity_ handsFree = start(HandsFreeSettingsActivity_.class, Start.next(app));
        ((View) handsFree.enableSecureSwitch.getParent()).performClick();
        save(handsFree);
        Start.until(() -> held("alarm_settings").has("handsFreeEnableSecure") && held("alarm_settings").get("handsFreeEnableSecure").getAsBoolean());
        assertFalse(held("alarm_settings").get("handsFreeDisableDisarmWithoutToken").getAsBoolean());
    }
}
