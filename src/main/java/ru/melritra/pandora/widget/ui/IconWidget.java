/*
 * Builds the icon widget for one device from DeviceStateStore: its name, a connectivity or motion
 * state icon, and an event icon. The event icon comes from the device's last feed item when one
 * exists, otherwise from the lock flag in its status. When a session id and a positive stored
 * device id exist, tapping the event icon opens the login activity for that device. No login
 * prompt check runs before the views are filled.
 */
package ru.melritra.pandora.widget.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.AlarmStatusState;
import ru.melritra.pandora.ui.LoginActivity_;
import ru.melritra.pandora.widget.BaseWidget;

import unnamed.ConnectivityChecker;
import unnamed.DeviceStateStore;
import unnamed.EventResources;
import unnamed.RuleResources;

public class IconWidget extends BaseWidget {
    @Override
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        super.updateWidget(context, appWidgetManager, appWidgetId);

        long deviceId = WidgetConfigureActivity.getDeviceId(context, appWidgetId);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_icon_control);

        DeviceStateStore sg = DeviceStateStore.getInstance(context);

        LentaItem lentaItem = null;
        if (sg.getLastEvents() != null)
            lentaItem = sg.getLastEvents().get(deviceId);

        AlarmStatus status = null;
        if (sg.getStatuses() != null)
            status = sg.getStatuses().get(deviceId);

        views.setTextViewText(R.id.title, sg.getDeviceName(deviceId));

        if (lentaItem != null) {
            int eventIconRes=0;
            // Feed type 0 takes its icon from event resources; every other type takes it from rule
            // resources.
            if(lentaItem.getType()==0) {
                eventIconRes = EventResources.getMapEventIcon(lentaItem.getObj(), context);
            } else {
                eventIconRes = RuleResources.getMapRuleIcon(lentaItem.getObj(), context);
            }

            // A result of 0 means no drawable was found, so a generic device-info icon is used
            // instead.
            if(eventIconRes==0)
                eventIconRes = R.drawable.ic_device_info_24dp;

            views.setImageViewResource(R.id.event_icon, eventIconRes);
        }

        if(status != null) {
            AlarmStatusState statusState = status.getAlarmStatusState();

            int icon = R.drawable.ic_online;
            // Online only when the device reports online and the phone is connected.
            if(!(status.isOnline() && ConnectivityChecker.isConnected(context)))
                icon = R.drawable.ic_offline;
            views.setImageViewResource(R.id.state, icon);

            if(status.isEvaq())
                views.setImageViewResource(R.id.state, R.drawable.ic_evaq_24dp);
            else if(status.isMove())
                views.setImageViewResource(R.id.state, R.drawable.ic_ic_car_speed_24dp);

            // The lock-state icon is applied only when no feed item set the event icon above, so
            // it never overrides a feed icon.
            if(lentaItem==null) {
                int eventIconRes = statusState.isB_locked() ? R.drawable.ic_exit_to_app_black : R.drawable.ic_input_black;
                views.setImageViewResource(R.id.event_icon, eventIconRes);
            }
        }

        // Both a non-empty session id and a positive device id are required; without them the
        // event icon gets no click action.
        if (!TextUtils.isEmpty(sg.getSettings().getSessionId()) && sg.getSettings().getDeviceId() > 0) {
            Intent intent = LoginActivity_.intent(context).get();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The device passed on is the one stored in settings, which may differ from this
            // widget's configured deviceId.
            intent.putExtra("ru.melritra.toyotares.DEVICE_ID_EXTRA", sg.getSettings().getDeviceId());
            // Using the widget id as request code keeps one PendingIntent per widget, refreshed in
            // place by FLAG_UPDATE_CURRENT.
            views.setOnClickPendingIntent(R.id.event_icon,
                    PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
