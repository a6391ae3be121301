/*
 * Builds and posts local notifications and can mirror them to a paired watch. notifyEvent turns
 * push fields into an icon, a tap intent and a notification id, then hands off to
 * showNotification. showNotification picks the sound and channel and posts through
 * NotificationManagerCompat. The static counter nextNotificationId is shared by all calls and
 * gives each notification without a logical id its own id.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import ru.melritra.pandora.R;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.otto.events.bt.PushPosted;
import ru.melritra.pandora.smartwatch.SmartWatchRWService;
import ru.melritra.pandora.ui.LoginActivity_;
import timber.log.Timber;

public class NotificationHelper {
    /**
     * Offset added to logical ids, and also the first automatic id; logical id 5 becomes
     * notification id 105.
     */
    private static int notificationIdBase = 100;
    private static int nextNotificationId = notificationIdBase;

    /**
     * This method shows notification to user.
     *
     * @param prepareId   Логический ID для уведомления, которое будет заменено если id совпадут
     */
    public static void showNotification(Integer prepareId, String title, String text, Integer iconId, boolean playAlarm, Intent notificationIntent, Context context) {
        // выведем информацию на часы, если настроено
        if (PandoraApplication.getServiceRegistry().getSettingsStore().isWatchNotificationsEnabled() && PandoraApplication.getServiceRegistry().getSettingsStore().getWatchNotificationPackages().contains(context.getPackageName())) {
            // Телефон не в вызове
            if (!PhoneUtils.isInCall(context)) {
                // Forwarding needs watch notifications enabled, this package in the allowed list
                // and no active call. The packet is stored as pending, announced on the event bus,
                // and then the watch service is started.
                PandoraApplication.getComponentInjector().getDeviceSession().setPendingPush(new PushNotificationPacket(
                        context.getString(R.string.app_name),
                        title.trim(),
                        text.trim()
                ));
                EventBusHolder.getInstance().post(new PushPosted());

                SmartWatchRWService.startIfConfigured(context);
            }
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context.getApplicationContext());

        // Done before both the request code and the notification id are chosen, so the two agree.
        if (prepareId != null) prepareId += notificationIdBase;

        Uri ringUri = null;
        // The bundled alarm sound wins when an alarm is requested and alarm sound is enabled.
        // Otherwise the user's notification sound URI is used if one is set; failing both, ringUri
        // stays null.
        if (playAlarm && PandoraApplication.getServiceRegistry().getSettings().isAlarmSoundEnabled()) {
            String notificationRing = "android.resource://" + context.getPackageName() + "/raw/alarm";
            ringUri = Uri.parse(notificationRing);
        } else if (PandoraApplication.getServiceRegistry().getSettings().getNotificationSoundUri() != null) {
            String notificationRing = PandoraApplication.getServiceRegistry().getSettings().getNotificationSoundUri();
            ringUri = Uri.parse(notificationRing);
        }

        // The channel depends on playAlarm, so alarm and ordinary notifications carry separate
        // channel settings.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, playAlarm ? "com.example.autoapp.VEHICLE_ALARM_NOTIFICATION_CHANNEL" : "com.example.autoapp.VEHICLE_NOTIFICATION_CHANNEL");
        notificationBuilder
                .setAutoCancel(true)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(iconId != null && iconId > 0 ? iconId : 2131231730)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 2131623936))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text));

        // From Android O, lights, vibration and sound belong to the notification channel, so they
        // are set on the builder only for older versions. Alarms blink red for 500 ms; other
        // notifications blink blue for 300 ms.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            int r = playAlarm ? 0xFFFF0000 : 0xFF0000FF;
            int period = playAlarm ? 500 : 300;
            notificationBuilder.setLights(r, period, period);

            if (!PhoneUtils.isInCall(context) && PandoraApplication.getServiceRegistry().getSettings().isVibrationEnabled()) {
                notificationBuilder.setVibrate(new long[]{0, 500, 100, 500});
            }

            notificationBuilder.setSound(ringUri);
        }

        if (notificationIntent != null) {
            // The request code follows the notification id, so FLAG_CANCEL_CURRENT only replaces
            // the pending intent of a notification with the same id.
            int requestCode = prepareId != null ? prepareId : nextNotificationId;
            PendingIntent pending = PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            notificationBuilder.setContentIntent(pending);
        }

        Notification notification = notificationBuilder.build();

        // Если явно задан id - используем его, чтобы уведомление заменялось
        int notificationId;
        if (prepareId != null) notificationId = prepareId;
        else {
            // The counter is read before the increment, so the id matches the request code used
            // above. The next automatic notification gets a new id and does not replace this one.
            notificationId = nextNotificationId;
            nextNotificationId++;
        }

        notificationManager.notify(notificationId, notification);
    }

    /**
     * Notifies the user about an event.
     *
     * @param type Type of event
     * @param context
     */
    public static void notifyEvent(String title, String text, String imei, String type, String channel, String code, String needPlayAlarmService, Context context) {
        ServiceRegistry app = PandoraApplication.getServiceRegistry();

        Intent deviceIntent = null;

        Integer icon;

        // A tap intent exists only with a numeric imei, a stored user token and a device known to
        // the store. A non-numeric imei makes parseLong throw, and no notification is shown.
        if (!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(app.getSettings().getUserToken())) {
            Long deviceId = Long.parseLong(imei);
            if (app.getDeviceStore().hasDevice(deviceId)) {
                deviceIntent = new Intent(context, LoginActivity_.class);
                deviceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                deviceIntent.putExtra("ru.melritra.toyotares.DEVICE_ID_EXTRA", deviceId);
                deviceIntent.putExtra("ru.melritra.toyotares.SELECTED_MENU_EXTRA", 1);
            }
        }

        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "1":
                    // getIdentifier returns 0 when no drawable matches; for example, type 1 with
                    // code 12 looks for notify_event_12. showNotification then falls back to its
                    // default icon because it only takes ids above 0.
                    int sensorId = context.getResources().getIdentifier(String.format("notify_event_%s", code), "drawable", context.getPackageName());
                    icon = sensorId;
                    break;
                case "2":
                    icon = 2131231732;
                    break;
                case "4":
                    icon = 2131231733;
                    break;
                case "6":
                    icon = 2131231736;
                    break;
                case "9":
                    icon = 2131231737;
                    break;
                case "5":
                    int id = context.getResources().getIdentifier(String.format("notify_rule_5_%s", channel), "drawable", context.getPackageName());
                    icon = id;
                    break;
                // Unknown or empty types leave icon null, which also selects the default icon.
                default:
                    icon = null;
                    break;
            }
        } else icon = null;

        // Nothing is shown unless title and text are non-empty and history mode is not NONE. A
        // null lastEventId gives every event its own notification. A device id makes a newer event
        // for that device replace the older one: imei 7 gives id 107. The cast keeps only the low
        // 32 bits of the imei. An alarm sound is requested only when needPlayAlarmService is
        // exactly "1", and null counts as no.
        if(!TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(text)) {

            // отображаем уведомление только если включена история
            if(app.getSettings().getHistoryMode() != HistoryMode.NONE) {
                // Если история собирается по всем ТС - id не задаём, иначе используем id ТС
                Integer lastEventId = app.getSettings().getHistoryMode() == HistoryMode.ALL || TextUtils.isEmpty(imei) ? null : (int) Long.parseLong(imei);
                // отображаем уведомление
                showNotification(
                        lastEventId,
                        title,
                        text,
                        icon,
                        "1".equals(needPlayAlarmService),
                        deviceIntent,
                        context
                );
            }
        }
    }

    /**
     * Checks whether this application is among the enabled notification listeners
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        // A failure while reading the setting is logged and reported as false, and a missing
        // setting also gives false.
        boolean result = false;
        try {
            String flat = Settings.Secure.getString(
                    context.getContentResolver(),
                    "enabled_notification_listeners");
            final String packageName = context.getPackageName();
            if (flat != null) {
                // A plain substring test against the listener list stored in the secure setting.
                result = flat.contains(packageName);
            }
        } catch (Exception ex) {
            Timber.e(ex.toString());
        }
        return result;
    }
}
