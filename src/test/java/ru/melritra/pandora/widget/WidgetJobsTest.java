package ru.melritra.pandora.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import hosts.PandoraServer;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.Start;
import ru.melritra.pandora.ui.ProfileActivity_;
import ru.melritra.pandora.widget.ui.ButtonWidget;
import ru.melritra.pandora.widget.ui.IconWidget;
import ru.melritra.pandora.widget.ui.MapWidget;
import ru.melritra.pandora.widget.ui.SingleMapWidget;
import ru.melritra.pandora.widget.ui.SingleWidget;
import ru.melritra.pandora.widget.ui.WebastoWidget;
import ru.melritra.pandora.widget.ui.WidgetConfigureActivity_;
import unnamed.DeviceStateStore;

/** The home-screen widgets as the launcher places them, after sign-in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {
    static final long CAR = PandoraServer.DEMO_DEVICE;
    final Application app = RuntimeEnvironment.getApplication();
    final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    PandoraServer server;

    @Before
    public void signIn() {
        // The widgets' singletons outlive a test's application; each test starts them afresh.
        ReflectionHelpers.setStaticField(WidgetUpdateScheduler.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceStateStore.class, "instance", null);
        server = Start.server();
        Start.signIn(Start.launcher(), PandoraServer.DEMO_LOGIN, PandoraServer.DEMO_PASSWORD);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The launcher places the widget and runs its configure screen, which is saved as it opens. */
    int place(Class<? extends AppWidgetProvider> provider, int layout) {
        int id = shadowOf(manager).createWidget(provider, layout);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, WidgetConfigureActivity_.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetConfigureActivity_ activity = Robolectric.buildActivity(WidgetConfigureActivity_.class, configure).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.saveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    View view(int widgetId, int viewId) {
        return shadowOf(manager).getViewFor(widgetId).findViewById(viewId);
    }

    String text(int widgetId, int viewId) {
        return ((TextView) view(widgetId, viewId)).getText().toString();
    }

    int image(int widgetId, int viewId) {
        return shadowOf(((ImageView) view(widgetId, viewId)).getDrawable()).getCreatedFromResId();
    }

    /** WidgetUpdateScheduler's alarm goes off. */
    void alarm() throws Exception {
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
    }

    @Test
    public void configuredWidgetShowsTheSignedInAccountsDevice() {
        int widget = place(SingleWidget.class, R.layout.widget_single_control);
        assertEquals("Demo car", text(widget, R.id.alarmName));
        assertEquals(View.VISIBLE, view(widget, R.id.widgetContent).getVisibility());
    }

    @Test
    public void schedulerAlarmRefreshesEveryWidgetFromTheServer() throws Exception {
        int single = place(SingleWidget.class, R.layout.widget_single_control);
        int icon = place(IconWidget.class, R.layout.widget_icon_control);
        int button = place(ButtonWidget.class, R.layout.widget_color_control);
        int webasto = place(WebastoWidget.class, R.layout.web_widget);
        server.report(CAR, "voltage", 12.4);
        server.report(CAR, "bit_state_1", (1L << 0) | (1L << 2) | (1L << 29));
        alarm();
        Start.until(() -> text(single, R.id.voltage).equals("12.4"));
        assertEquals(R.drawable.ic_exit_to_app_black, image(icon, R.id.event_icon));
        assertEquals(R.drawable.ic_stop_black_24dp, image(button, R.id.key));
        assertEquals(R.drawable.icon_on, image(webasto, R.id.engine));
    }

    @Test
    public void mapWidgetsShowTheStaticMapAndTheAddress() throws Exception {
        server.report(CAR, "x", 55.75);
        server.report(CAR, "y", 37.61);
        int map = place(MapWidget.class, R.layout.widget_map_control);
        int single = place(SingleMapWidget.class, R.layout.widget_single_map_control);
        alarm();
        for (int widget : new int[]{map, single}) {
            Start.until(() -> text(widget, R.id.address).equals("55.7500 N, 37.6100 E")
                    && ((ImageView) view(widget, R.id.map)).getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void doubleTapSendsTheEngineAndHeaterCommandsAndTheWidgetsShowTheNewState() throws Exception {
        int button = place(ButtonWidget.class, R.layout.widget_color_control);
        int webasto = place(WebastoWidget.class, R.layout.web_widget);
        alarm();
        Start.until(() -> image(button, R.id.key) == R.drawable.ic_play_arrow_black_24dp);
        view(button, R.id.key).performClick();
        view(button, R.id.key).performClick();
        Start.until(() -> image(button, R.id.key) == R.drawable.ic_stop_black_24dp);
        // The double-tap window is per device: the heater's taps come a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(webasto, R.id.engine).performClick();
        view(webasto, R.id.engine).performClick();
        Start.until(() -> image(webasto, R.id.engine) == R.drawable.icon_on);
        assertEquals(List.of(0x04, 0x15), server.car(CAR).commands);
    }

    @Test
    public void widgetConfiguredAfterSignOutAsksForLogin() {
        int widget = place(SingleWidget.class, R.layout.widget_single_control);
        ProfileActivity_ profile = Robolectric.buildActivity(ProfileActivity_.class).setup().get();
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Start.until(() -> PandoraApplication.getServiceRegistry().getSettings().getToken().isEmpty());

        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, WidgetConfigureActivity_.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
        Robolectric.buildActivity(WidgetConfigureActivity_.class, configure).setup().get().findViewById(R.id.saveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(widget, R.id.message).getVisibility());
        assertEquals(app.getString(R.string.msg_widget_need_login), text(widget, R.id.message));
    }
}
