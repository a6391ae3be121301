package ru.melritra.pandora.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PandoraFirebaseMessagingServiceTest {
    @Test
    public void pushWithTextShowsANotification() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Alarm")
                .putExtra("msg", "Door opened")
                .putExtra("rule", "2")
                .putExtra("alarm", "1");
        Robolectric.buildService(PandoraFirebaseMessagingService.class, push).create().startCommand(0, 1);
        Robolectric.buildService(PandoraFirebaseMessagingService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("msg", "no title")).create().startCommand(0, 2);

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Alarm", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("com.example.autoapp.VEHICLE_ALARM_NOTIFICATION_CHANNEL", shown.get(0).getChannelId());
    }
}
