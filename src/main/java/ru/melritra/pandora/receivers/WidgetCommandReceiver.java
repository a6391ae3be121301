/*
 * Sends a remote command chosen on a widget, guarded by a double tap. A tap is acted on only when
 * the previous tap for the same device came less than 800 ms before, the device status is online
 * and the network is connected. A sent command is marked pending in the DeviceStateStore maps,
 * which WidgetUpdatesDataReceiver also clears. On success a background thread requests widget
 * updates while it waits and then clears the pending marks; on error the marks are cleared at
 * once.
 */
package ru.melritra.pandora.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.types.AlarmStatus;

import unnamed.BroadcastUtils;
import unnamed.ConnectivityChecker;
import unnamed.DeviceStateStore;

public class WidgetCommandReceiver extends BroadcastReceiver {

    private CompositeDisposable subscriptions = new CompositeDisposable();

    private static void showStartedToast(Context context) {
        Toast.makeText(context, context.getString(R.string.command_sent_msg), Toast.LENGTH_SHORT).show();
    }

    private static void onCommandSuccess(Context context, DeviceStateStore state, long deviceId, BaseResult result) throws Exception {
        new Handler(Looper.getMainLooper()).post(() -> showStartedToast(context));

        new Thread(() -> {
            // pending is read once, so when it is true the loop sends eight update requests 5 s
            // apart, about 40 s in all; running on its own thread keeps these sleeps off the main
            // thread that the result arrives on.
            boolean pending = state.getPendingCommands().get(deviceId) != null ? state.getPendingCommands().get(deviceId) : false;
            int count = 0;
            while (count++ < 8 && pending) {
                BroadcastUtils.sendBroadcastCompat(context, new Intent("ru.melritra.toyotares.GET_UPDATES_WIDGET_ACTION"));

                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ignored) {
                }
            }

            state.getLastCommandTimes().remove(deviceId);
            state.getPendingCommands().remove(deviceId);
            BroadcastUtils.sendBroadcastCompat(context, new Intent("ru.melritra.toyotares.UPDATE_WIDGET_ACTION"));
        }).start();
    }

    /**
     * Clears the same two entries as the end of a successful run, so the device is no longer
     * marked pending or timed.
     */
    private static void onCommandError(DeviceStateStore state, long deviceId, Context context, Throwable e) throws Exception {
        state.getLastCommandTimes().remove(deviceId);
        state.getPendingCommands().remove(deviceId);
        BroadcastUtils.sendBroadcastCompat(context, new Intent("ru.melritra.toyotares.UPDATE_WIDGET_ACTION"));
    }

    private static void showErrorToast(Context context) {
        Toast.makeText(context, context.getString(R.string.unknown_err), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DeviceStateStore state = DeviceStateStore.from(context);
        // Missing extras fall back to 255 for the command and -1 for the device; -1 is rejected
        // just below, while 255 is sent as is.
        int command = intent.getIntExtra("ru.melritra.toyotares.COMMAND_ID_EXTRA", 255);
        long deviceId = intent.getLongExtra("ru.melritra.toyotares.DEVICE_ID_EXTRA", -1);

        if (TextUtils.isEmpty(state.getSettings().getToken()) || deviceId == -1) {
            return;
        }

        // Example: a tap at 10,000 ms after one at 9,500 gives 500 < 800 and sends; after one at
        // 9,000 it gives 1,000 and only records the time.
        long lastTime = (state.getLastCommandTimes().get(deviceId) != null ? state.getLastCommandTimes().get(deviceId) : 0);

        // the command is only sent on a second tap within 800 ms of the previous one
        final boolean oversized = (System.currentTimeMillis() - lastTime) < 800;

        // With no stored time the difference is the whole clock value, so this branch is taken
        // exactly when the device has no recorded tap.
        if (!oversized && lastTime == 0) {
            new Handler(Looper.getMainLooper()).post(() -> showErrorToast(context));
        }

        // Every tap, whether sent or not, restarts the 800 ms window from now.
        state.getLastCommandTimes().remove(deviceId);
        state.getLastCommandTimes().put(deviceId, System.currentTimeMillis());

        AlarmStatus status = state.getStatuses() != null ? state.getStatuses().get(deviceId) : null;

        if (oversized && status != null && status.isOnline() && ConnectivityChecker.isConnected(context)) {

            state.getPendingCommands().remove(deviceId);
            state.getPendingCommands().put(deviceId, true);
            BroadcastUtils.sendBroadcastCompat(context, new Intent("ru.melritra.toyotares.UPDATE_WIDGET_ACTION"));

            //send request
            subscriptions.add(
                    state.getApi().getService().sendDeviceCommand(state.getSettings().getToken(), deviceId, command)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    result -> onCommandSuccess(context, state, deviceId, result),
                                    e -> onCommandError(state, deviceId, context, e)
                            )
            );
        }
    }
}
