/*
 * Renders one home-screen widget for the device stored against its widget id. It draws the
 * background, device name, status icon and a tappable engine toggle from the shared
 * DeviceStateStore caches, then pushes them with AppWidgetManager. Theme, alpha and device id come
 * from the per-widget preferences kept by WidgetConfigureActivity. Tapping the engine icon
 * broadcasts a command id and the device id to WidgetCommandReceiver. While the device's
 * active-state flag is set, the toggle is dimmed and a loading view is shown.
 */
package ru.melritra.pandora.widget.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.AlarmStatusState;
import ru.melritra.pandora.receivers.WidgetCommandReceiver;
import ru.melritra.pandora.widget.BaseWidget;

import unnamed.ConnectivityChecker;
import unnamed.DeviceStateStore;

public class WebastoWidget extends BaseWidget {

    @Override
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        super.updateWidget(context, appWidgetManager, appWidgetId);
        long deviceId = WidgetConfigureActivity.getDeviceId(context, appWidgetId);

        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.web_widget);
        int alpha = WidgetConfigureActivity.getAlpha(context, appWidgetId);
        boolean isDark = WidgetConfigureActivity.isDarkTheme(context, appWidgetId);
        // Alpha is the stored 0..255 value, which is 255 when the widget was never configured, so
        // the background is opaque white or grey by default and grows more see-through as the
        // configured transparency rises.
        widgetView.setInt(R.id.root, "setBackgroundColor", (isDark)
                ? Color.argb(alpha, 96, 96, 96)
                : Color.argb(alpha, 255, 255, 255)
        );

        // When the check returns false the method stops here, so none of the device views below
        // are filled in and this method does not call updateAppWidget.
        if (!showLoginPromptIfNeeded(appWidgetManager, context, appWidgetId, widgetView)) {
            return;
        }

        DeviceStateStore deviceStateStore = DeviceStateStore.getInstance(context);

        // Either cache may be null or may lack this id, for example -1 before configuration. In
        // that case the status views keep their layout defaults and only the name is set.
        LentaItem lentaItem = null;
        if (deviceStateStore.getLentaItems() != null) {
            lentaItem = deviceStateStore.getLentaItems().get(deviceId);
        }
        AlarmStatus alarmStatus = null;
        if (deviceStateStore.getAlarmStatuses() != null) {
            alarmStatus = deviceStateStore.getAlarmStatuses().get(deviceId);
        }

        widgetView.setTextViewText(R.id.deviceName, deviceStateStore.getDeviceName(deviceId));
        widgetView.setTextColor(R.id.deviceName, ContextCompat.getColor(context, isDark? android.R.color.white:R.color.colorPrimary));
        if (alarmStatus != null) {
            AlarmStatusState state = alarmStatus.getAlarmStatusState();
            // The icon shows online only when the device reports itself online and the phone has a
            // connection. An evacuation flag then replaces this icon, and a move flag replaces it
            // when there is no evacuation.
            Integer iconStatusRes = (alarmStatus.isOnline() && ConnectivityChecker.isOnline(context))
                    ? R.drawable.icon_status_online
                    : R.drawable.icon_status_offline;
            widgetView.setImageViewResource(R.id.deviceIcon, iconStatusRes);

            if (alarmStatus.isEvaq()) {
                iconStatusRes = R.drawable.evac;
                widgetView.setImageViewResource(R.id.deviceIcon, iconStatusRes);
            } else if (alarmStatus.isMove()) {
                iconStatusRes = R.drawable.move;
                widgetView.setImageViewResource(R.id.deviceIcon, iconStatusRes);
            }

            widgetView.setImageViewResource(R.id.engine, state.isB_temp()
                            ? R.drawable.icon_on
                            : R.drawable.icon_off
            );

            Intent intentEng = new Intent(context, WidgetCommandReceiver.class);
            // The command id flips with the current engine state: 22 is sent when isB_temp() is
            // true and 21 otherwise, so each tap asks for the opposite of what is shown.
            intentEng.putExtra("ru.melritra.toyotares.COMMAND_ID_EXTRA", state.isB_temp() ? 22 : 21);
            intentEng.putExtra("ru.melritra.toyotares.DEVICE_ID_EXTRA", deviceId);
            // Using the widget id as the request code keeps one PendingIntent per widget, because
            // intents that differ only in extras would otherwise match. FLAG_UPDATE_CURRENT
            // replaces the extras of an existing one with the ones just set.
            PendingIntent pendingIntentEng = PendingIntent.getBroadcast(context
                    , appWidgetId
                    , intentEng
                    , PendingIntent.FLAG_UPDATE_CURRENT);

            widgetView.setOnClickPendingIntent(R.id.engine, pendingIntentEng);
        }

        boolean ang = false;
        // A missing entry counts as not active.
        if (deviceStateStore.getActiveStates().get(deviceId) != null) {
            ang = deviceStateStore.getActiveStates().get(deviceId);
        }

        // While the active flag is true the toggle is drawn at 153/255, about 60% opacity, and the
        // loading view becomes visible.
        widgetView.setInt(R.id.engine, "setAlpha", ang
                ? 153
                : 255);

        widgetView.setViewVisibility(R.id.loading, ang? View.VISIBLE: View.GONE);

        appWidgetManager.updateAppWidget(appWidgetId, widgetView);

    }

}
