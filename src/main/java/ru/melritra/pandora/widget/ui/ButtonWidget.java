/*
 * Builds the one-button control widget for a configured device. It reads the device id, alpha and
 * theme saved for this widget id and paints the background. It then lets the base class show its
 * login prompt, and stops there if that call returns false. Otherwise it pulls the device's status
 * and in-progress flag from the shared DeviceStateStore. From these it draws a state icon, a
 * start/stop key whose tap broadcasts a command to WidgetCommandReceiver, and a progress spinner.
 * The RemoteViews are pushed to the host once, at the end.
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

public class ButtonWidget extends BaseWidget {
    @Override
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        super.updateWidget(context, appWidgetManager, appWidgetId);

        long deviceId = WidgetConfigureActivity.getDeviceId(context, appWidgetId);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_color_control);

        int alpha = WidgetConfigureActivity.getAlpha(context, appWidgetId);
        boolean dark = WidgetConfigureActivity.isDarkTheme(context, appWidgetId);
        // Dark theme uses grey 96,96,96 and light theme uses white, both with the saved alpha, so
        // alpha 128 gives a half-transparent background.
        views.setInt(R.id.root, "setBackgroundColor", dark ? Color.argb(alpha, 96, 96, 96) : Color.argb(alpha, 255, 255, 255));

        // On false the method returns before any device data is drawn, leaving the views to
        // whatever the base class did.
        if (!showLoginPromptIfNeeded(appWidgetManager, context, appWidgetId, views)) return;

        DeviceStateStore sg = DeviceStateStore.getInstance(context);
        LentaItem lentaItem = null;
        if(sg.getLastEvents()!=null)
            lentaItem = sg.getLastEvents().get(deviceId);

        AlarmStatus status = null;
        if(sg.getStatuses()!=null)
            status = sg.getStatuses().get(deviceId);

        views.setTextViewText(R.id.title, sg.getDeviceName(deviceId));
        views.setTextColor(R.id.title, ContextCompat.getColor(context, dark ? android.R.color.white : R.color.text_color));

        if(status != null) {
            AlarmStatusState statusState = status.getAlarmStatusState();

            int icon = R.drawable.ic_online;
            // The online icon needs both the device to report online and the phone to have a
            // connection; either failing shows offline.
            if(!(status.isOnline() && ConnectivityChecker.isConnected(context)))
                icon = R.drawable.ic_offline;
            views.setImageViewResource(R.id.state, icon);

            // Evacuation and motion icons replace the connectivity icon set just above, and
            // evacuation wins when both are flagged.
            if(status.isEvaq())
                views.setImageViewResource(R.id.state, R.drawable.ic_evaq_24dp);
            else if(status.isMove())
                views.setImageViewResource(R.id.state, R.drawable.ic_ic_car_speed_24dp);

            // The key shows stop while the engine runs and play otherwise, matching the command
            // chosen below.
            int smallStartDrawable = statusState.isB_engine() ? R.drawable.ic_stop_black_24dp : R.drawable.ic_play_arrow_black_24dp;
            views.setImageViewResource(R.id.key, smallStartDrawable);

            Intent intent = new Intent(context, WidgetCommandReceiver.class);
            // command 4 starts the engine, 8 stops it
            int smallStartCommand = statusState.isB_engine() ? 8 : 4;
            intent.putExtra("ru.melritra.toyotares.COMMAND_ID_EXTRA", smallStartCommand);
            intent.putExtra("ru.melritra.toyotares.DEVICE_ID_EXTRA", deviceId);

            // The widget id is the request code, so each widget keeps its own PendingIntent;
            // FLAG_UPDATE_CURRENT rewrites the extras of an existing one with the current command
            // and device.
            views.setOnClickPendingIntent(R.id.key,
                    PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        // The map holds boxed Booleans, so the entry is null-checked before unboxing; no entry
        // counts as no command running.
        boolean commandInProgress = sg.getCommandsInProgress().get(deviceId)!=null ? sg.getCommandsInProgress().get(deviceId) : false;
        // While a command runs the key is dimmed to 153 of 255 and the spinner shown; otherwise
        // the key is fully opaque and the spinner removed from layout.
        views.setInt(R.id.key, "setAlpha", commandInProgress ? 153 : 255);
        views.setViewVisibility(R.id.progress, commandInProgress ? View.VISIBLE : View.GONE);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
