/*
 * Receives Firebase Cloud Messaging pushes and turns data messages into notifications through
 * NotificationHelper.
 */
package ru.melritra.pandora.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import unnamed.NotificationHelper;

public class PandoraFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Passes the string to the superclass unchanged.
     */
    @Override
    public void b(String s) {
        super.b(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages without a data payload are dropped. For the rest, seven keys are read from the
        // data map, and any absent key arrives at notifyEvent as null.
        if (remoteMessage.getData().size() > 0) {
            NotificationHelper.notifyEvent(
                    remoteMessage.getData().get("title"),
                    remoteMessage.getData().get("msg"),
                    remoteMessage.getData().get("dev_id"),
                    remoteMessage.getData().get("rule"),
                    remoteMessage.getData().get("dir"),
                    remoteMessage.getData().get("event_1"),
                    remoteMessage.getData().get("alarm"),
                    getApplicationContext()
            );
        }
    }
}
