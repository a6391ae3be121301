/*
 * Base app-widget provider that paints each widget's RemoteViews from the cached per-device state
 * and keeps a repeating refresh alarm alive while widgets exist. Broadcasts handled in onReceive
 * set or clear the updating flag and repaint every widget of the receiving class through
 * updateWidgets. fillViews reads that flag to swap the refresh icon for a progress view. onEnabled
 * and onUpdate schedule the alarm and request data, while onDisabled cancels the alarm and clears
 * the store only when none of the six widget classes has an instance left.
 */
package ru.melritra.pandora.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.Gson;

import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.AlarmStatusState;
import ru.melritra.pandora.model.domains.types.TankStatus;
import ru.melritra.pandora.receivers.WidgetUpdatesDataReceiver;
import ru.melritra.pandora.ui.LoginActivity_;
import ru.melritra.pandora.widget.ui.ButtonWidget;
import ru.melritra.pandora.widget.ui.IconWidget;
import ru.melritra.pandora.widget.ui.MapWidget;
import ru.melritra.pandora.widget.ui.SingleMapWidget;
import ru.melritra.pandora.widget.ui.SingleWidget;
import ru.melritra.pandora.widget.ui.WebastoWidget;
import ru.melritra.pandora.widget.ui.WidgetConfigureActivity;

import unnamed.BroadcastUtils;
import unnamed.ConnectivityChecker;
import unnamed.DeviceStateStore;
import unnamed.FuelLevelSource;
import unnamed.FuelUnit;
import unnamed.LentaEventAlarms;
import unnamed.LocalizedStrings;
import unnamed.TimeUtils;
import unnamed.VehicleType;
import unnamed.WidgetLayoutUpdater;

import timber.log.Timber;

public class BaseWidget extends AppWidgetProvider {

    /**
     * True between the start-updating and complete-updating broadcasts; fillViews reads it to show
     * the progress view instead of the refresh icon. It is a plain instance field and is not saved
     * anywhere.
     */
    protected boolean updating;
    protected Gson     statusHolder = new Gson();

    /**
     * Flags set by applyEvent. They are renewed at each fillViews call, so they reflect only the
     * event of the widget being painted.
     */
    protected LentaEventAlarms alarmFlags = new LentaEventAlarms();

    /**
     * onEnabled and onUpdate call this right after scheduling the alarm, so a data request goes
     * out as soon as widgets appear or are updated.
     */
    private void sendUpdateRequest(Context context){
        final Intent intent = new Intent("ru.melritra.toyotares.GET_UPDATES_WIDGET_ACTION");
        BroadcastUtils.sendBroadcastCompat(context, intent);
    }

