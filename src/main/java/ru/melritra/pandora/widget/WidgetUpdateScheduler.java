/*
 * Process-wide singleton that keeps one repeating alarm broadcasting to the widget data receiver.
 * scheduleUpdates replaces any existing alarm and cancelUpdates removes it. Both build the same
 * PendingIntent, so the cancel matches what was set.
 */
package ru.melritra.pandora.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ru.melritra.pandora.receivers.WidgetUpdatesDataReceiver;

public class WidgetUpdateScheduler {

    private static volatile WidgetUpdateScheduler instance;

    private final int flags = 0;
    private Context appContext;

    private WidgetUpdateScheduler(Context context) {
        // Holding the application context keeps the long-lived singleton from retaining an
        // activity.
        appContext = context.getApplicationContext();
    }

    /**
     * Passing true adds FLAG_NO_CREATE, which returns null when no matching PendingIntent exists;
     * both callers pass false.
     */
    private PendingIntent createPendingIntent(Context context, boolean tryCreate) {
        final Intent intent = new Intent(context, WidgetUpdatesDataReceiver.class);
        return PendingIntent.getBroadcast(
                context, 0,
                intent,
                (tryCreate ? PendingIntent.FLAG_NO_CREATE : 0) | flags);
    }

    public static synchronized WidgetUpdateScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (WidgetUpdateScheduler.class) {
                if (instance == null) {
                    instance = new WidgetUpdateScheduler(context);
                }
            }
        }
        return instance;
    }

    public void scheduleUpdates() {
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        final PendingIntent pendingIntent = createPendingIntent(appContext, false);
        alarmManager.cancel(pendingIntent);
        // RTC does not wake the device, so alarms due during sleep are delivered on wake. The
        // first run is now, then every 120000 ms, which is two minutes.
        alarmManager.setRepeating(
                AlarmManager.RTC,
                System.currentTimeMillis(),
                120000L,
                pendingIntent);
    }

    public void cancelUpdates() {
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        final PendingIntent pendingIntent = createPendingIntent(appContext, false);
        alarmManager.cancel(pendingIntent);
    }
}
