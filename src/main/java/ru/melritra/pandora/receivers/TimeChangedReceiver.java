/*
 * Turns every broadcast it receives, whatever its action, into a new TimeChanged event posted on
 * the shared event bus.
 */
package ru.melritra.pandora.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.melritra.pandora.otto.events.global.TimeChanged;

import unnamed.EventBusHolder;

public class TimeChangedReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBusHolder.getInstance().post(new TimeChanged());
    }
}
