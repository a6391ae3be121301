package ru.melritra.pandora.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import hosts.PandoraServer;
import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.Start;
import ru.melritra.pandora.ui.register.RegisterActivity_;
import ru.melritra.pandora.ui.register.RegisterSuccessActivity_;
import ru.melritra.pandora.ui.register.RestorePasswordActivity_;
import unnamed.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The account jobs, from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    PandoraServer server;

    @Before
    public void startServer() {
        server = Start.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static AppSettings settings() {
        return PandoraApplication.getServiceRegistry().getSettings();
    }

    @Test
    public void signInOpensMainScreenAndAutoLoginSkipsTheForm() {
        server.addAccount("ivan", "secret", "ivan@example.org").name_i = "Ivan";
        server.addCar("ivan", 7, "Ivan's car");
        LoginActivity_ login = Start.launcher();
        ((android.widget.CheckBox) login.findViewById(R.id.core_auto_login)).setChecked(true);
        Intent main = Start.signIn(login, "ivan", "secret");
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        assertEquals(7L, main.getSerializableExtra(MainActivity_.DEVICE_ID_EXTRA));
        assertFalse(settings().getToken().isEmpty());
        assertEquals("Ivan", PandoraApplication.getServiceRegistry().getUser().getName());
        assertEquals("secret", PandoraApplication.getServiceRegistry().getUser().getPassword());

        Intent again = Start.next(Start.launcher());
        assertEquals(MainActivity_.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void demoButtonSignsIntoTheDemoAccount() {
        LoginActivity_ login = Start.launcher();
        login.findViewById(R.id.core_demo_button).performClick();
        Intent main = Start.next(login);
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        assertEquals(PandoraServer.DEMO_DEVICE, main.getSerializableExtra(MainActivity_.DEVICE_ID_EXTRA));
        assertFalse(PandoraApplication.getServiceRegistry().getUser().isAutoLogin());
    }

    @Test
    public void emptyPasswordIsRefusedWithoutRequest() {
        LoginActivity_ login = Start.launcher();
        ((EditText) login.findViewById(R.id.core_login)).setText(PandoraServer.DEMO_LOGIN);
        login.findViewById(R.id.core_login_button).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.core_password)).getError());
        assertEquals(0, server.web.getRequestCount());
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() {
        LoginActivity_ login = Start.launcher();
        ((EditText) login.findViewById(R.id.core_login)).setText(PandoraServer.DEMO_LOGIN);
        ((EditText) login.findViewById(R.id.core_password)).setText("wrong");
        login.findViewById(R.id.core_login_button).performClick();
        Start.until(() -> shows(login, "Wrong login or password"));
        assertEquals(null, Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signOutReturnsToLoginWithTheTokenGone() {
        Start.signIn(Start.launcher(), PandoraServer.DEMO_LOGIN, PandoraServer.DEMO_PASSWORD);
        String token = settings().getToken();
        ProfileActivity_ profile = Robolectric.buildActivity(ProfileActivity_.class).setup().get();
        Shadows.shadowOf(profile).clickMenuItem(R.id.action_logout);
        com.afollestad.materialdialogs.MaterialDialog dialog = (com.afollestad.materialdialogs.MaterialDialog)
                org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        Intent next = Start.next(profile);
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("", settings().getToken());
        assertFalse(server.tokenValid(token));
    }

    @Test
    public void registeredAccountAddsItsFirstDeviceAndSignsIn() {
        LoginActivity_ login = Start.launcher();
        login.findViewById(R.id.core_register_link).performClick();
        RegisterActivity_ register = Robolectric.buildActivity(RegisterActivity_.class,
                Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) register.findViewById(R.id.emailField)).setText("new@example.org");
        ((EditText) register.findViewById(R.id.passwordField)).setText("pw1");
        ((EditText) register.findViewById(R.id.repeatPasswordField)).setText("pw1");
        ((EditText) register.findViewById(R.id.lastNameField)).setText("Petrov");
        ((EditText) register.findViewById(R.id.firstNameField)).setText("Pyotr");
        register.findViewById(R.id.submitButton).performClick();
        assertEquals(RegisterSuccessActivity_.class.getName(), Start.next(register).getComponent().getClassName());

        // The new account has no devices: sign-in opens the add-device screen; once one is added it goes on to the main screen.
        PandoraServer.Car car = server.addCar(null, 55, "New car");
        car.login = "alarm55";
        car.password = "pw55";
        LoginActivity_ again = Start.launcher();
        Intent first = Start.signIn(again, "new@example.org", "pw1");
        assertEquals(ru.melritra.pandora.ui.device.AddDeviceActivity_.class.getName(), first.getComponent().getClassName());
        Activity add = Robolectric.buildActivity(ru.melritra.pandora.ui.device.AddDeviceActivity_.class, first).setup().get();
        assertEquals(add.getString(R.string.add_first_device_hint), MainScreenJobsTest.snackbar());
        DevicesJobsTest.fill(add, "alarm55", "pw55", "My car");
        Start.until(add::isFinishing);
        Shadows.shadowOf(again).receiveResult(first, Shadows.shadowOf(add).getResultCode(), Shadows.shadowOf(add).getResultIntent());
        Intent main = Start.next(again);
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        assertEquals(55L, main.getSerializableExtra(MainActivity_.DEVICE_ID_EXTRA));
        assertEquals("Pyotr", PandoraApplication.getServiceRegistry().getUser().getName());
    }

    @Test
    public void restorePasswordByEmailRefusesAnUnknownOne() {
        RestorePasswordActivity_ restore = Robolectric.buildActivity(RestorePasswordActivity_.class).setup().get();
        EditText email = restore.findViewById(R.id.emailField);
        email.setText("nobody@example.org");
        restore.findViewById(R.id.submitButton).performClick();
        Start.until(() -> shows(restore, "User not found"));
        assertFalse(restore.isFinishing());

        email.setText("demo@example.org");
        restore.findViewById(R.id.submitButton).performClick();
        Start.until(restore::isFinishing);
    }

    @Test
    public void pinLockRefusesAWrongPinAndLetsTheRightOneOn() {
        // The app-wide count of started screens outlives a test: this one starts from none and stops the login.
        ReflectionHelpers.setStaticField(BaseActivity.class, "startedActivities", 0);
        ActivityController<LoginActivity_> login = Robolectric.buildActivity(LoginActivity_.class).setup();
        Start.signIn(login.get(), PandoraServer.DEMO_LOGIN, PandoraServer.DEMO_PASSWORD);
        login.pause().stop();
        // What the app settings' PIN switch stores (MainSettingsFragment.onPinToggled)
        settings().setPinCode("1234");
        settings().setPinEnabled(true);
        settings().save();
        ActivityController<ProfileActivity_> again =
                Robolectric.buildActivity(ProfileActivity_.class).setup();
        ShadowActivity.IntentForResult pin = Shadows.shadowOf(again.get()).getNextStartedActivityForResult();
        assertEquals(PinActivity_.class.getName(), pin.intent.getComponent().getClassName());
        PinActivity_ lock = Robolectric.buildActivity(PinActivity_.class, pin.intent).setup().get();
        type(lock, "1111");
        assertFalse(lock.isFinishing());
        type(lock, "1234");
        assertTrue(lock.isFinishing());
        Shadows.shadowOf(again.get()).receiveResult(pin.intent, Activity.RESULT_CANCELED, null);
        again.pause().resume();
        assertNoPin(again.get());
        // Turning the phone recreates the screen; the PIN stays entered.
        again.recreate();
        assertNoPin(again.get());
    }

    static void assertNoPin(Activity screen) {
        for (ShadowActivity.IntentForResult next; (next = Shadows.shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            assertFalse(PinActivity_.class.getName().equals(next.intent.getComponent().getClassName()));
        }
    }

    @Test
    public void tokenErrorOnALaterCallLeadsBackToLogin() {
        Start.signIn(Start.launcher(), PandoraServer.DEMO_LOGIN, PandoraServer.DEMO_PASSWORD);
        server.expireTokens();
        ProfileActivity_ profile = Robolectric.buildActivity(ProfileActivity_.class).setup().get();
        Shadows.shadowOf(profile).clickMenuItem(R.id.action_refresh);
        Intent next = Start.next(profile);
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("", settings().getToken());
    }

    static void type(PinActivity_ lock, String digits) {
        for (char c : digits.toCharArray()) click(lock.getWindow().getDecorView(), String.valueOf(c));
    }

    static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isClickable()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Whether a visible text of the activity's window (a snackbar's too) holds the text. */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
