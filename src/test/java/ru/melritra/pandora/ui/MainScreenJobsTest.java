package ru.melritra.pandora.ui;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nispok.snackbar.SnackbarManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import hosts.PandoraServer;
import ru.melritra.pandora.R;
import ru.melritra.pandora.Start;
import ru.melritra.pandora.otto.events.bt.ManufactureDataResponse;
import ru.melritra.pandora.ui.history.CurrentTrackActivity_;
import unnamed.EventBusHolder;
import unnamed.EventResources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen's jobs (status, commands, live updates, the model check) from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    static final long CAR = PandoraServer.DEMO_DEVICE, SECOND = 1002;

    PandoraServer server;

    @Before
    public void startServer() {
        server = Start.server();
    }

    @After
    public void stopServer() {
        stopServices();
        server.stop();
    }

    /** Closes the main screens and stops the services a test ran, as the system does when the app goes (they leave the shared bus). */
    public static void stopServices() {
        for (org.robolectric.android.controller.ActivityController<?> screen : SCREENS) screen.pause().stop().destroy();
        SCREENS.clear();
        for (org.robolectric.android.controller.ServiceController<?> service : SERVICES) service.destroy();
        SERVICES.clear();
    }

    /** Signs in and runs, as the system would, the services the app asks to start (DeviceService's socket). */
    public static Activity mainScreen() {
        Activity main = open(Start.signIn(Start.launcher(), PandoraServer.DEMO_LOGIN, PandoraServer.DEMO_PASSWORD));
        runStartedServices();
        return main;
    }

    static final java.util.List<org.robolectric.android.controller.ActivityController<?>> SCREENS = new java.util.ArrayList<>();

    /** Opens the main screen with the intent given (closed again after the test). */
    static Activity open(Intent intent) {
        SCREENS.add(Robolectric.buildActivity(MainActivity_.class, intent).setup());
        return (Activity) SCREENS.get(SCREENS.size() - 1).get();
    }

    static final java.util.List<org.robolectric.android.controller.ServiceController<?>> SERVICES = new java.util.ArrayList<>();

    static void runStartedServices() {
        java.util.Set<String> started = new java.util.HashSet<>();
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!started.add(intent.getComponent().getClassName())) continue;
            try {
                SERVICES.add(Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The text of a view, looked up inside the view with the id given first. */
    static String text(Activity activity, int parent, int id) {
        return ((TextView) activity.findViewById(parent).findViewById(id)).getText().toString();
    }

    static String snackbar() {
        return SnackbarManager.getCurrentSnackbar() == null ? "" : SnackbarManager.getCurrentSnackbar().getText().toString();
    }

    @Test
    public void statusShowsEachDevicesStateFromTheServer() {
        server.addCar(PandoraServer.DEMO_LOGIN, SECOND, "Second car");
        server.report(CAR, "bit_state_1", 1L | 1L << 2 | 1L << 7 | 1L << 21);
        server.report(CAR, "gsm_level", 2);
        server.report(CAR, "voltage", 12.6);
        server.report(CAR, "cabin_temp", 21);
        server.report(CAR, "fuel", 40);
        server.report(CAR, "x", 55.7);
        server.report(CAR, "y", 37.6);
        server.balance(CAR, 123.45, "RUB");
        server.report(SECOND, "voltage", 11.8);
        server.report(SECOND, "fuel", 10);
        Activity main = mainScreen();
        Start.until(() -> text(main, R.id.fragment_container, R.id.titleText).equals("55.7000 N, 37.6000 E")
                && text(main, R.id.fragment_container, R.id.infoText).equals("123.5 RUB"));
        assertEquals(main.getString(R.string.onlineStatus), text(main, R.id.fragment_container, R.id.subtitleText));
        assertEquals("12.6V", text(main, R.id.sensorFragment, R.id.voltageText));
        assertEquals("21°C", text(main, R.id.sensorFragment, R.id.cabinTempText));
        assertEquals("40 %", text(main, R.id.sensorFragment, R.id.fuelText));
        assertEquals(View.VISIBLE, main.findViewById(R.id.sensorFragment).findViewById(R.id.topIcon).getVisibility());
        assertEquals(1f, main.findViewById(R.id.gsm_level).getAlpha(), 0);
        android.widget.ImageView engine = main.findViewById(R.id.engineIcon);
        assertEquals(View.VISIBLE, engine.getVisibility());
        assertTrue(((android.graphics.drawable.Animatable) engine.getDrawable()).isRunning());

        // The devices list opens the other device with this intent.
        Activity second = open(MainActivity_.newIntentBuilder(main).get().putExtra(MainActivity_.DEVICE_ID_EXTRA, SECOND));
        Start.until(() -> text(second, R.id.sensorFragment, R.id.voltageText).equals("11.8V"));
        assertEquals("10 %", text(second, R.id.sensorFragment, R.id.fuelText));
        assertEquals(View.GONE, second.findViewById(R.id.sensorFragment).findViewById(R.id.topIcon).getVisibility());
        assertEquals(0.2f, second.findViewById(R.id.gsm_level).getAlpha(), 0);
    }

    @Test
    public void commandsChangeTheCarAndARefusedOneShowsItsError() {
        server.report(CAR, "bit_state_1", 1);
        Activity main = mainScreen();
        View panel = main.findViewById(R.id.controlsLayout);
        Start.until(() -> main.findViewById(R.id.topLeftButton).isEnabled() && panel.getAlpha() == 1f);
        hold(main.findViewById(R.id.topLeftButton));
        Start.until(() -> server.car(CAR).commands.size() == 1 && panel.getAlpha() == 1f);
        assertEquals(2, (int) server.car(CAR).commands.get(0));
        assertEquals(0, server.car(CAR).status.get("bit_state_1").getAsLong() & 1);

        server.car(CAR).device.getAsJsonObject("permissions").addProperty("control", 0);
        hold(main.findViewById(R.id.topRightButton));
        Start.until(() -> snackbar().equals("No permission to control the device"));
        assertEquals(1, server.car(CAR).commands.size());
    }

    /** Holds a control button as long as the panel asks (one second) and lets it go. */
    public static void hold(View button) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void liveUpdatesFollowTheSocketAndReconnect() {
        Activity main = mainScreen();
        Start.until(() -> server.openSockets() == 1 && text(main, R.id.fragment_container, R.id.subtitleText).equals(main.getString(R.string.onlineStatus)));
        server.report(CAR, "voltage", 13.1);
        Start.until(() -> text(main, R.id.sensorFragment, R.id.voltageText).equals("13.1V"));
        server.event(CAR, 1, 55.7, 37.6);
        String eventText = EventResources.getEventText(1L, null, main);
        Start.until(() -> text(main, R.id.fragment_container, R.id.subtitleText).equals(eventText));

        server.closeSockets(1001);
        Start.until(() -> server.openSockets() == 1);
        server.report(CAR, "voltage", 12.2);
        Start.until(() -> text(main, R.id.sensorFragment, R.id.voltageText).equals("12.2V"));

        server.point(CAR, 77, 55.7, 37.6, 40);
        Intent track = Start.next(main);
        assertEquals(CurrentTrackActivity_.class.getName(), track.getComponent().getClassName());
    }

    @Test
    public void modelCheckAsksTheFirmwareHost() {
        server.putFirmware("DX-90", "2.5".getBytes());
        mainScreen();
        ManufactureDataResponse response = new ManufactureDataResponse();
        response.setModelCheck("DX-90");
        EventBusHolder.getInstance().post(response);
        Start.until(() -> server.firmwareAsked.contains("DX-90"));
    }
}
