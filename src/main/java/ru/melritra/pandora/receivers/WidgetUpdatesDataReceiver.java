/*
 * Refreshes widget state from the server, but only when at least one of six widget types is placed
 * and a token is stored. An updating flag in the shared DeviceStateStore lets one request run at a
 * time: it is set before the request and reset at the end of both the success and the failure
 * path. A successful result updates the stored feed items, statuses and movement modes. It then
 * clears pending commands that the server reported or that are older than 40 s. Both paths
 * broadcast the complete-updating and update-widget actions.
 */
package ru.melritra.pandora.receivers;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.model.domains.json.UpdatesResult;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.widget.ui.ButtonWidget;
import ru.melritra.pandora.widget.ui.IconWidget;
import ru.melritra.pandora.widget.ui.MapWidget;
import ru.melritra.pandora.widget.ui.SingleMapWidget;
import ru.melritra.pandora.widget.ui.SingleWidget;
import ru.melritra.pandora.widget.ui.WebastoWidget;

import unnamed.BroadcastUtils;
import unnamed.DeviceStateStore;
import unnamed.LentaItemUtils;
import unnamed.VehicleMode;

public class WidgetUpdatesDataReceiver extends BroadcastReceiver {
    /**
     * Holds the update request; both result paths clear it.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Resetting the flag first lets the next broadcast start a new request after this failure.
     */
    private void onUpdateFailed(DeviceStateStore state, Context context, Throwable error) throws Exception {
        state.setUpdating(false);
        BroadcastUtils.sendBroadcastCompat(context, new Intent("ru.melritra.toyotares.COMPLETE_UPDATING_WIDGET_ACTION"));
        BroadcastUtils.sendBroadcastCompat(context, new Intent("ru.melritra.toyotares.UPDATE_WIDGET_ACTION"));

        subscriptions.clear();
    }

    private void applyUpdates(DeviceStateStore state, Context context, UpdatesResult updates) throws Exception {
        try {
            state.setTimestamp(updates.getTs());

            if (updates.getLenta() != null && updates.getLenta().size() > 0) {
                for (LentaItem item : updates.getLenta()) {
                    // The helper is given the whole list and this item's device id, so a device's
                    // stored entry is whatever item it picks for that id, written once per item of
                    // that device.
                    LentaItem lastUpdatedItem = LentaItemUtils.findDeviceItem(updates.getLenta(), item.getObj().getDev_id());
                    if (lastUpdatedItem != null) {
                        state.getLentaItems().remove(item.getObj().getDev_id());
                        state.getLentaItems().put(item.getObj().getDev_id(), lastUpdatedItem);
                    }
                }
            }
            if (updates.getStats() != null && updates.getStats().size() > 0) {
                for (Map.Entry<Long, AlarmStatus> stat : updates.getStats().entrySet()) {
                    // Null statuses are skipped, keeping the device's previous status and mode.
                    if (stat.getValue() != null) {
                        state.getStatuses().remove(stat.getKey());
                        state.getStatuses().put(stat.getKey(), stat.getValue());
                        VehicleMode mode = LentaItemUtils.getMovementState(stat.getValue());
                        // Modes are compared with !=, so by reference, and rewritten only when
                        // they differ.
                        if (state.getMovementStates().get(stat.getKey()) != mode) {
                            state.getMovementStates().remove(stat.getKey());
                            state.getMovementStates().put(stat.getKey(), mode);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // errors while applying updates are ignored, the cleanup below still runs
        } finally {
            // This finally block runs whether applying succeeded or an exception was swallowed, so
            // the cleanup, the broadcasts and the flag reset still happen; stored times are
            // replaced only by a non-empty time map.
            if (updates.getTime() != null && updates.getTime().size() > 0) {
                if (updates.getTime() != null && updates.getTime().size() > 0)
                    state.setTimes(updates.getTime());
            }
            // Each device id in the ucr map has its pending mark and last command time cleared;
            // the map's values are not read.
            if (updates.getUcr() != null && updates.getUcr().size() > 0) {
                for (Map.Entry<Long, Integer> _ucr : updates.getUcr().entrySet()) {
                    state.getPendingCommands().remove(_ucr.getKey());
                    state.getLastCommandTimes().remove(_ucr.getKey());
                }
            }

            // drop commands that have been waiting for more than 40 seconds
            if (state.getLastCommandTimes() != null) {
                for (Map.Entry<Long, Long> _ucr : state.getLastCommandTimes().entrySet()) {
                    // Example: a command recorded at 100,000 ms is dropped at 141,000 ms, since
                    // 41,000 > 40,000; entries with null times are never dropped.
                    final boolean oversized = _ucr.getValue() != null
                            && (System.currentTimeMillis() - _ucr.getValue()) > 40 * 1000;
                    if (oversized) {
                        state.getPendingCommands().remove(_ucr.getKey());
                        state.getLastCommandTimes().remove(_ucr.getKey());
                    }
                }
            }

            BroadcastUtils.sendBroadcastCompat(context, new Intent("ru.melritra.toyotares.COMPLETE_UPDATING_WIDGET_ACTION"));
            BroadcastUtils.sendBroadcastCompat(context, new Intent("ru.melritra.toyotares.UPDATE_WIDGET_ACTION"));

            subscriptions.clear();
            // The flag is reset last, after the broadcasts and the clearing of the subscription.
            state.setUpdating(false);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName widgetNormal = new ComponentName(context.getPackageName(), IconWidget.class.getName());
        ComponentName widgetCompact = new ComponentName(context.getPackageName(), SingleWidget.class.getName());
        ComponentName widgetMap = new ComponentName(context.getPackageName(), MapWidget.class.getName());
        ComponentName widgetControl = new ComponentName(context.getPackageName(), ButtonWidget.class.getName());
        ComponentName widgetWebasto = new ComponentName(context.getPackageName(), WebastoWidget.class.getName());
        ComponentName widgetSingleMapWidget = new ComponentName(context.getPackageName(), SingleMapWidget.class.getName());

        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Each check asks whether any instance of that widget provider is placed; with none of the
        // six placed, no request is made.
        final boolean normal = manager.getAppWidgetIds(widgetNormal).length != 0;
        final boolean compact = manager.getAppWidgetIds(widgetCompact).length != 0;
        final boolean map = manager.getAppWidgetIds(widgetMap).length != 0;
        final boolean control = manager.getAppWidgetIds(widgetControl).length != 0;
        final boolean webasto = manager.getAppWidgetIds(widgetWebasto).length != 0;
        final boolean singlemap = manager.getAppWidgetIds(widgetSingleMapWidget).length != 0;

        if (!normal && !compact && !map && !control && !webasto && !singlemap) {
            return;
        }

        DeviceStateStore state = DeviceStateStore.from(context);

        if (TextUtils.isEmpty(state.getSettings().getToken())) {
            return;
        }

        // A broadcast that arrives while a request is in flight is ignored rather than queued.
        if (!state.isUpdating()) {
            state.setUpdating(true);

            BroadcastUtils.sendBroadcastCompat(context, new Intent("ru.melritra.toyotares.START_UPDATING_WIDGET_ACTION"));

            subscriptions.add(
                    state.getApi()
                            .getService()
                            .getUpdates(state.getSettings().getToken(), -1L)
                            .retry(3L)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    (result)-> applyUpdates(state, context, result),
                                    (result)-> onUpdateFailed(state, context, result)
                            )
            );
        }
    }

}