    /**
     * A failure on one id is logged and does not stop the remaining widgets from being repainted.
     */
    private void updateWidgets(Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            try {
                updateWidget(context, appWidgetManager, appWidgetId);

            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Paints the views shared by all widgets from the device chosen in this widget's
     * configuration: background, name and layout first, then icons, readings and header colour if
     * a status is cached, then theme colours, click targets and the refresh/progress toggle.
     * Status-driven views are left untouched when the store has no status for the device.
     */
    public void fillViews(Context context, int appWidgetId, RemoteViews view){

        DeviceStateStore stateStore = DeviceStateStore.getInstance(context);
        long mDeviceID = WidgetConfigureActivity.loadDeviceIdPref(context, appWidgetId);
        VehicleType vt = WidgetConfigureActivity.loadVehicleTypePref(context, appWidgetId);

        int alpha = WidgetConfigureActivity.loadAlphaPref(context, appWidgetId);
        boolean isDarkTheme = WidgetConfigureActivity.loadDarkThemePref(context, appWidgetId);
        // The same grey level goes into all three channels, for example alpha 128 with the dark
        // theme gives argb(128, 96, 96, 96), a half-transparent dark grey, and the light theme
        // gives white.
        int color = isDarkTheme ? 96 : 255;
        view.setInt(R.id.background, "setBackgroundColor", Color.argb(alpha, color, color, color));
        view.setTextViewText(R.id.alarmName, stateStore.getDeviceName(mDeviceID));
        WidgetLayoutUpdater.setVehicleLayout(view, vt);

        // Either map may be null, and a device with no entry yields null; a null event skips the
        // flag update, and a null status skips the whole sensor and reading section.
        LentaItem lentaItem = stateStore.getLentaEvents() != null ? stateStore.getLentaEvents().get(mDeviceID) : null;
        AlarmStatus status = stateStore.getAlarmStatuses() != null ? stateStore.getAlarmStatuses().get(mDeviceID) : null;

        boolean hasAlarm = false;
        alarmFlags = new LentaEventAlarms();

        // Only feed items of type 0 are read as alarm events. They set the flags and may mark the
        // header as alerting.
        if (lentaItem != null && lentaItem.getType().intValue() == 0) {
            alarmFlags.applyEvent(lentaItem.getObj());
            hasAlarm = PandoraConstants.isAlertEvent(lentaItem.getObj().getEventid1(), lentaItem.getObj().getEventid2());
        }

        if (status != null) {

            AlarmStatusState alarmState = status.getAlarmStatusState();
            // The bitwise OR keeps an alert already found in the feed event, so the status alarm
            // bit can turn the header red but never clear it.
            hasAlarm = hasAlarm | alarmState.isB_alarm();

            WidgetLayoutUpdater.setHeadlightIcon(view, alarmState.isB_locked(), alarmState.isB_active_secure(), vt);
            WidgetLayoutUpdater.setRemoteStartIcon(view, alarmState.isB_brakes(), alarmFlags.isBrakeAlarm, vt);
            WidgetLayoutUpdater.setIndicatorVisibility(view, alarmState.isB_handbrake(), vt);
            WidgetLayoutUpdater.setAuxButtonIcon(view, alarmState.isB_ignition(), alarmFlags.isIgnitionAlarm, vt);

            WidgetLayoutUpdater.setFrontLeftIcon(view, alarmState.isB_door_front_right(), alarmFlags.isFrontRightDoorAlarm, vt);
            WidgetLayoutUpdater.setFrontRightIcon(view, alarmState.isB_door_front_left(), alarmFlags.isFrontLeftDoorAlarm, vt);
            WidgetLayoutUpdater.setRearLeftIcon(view, alarmState.isB_door_back_right(), alarmFlags.isBackRightDoorAlarm, vt);
            WidgetLayoutUpdater.setRearRightIcon(view, alarmState.isB_door_back_left(), alarmFlags.isBackLeftDoorAlarm, vt);
            WidgetLayoutUpdater.setStatusIcon(view, alarmState.isB_hood(), alarmFlags.isHoodAlarm, vt);
            WidgetLayoutUpdater.setAuxIcon(view, alarmFlags.isMovingSensAlarm, vt);
            // The three conditions are: engine bit set with the immo bit clear; an engine-stop
            // event or the immo bit; and hood open or a hood alarm.
            WidgetLayoutUpdater.setLockIcon(view,
                    alarmState.isB_engine() && !alarmState.isB_immo(),
                    alarmFlags.isEngineStopEvent || alarmState.isB_immo(),
                    alarmState.isB_hood() || alarmFlags.isHoodAlarm,
                    vt);
            WidgetLayoutUpdater.setPanelIcon(view, alarmState.isB_trunk(), alarmFlags.isTrunkAlarm, vt);
            WidgetLayoutUpdater.setMainIcon(view, alarmFlags.isAngleSensAlarm, vt);

            WidgetLayoutUpdater.setEngineIcon(view, alarmState.isB_ext_sensor_main_zone(), alarmState.isB_ext_sensor_alert_zone(),
                                              alarmFlags.isExtSensorMainZoneAlarm, alarmFlags.isExtSensorAlertZoneAlarm, vt);
            WidgetLayoutUpdater.setTrunkIcon(view, alarmState.isB_sensor_main_zone(), alarmState.isB_sensor_alert_zone(),
                                             alarmFlags.isSensorMainZoneAlarm, alarmFlags.isSensorAlertZoneAlarm, vt);

            // Device time is in seconds, hence the multiply by 1000; this text may be replaced at
            // the end of fillViews by the cached online time.
            view.setTextViewText(R.id.time, TimeUtils.formatDate(status.getDtime() * 1000L, "HH:mm", true));
            // A missing voltage prints as 0.0; String.format uses the default locale, so the
            // decimal separator can be a comma.
            view.setTextViewText(R.id.voltage, String.format("%.1f",
                                                             status.getVoltage() != null ? status.getVoltage() : 0));

            // The litre label comes from a string resource only for LITERS; any other unit shows a
            // percent sign.
            String tankText = DeviceStateStore.getInstance(context).getFuelUnit(mDeviceID) == FuelUnit.LITERS ?
                    context.getString(R.string.key29) : "%";

            // Each tank value is cut to an int before adding, so tanks of 30.7 and 12.2 give 30 +
            // 12 = 42; with no tanks the sum stays 0.
            Integer fuel = 0;

            if (status.getTanks() != null && status.getTanks().size() > 0) {
                for (TankStatus tankStatus : status.getTanks()) {
                    fuel += tankStatus.getVal().intValue();
                }
            }

            // The CAN source shows the device's own fuel value; any other source uses the tank
            // sum, and DISABLED hides the whole fuel stand on the next line.
            Integer finalFuel = (DeviceStateStore.getInstance(context).getFuelLevelSource(mDeviceID) == FuelLevelSource.CAN ?
                    status.getFuel() : fuel);

            view.setViewVisibility(R.id.fuelStand, DeviceStateStore.getInstance(context).getFuelLevelSource(mDeviceID) != FuelLevelSource.DISABLED ? View.VISIBLE : View.GONE);
            view.setTextViewText(R.id.tankVal, String.format("%d %s", finalFuel, tankText));

            StringBuilder internalTemp = new StringBuilder();

            // For every temperature, -128 counts as no reading just like null, and each reading
            // also needs its per-device display switch on.
            if (status.getEngine_temp() != null && status.getEngine_temp() != -128
                && DeviceStateStore.getInstance(context).isEngineTempEnabled(mDeviceID)) {
                internalTemp.append(String.format("E %d°C", status.getEngine_temp()));
            }

            if (status.getCabin_temp() != null && status.getCabin_temp() != -128
                && DeviceStateStore.getInstance(context).isCabinTempEnabled(mDeviceID)) {
                // The separator appears only when the engine part was written, giving for example
                // "E 90°C | In 21°C", or just "In 21°C".
                if (internalTemp.length() > 0) internalTemp.append(" | ");
                internalTemp.append(String.format("In %d°C", status.getCabin_temp()));
            }

            view.setTextViewText(R.id.tempE, internalTemp.toString());

            // The outdoor reading has its own row, which is hidden as a whole when the reading is
            // absent or switched off.
            if (status.getOut_temp() != null && status.getOut_temp() != -128
                && DeviceStateStore.getInstance(context).isOutTempEnabled(mDeviceID)) {


                view.setTextViewText(R.id.tempOut, String.format("%d°C",
                                                                 status.getOut_temp()));
                view.setViewVisibility(R.id.onlineOut, View.VISIBLE);
            } else {
                view.setViewVisibility(R.id.onlineOut, View.GONE);
            }

            // The currency label is looked up by the lower-cased currency code through a format
            // key; with no balance the field shows a dash.
            view.setTextViewText(R.id.balance, status.getBalance() != null ?
                                                String.format("%.1f %s",
                                                              status.getBalance().getValue(),
                                                              LocalizedStrings.getFormattedString("cur_%s_label", new Object[]{status.getBalance().getCur().toLowerCase()}, context)) :
                                                "-");

            // The header turns red when either the feed event is an alert or the status alarm bit
            // is set, and is transparent otherwise.
            view.setInt(R.id.topPanel, "setBackgroundColor",
                        hasAlarm ?
                                ContextCompat.getColor(context, R.color.colorAlertRed) :
                                Color.TRANSPARENT);
            view.setImageViewResource(R.id.alarmIcon,
                                      status.isOnline() && ConnectivityChecker.isNetworkAvailable(context) ?
                                      R.drawable.ic_alarm_online_cross : R.drawable.ic_alarm_online_check);
            // Evacuation takes priority over movement, and either one replaces the online icon
            // chosen just above.
            if (status.isEvaq()) view.setImageViewResource(R.id.alarmIcon, R.drawable.ic_evaq);
            else if (status.isMove()) view.setImageViewResource(R.id.alarmIcon, R.drawable.ic_move);

        }

        // Text colours and icons are set outside the status block, so the theme applies even
        // before any status has been cached.
        view.setTextColor(R.id.alarmName, ContextCompat.getColor(context, isDarkTheme ? android.R.color.white : R.color.color_on_summary));
        view.setTextColor(R.id.time, ContextCompat.getColor(context, isDarkTheme ? android.R.color.white : R.color.color_on_summary));
        view.setTextColor(R.id.textView2, ContextCompat.getColor(context, isDarkTheme ? android.R.color.white : R.color.color_on_summary));
        view.setTextColor(R.id.voltage, ContextCompat.getColor(context, isDarkTheme ? android.R.color.white : R.color.color_on_summary));
        view.setTextColor(R.id.tankVal, ContextCompat.getColor(context, isDarkTheme ? android.R.color.white : R.color.color_on_summary));
        view.setTextColor(R.id.tempE, ContextCompat.getColor(context, isDarkTheme ? android.R.color.white : R.color.color_on_summary));
        view.setTextColor(R.id.tempOut, ContextCompat.getColor(context, isDarkTheme ? android.R.color.white : R.color.color_on_summary));
        view.setTextColor(R.id.balance, ContextCompat.getColor(context, isDarkTheme ? android.R.color.white : R.color.color_on_summary));

        view.setImageViewResource(R.id.voltageIcon, isDarkTheme ? R.drawable.ic_battery_white : R.drawable.ic_battery);
        view.setImageViewResource(R.id.tempEIcon, isDarkTheme ? R.drawable.ic_temperature_white : R.drawable.ic_temperature);
        view.setImageViewResource(R.id.tempOutIcon, isDarkTheme ? R.drawable.ic_temperature_out_white : R.drawable.ic_temperature_out);
        view.setImageViewResource(R.id.balanceIcon, isDarkTheme ? R.drawable.ic_cash_white : R.drawable.ic_cash);
        view.setImageViewResource(R.id.refresh, isDarkTheme ? R.drawable.ic_fuel_white : R.drawable.ic_fuel);
        view.setImageViewResource(R.id.watchIcon, isDarkTheme ? R.drawable.ic_clock_white : R.drawable.ic_clock);

        // The request code is the widget id, so each widget gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT puts the current device id into it. Without a token or a configured
        // device this click target is not set.
        if (!TextUtils.isEmpty(stateStore.getSession().getToken()) && mDeviceID > 0) {

            final Intent intent = LoginActivity_.intent(context).get();
            // With these flags an existing login activity at the top receives the new intent
            // instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("ru.melritra.toyotares.DEVICE_ID_EXTRA", mDeviceID);
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId,
                                                                          intent, PendingIntent.FLAG_UPDATE_CURRENT);

            view.setOnClickPendingIntent(R.id.actions, pendingIntent);
        }

        // All three targets send the same explicit broadcast to the data receiver that the
        // repeating alarm also fires. The per-widget request code keeps each widget's intent
        // separate.
        view.setOnClickPendingIntent(R.id.progress, PendingIntent.getBroadcast(context, appWidgetId, new Intent(context, WidgetUpdatesDataReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
        view.setOnClickPendingIntent(R.id.refresh, PendingIntent.getBroadcast(context, appWidgetId, new Intent(context, WidgetUpdatesDataReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
        view.setOnClickPendingIntent(2131296383, PendingIntent.getBroadcast(context, appWidgetId, new Intent(context, WidgetUpdatesDataReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));

        Timber.d(String.format("%d: %b", appWidgetId, stateStore.isLoaded()));

        // Exactly one of refresh and progress is visible, chosen by the updating flag.
        view.setViewVisibility(R.id.refresh, updating ? View.GONE : View.VISIBLE);
        view.setViewVisibility(R.id.progress, updating ? View.VISIBLE : View.GONE);

        // A cached online time for the device overrides the status time written earlier; it is
        // also in seconds, converted to milliseconds.
        if (stateStore.getOnlineTimes() != null && stateStore.getOnlineTimes().containsKey(mDeviceID)) {
            view.setTextViewText(R.id.time, TimeUtils.formatDate(
                    stateStore.getOnlineTimes().get(mDeviceID).getOnlined() * 1000L, "HH:mm", true));
        }
    }

    /**
     * This class only logs the id here, so updateWidgets and onAppWidgetOptionsChanged repaint
     * nothing unless a subclass overrides this method.
     */
    public void updateWidget(Context context, final AppWidgetManager appWidgetManager, int appWidgetId) {
        Timber.i("updateWidget ID:" + appWidgetId, new Object[0]);
    }

    /**
     * Returns true when a session token exists and a device is configured. Otherwise it shows a
     * login message whose tap opens the login screen, pushes the views to the manager itself and
     * returns false.
     */
    public boolean showLoginPromptIfNeeded(final AppWidgetManager appWidgetManager, final Context context, int widgetId, @NonNull RemoteViews view) {

        final long deviceId = WidgetConfigureActivity.loadDeviceIdPref(context, widgetId);
        DeviceStateStore stateStore = DeviceStateStore.getInstance(context);
        // Both visibilities are reset first, so a widget that showed the login message before
        // returns to its normal content once logged in.
        view.setViewVisibility(R.id.message, View.GONE);
        view.setViewVisibility(2131297119, View.VISIBLE);

        if (TextUtils.isEmpty(stateStore.getSession().getToken()) || deviceId <= 0) {
            view.setViewVisibility(2131297119, View.GONE);
            view.setViewVisibility(R.id.message, View.VISIBLE);
            view.setTextViewText(R.id.message, context.getString(R.string.msg_widget_need_login));

            final Intent intent = LoginActivity_.intent(context).get();
            // With flags 0 an existing PendingIntent for the same widget id and intent is returned
            // unchanged.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                                                                    widgetId, intent, 0);
            view.setOnClickPendingIntent(R.id.message, pendingIntent);
            appWidgetManager.updateAppWidget(widgetId, view);
            return false;
        }
        return true;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int widgetId, Bundle varaibles) {
        // Size or option changes repaint the widget; any exception here is dropped without
        // logging.
        try {
            updateWidget(context, appWidgetManager, widgetId);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Each removed widget's saved configuration is deleted by its id.
        for (int appWidgetId : appWidgetIds) {
            WidgetConfigureActivity.deleteWidgetPrefs(context, appWidgetId);
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        final ComponentName widgetIc = new ComponentName(context.getPackageName(), IconWidget.class.getName());
        final ComponentName widget2e = new ComponentName(context.getPackageName(), SingleWidget.class.getName());
        final ComponentName widgetMp = new ComponentName(context.getPackageName(), MapWidget.class.getName());
        final ComponentName widgetBn = new ComponentName(context.getPackageName(), ButtonWidget.class.getName());
        final ComponentName widgetWb = new ComponentName(context.getPackageName(), WebastoWidget.class.getName());
        final ComponentName widgetMapSingle = new ComponentName(context.getPackageName(), SingleMapWidget.class.getName());
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        int[] ic = mgr.getAppWidgetIds(widgetIc);
        int[] e2 = mgr.getAppWidgetIds(widget2e);
        int[] mp = mgr.getAppWidgetIds(widgetMp);
        int[] bn = mgr.getAppWidgetIds(widgetBn);
        int[] wb = mgr.getAppWidgetIds(widgetWb);
        int[] map = mgr.getAppWidgetIds(widgetMapSingle);

        // onDisabled fires per provider class, so the store is cleared and the alarm cancelled
        // only when no instance of any of the six widget classes remains.
        if (ic.length == 0 && e2.length == 0 && mp.length == 0 && bn.length == 0 && wb.length == 0 && map.length == 0) {
            DeviceStateStore.getInstance(context).clear();
            WidgetUpdateScheduler.getInstance(context.getApplicationContext()).cancelUpdates();
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        WidgetUpdateScheduler.getInstance(context.getApplicationContext()).scheduleUpdates();
        sendUpdateRequest(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The ids come from the runtime class, so each subclass repaints only its own widgets.
        final ComponentName widgetAp = new ComponentName(context.getPackageName(), getClass().getName());
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetAp);

        // The three actions differ only in the flag: start sets updating, complete clears it, and
        // a plain update leaves it. Each repaints only when this class has widgets.
        if (intent.getAction().equals("ru.melritra.toyotares.START_UPDATING_WIDGET_ACTION")) {
            if (appWidgetIds.length > 0) {
                updating = true;
                updateWidgets(context, appWidgetManager, appWidgetIds);
            }
        }

        if (intent.getAction().equals("ru.melritra.toyotares.COMPLETE_UPDATING_WIDGET_ACTION")) {
            if (appWidgetIds.length > 0) {
                updating = false;
                updateWidgets(context, appWidgetManager, appWidgetIds);
            }
        }

        if (intent.getAction().equals("ru.melritra.toyotares.UPDATE_WIDGET_ACTION")) {
            if (appWidgetIds.length > 0) {
                updateWidgets(context, appWidgetManager, appWidgetIds);
            }
        }

        // Passing the intent on lets the base provider dispatch the standard callbacks such as
        // onUpdate, onDeleted, onEnabled and onDisabled.
        super.onReceive(context, intent);
    }

    @Override  // called at first at creating and on updating
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // scheduleUpdates cancels and re-sets the alarm starting now, so every onUpdate restarts
        // the two-minute cycle before requesting data.
        WidgetUpdateScheduler.getInstance(context.getApplicationContext()).scheduleUpdates();
        sendUpdateRequest(context);
    }
}
