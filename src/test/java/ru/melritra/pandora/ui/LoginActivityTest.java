package ru.melritra.pandora.ui;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ui.register.RegisterActivity_;
import ru.melritra.pandora.ui.register.RestorePasswordActivity_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start: the launcher opens the login screen under the app's own PandoraApplication. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void startShowsLoginFieldsAndLinks() {
        LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        assertTrue(activity.getApplication() instanceof PandoraApplication);
        assertNotNull(PandoraApplication.getServiceRegistry());
        EditText login = activity.findViewById(R.id.core_login);
        EditText password = activity.findViewById(R.id.core_password);
        assertEquals(activity.getString(R.string.core_login_hint), login.getHint().toString());
        assertEquals(activity.getString(R.string.core_password_hint), password.getHint().toString());

        activity.findViewById(R.id.core_register_link).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity_.class.getName(), next.getComponent().getClassName());
        activity.findViewById(R.id.core_restore_link).performClick();
        next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(RestorePasswordActivity_.class.getName(), next.getComponent().getClassName());
    }
}
