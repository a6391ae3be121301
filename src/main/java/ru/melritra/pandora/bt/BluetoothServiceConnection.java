/*
 * Tracks a bound service's connection state and announces each connection on the shared event bus.
 */
package ru.melritra.pandora.bt;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import ru.melritra.pandora.otto.events.bt.BluetoothControlServiceCreated;

import unnamed.EventBusHolder;

public class BluetoothServiceConnection implements ServiceConnection {
    private boolean connected;

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The IBinder is ignored, so listeners learn of the connection only through this event.
        EventBusHolder.getInstance().post(new BluetoothControlServiceCreated());
        connected = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        connected = false;
    }

}
