/*
 * Mirrors notifications from apps the user picked to a watch. For each posted notification it
 * reads the title and text and resolves the posting app's label. When the filters pass, it stores
 * a push packet in the device session, posts PushPosted on the event bus and starts the
 * smart-watch service if configured. Removed notifications are ignored.
 */
package ru.melritra.pandora.services;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.otto.events.bt.PushPosted;
import ru.melritra.pandora.smartwatch.SmartWatchRWService;

import unnamed.PushNotificationPacket;
import unnamed.EventBusHolder;
import unnamed.PhoneUtils;

import timber.log.Timber;

public class NotificationService extends NotificationListenerService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to restart the listener after it is killed.
        return START_STICKY;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        Bundle extras = sbn.getNotification().extras;
        final CharSequence cTitle = extras.getCharSequence(Notification.EXTRA_TITLE);
        // Title is converted to text only when present; a styled title yields its plain
        // text.
        final String title = (cTitle != null) ? cTitle.toString() : "";
        final CharSequence cMessage = extras.getCharSequence(Notification.EXTRA_TEXT);
        final String message = (cMessage != null) ? cMessage.toString() : "";
        final String appName;
        String temp = "";
        // If the package can't be resolved, the error is logged and the app name stays empty.
        try {
            PackageManager pm = getApplicationContext().getPackageManager();
            final ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            temp = pm.getApplicationLabel(ai).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, null);
        }
        appName = temp;
        // Forwards only when the notification isn't from this app, notifications are enabled in
        // settings and the package is in the user's chosen list.
        if (!packageName.equals(getApplicationContext().getPackageName()) && PandoraApplication.getServiceRegistry().getSettingsStore().isEnableNotifications() && PandoraApplication.getServiceRegistry().getSettingsStore().getAppsList().contains(packageName)) {
            // Notifications that arrive during a call are dropped, not queued.
            if (!PhoneUtils.isInCall(getBaseContext())) {
                // The packet is stored before PushPosted is posted, so subscribers reacting to the
                // event can read it from the session.
                PandoraApplication.getComponentInjector().getDeviceSession().setPendingPush(new PushNotificationPacket(appName, title, message));
                EventBusHolder.getInstance().post(new PushPosted());
                SmartWatchRWService.startIfConfigured(getBaseContext());
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

}
