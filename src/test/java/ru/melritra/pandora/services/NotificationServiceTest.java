package ru.melritra.pandora.services;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.melritra.pandora.PandoraApplication;
import unnamed.AppSettings2;
import unnamed.PushNotificationPacket;
import unnamed.DeviceSession;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private static StatusBarNotification posted(String packageName) {
        Notification notification = new Notification();
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, "Message");
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, "Hello");
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, 0, notification,
                Process.myUserHandle(), 0L);
    }

    @Test
    public void forwardsOnlyChosenAppsToTheWatch() {
        AppSettings2 watchSettings = PandoraApplication.getServiceRegistry().getSettingsStore();
        watchSettings.setEnableNotifications(true);
        watchSettings.setAppsList(Collections.singletonList("com.chosen"));
        DeviceSession session = PandoraApplication.getComponentInjector().getDeviceSession();
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();

        service.onNotificationPosted(posted("com.other"));
        assertNull(session.getPendingPush());
        service.onNotificationPosted(posted("com.chosen"));
        assertTrue(session.getPendingPush() instanceof PushNotificationPacket);
    }
}
