package ru.melritra.pandora;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import hosts.AlarmStandIn;
import hosts.PandoraServer;
import ru.melritra.pandora.bt.BluetoothControlService;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.ui.LoginActivity_;

/**
 * The tests' start, shared: the server stand-in on this machine with every host pointed at it, the
 * launcher as the app starts it, and sign-in through the login form.
 */
public final class Start {

    private Start() {
    }

    /** Starts the server stand-in (stop it with stop() after the test), on a fresh event bus. */
    public static PandoraServer server() {
        freshBus();
        return PandoraServer.start();
    }

    /**
     * The app's event bus is static and outlives a test's application: what earlier tests left
     * subscribed to it (screens and services they did not close) is dropped, so that it answers no
     * later test's events.
     */
    public static void freshBus() {
        try {
            for (String name : new String[]{"handlersByType", "producersByType"}) {
                java.lang.reflect.Field field = com.squareup.otto.Bus.class.getDeclaredField(name);
                field.setAccessible(true);
                ((java.util.Map<?, ?>) field.get(unnamed.EventBusHolder.getInstance())).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static LoginActivity_ launcher() {
        return Robolectric.buildActivity(LoginActivity_.class).setup().get();
    }

    /** Types the login and password into the launcher's form, taps sign-in and waits for the next screen. */
    public static Intent signIn(LoginActivity_ login, String user, String password) {
        ((EditText) login.findViewById(R.id.core_login)).setText(user);
        ((EditText) login.findViewById(R.id.core_password)).setText(password);
        login.findViewById(R.id.core_login_button).performClick();
        return next(login);
    }

    /** Signs in on a new launcher and opens the screen the app goes to (MainActivity_). */
    public static Activity signedIn(String user, String password) {
        Intent main = signIn(launcher(), user, password);
        try {
            return Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits (running the main looper) until the activity starts another one; that intent. */
    public static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper and waits for the background threads until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The alarm of this device, paired earlier: the alarm stand-in, the context that the add job
     * stores for it, and the link's service, which the system creates when a screen binds it.
     */
    public static AlarmStandIn pairedAlarm(long deviceId) {
        AlarmStandIn alarm = new AlarmStandIn("00:11:22:33:44:55", deviceId);
        DeviceBluetoothContext context = new DeviceBluetoothContext(alarm.device, null);
        context.setDev_id(deviceId);
        PandoraApplication.getServiceRegistry().getDeviceStore().addBluetoothDevice(context);
        bluetoothService();
        return alarm;
    }

    /** The alarm link's service as the system creates it for a screen that binds it. */
    public static BluetoothControlService bluetoothService() {
        return Robolectric.buildService(BluetoothControlService.class).create().get();
    }
}
