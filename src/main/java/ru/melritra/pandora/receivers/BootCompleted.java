/*
 * Whatever broadcast it receives, and whatever its action, asks the smartwatch service to start
 * itself if it is configured.
 */
package ru.melritra.pandora.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.melritra.pandora.smartwatch.SmartWatchRWService;

public class BootCompleted extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SmartWatchRWService.startIfConfigured(context);
    }
}
