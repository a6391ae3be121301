package ru.melritra.pandora.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hosts.PandoraServer;
import ru.melritra.pandora.R;
import ru.melritra.pandora.Start;
import ru.melritra.pandora.ui.LoginActivity_;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.fragments.FabLentaFragment;

/** Push messages as Firebase delivers them, after sign-in through the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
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
    public void pushForTheDeviceNotifiesAndItsTapOpensTheDevicesFeed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity_ login = Start.launcher();
        ((CheckBox) login.findViewById(R.id.core_auto_login)).setChecked(true);
        Start.signIn(login, PandoraServer.DEMO_LOGIN, PandoraServer.DEMO_PASSWORD);
        assertEquals(FirebaseInstanceId.a().d(), server.account(PandoraServer.DEMO_LOGIN).pushToken);

        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "Alarm").putExtra("msg", "Door opened")
                .putExtra("dev_id", String.valueOf(PandoraServer.DEMO_DEVICE)).putExtra("rule", "2").putExtra("alarm", "1");
        Robolectric.buildService(PandoraFirebaseMessagingService.class, push).create().startCommand(0, 1);

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Alarm", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Door opened", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.example.autoapp.VEHICLE_ALARM_NOTIFICATION_CHANNEL", shown.getChannelId());
        assertEquals(2131231732, shown.getSmallIcon().getResId());

        shown.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), tapped.getComponent().getClassName());
        Intent main = Start.next(Robolectric.buildActivity(LoginActivity_.class, tapped).setup().get());
        assertEquals(PandoraServer.DEMO_DEVICE, main.getLongExtra(MainActivity_.DEVICE_ID_EXTRA, -1));
        MainActivity_ feed = Robolectric.buildActivity(MainActivity_.class, main).setup().get();
        assertTrue(feed.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FabLentaFragment);
    }
}
