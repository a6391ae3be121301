/*
 * Answers a widget data request by broadcasting one JSON snapshot to this app's own package only.
 * The snapshot is built fresh from the registry on each request and holds the auth token, the
 * default device id, the map type, and every stored device filled in with its fuel and temperature
 * settings.
 */
package ru.melritra.pandora.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.types.Device;

import unnamed.ServiceRegistry;
import unnamed.WidgetInitData;

public class RequestWidgetDataReceiver extends BroadcastReceiver {

    private Gson encoder = new Gson();

    @Override
    public void onReceive(Context context, Intent intent) {
        ServiceRegistry registry = PandoraApplication.getServiceRegistry();
        final long selectedDeviceId = registry.getSettings().getDefaultDeviceId();

        Intent response = new Intent("ru.melritra.toyotares.RESPONSE_WIDGET_DATA_ACTION");
        // setPackage limits delivery to this app, which matters because the payload carries the
        // token.
        response.setPackage(context.getPackageName());

        List<Device> devices = new LinkedList<>();
        for (Device device : registry.getDeviceStore().getDevices()) {
            // Each device object from the store is updated in place with its per-device settings,
            // looked up by id with a null second argument.
            device.setFuelSourceType(registry.getDeviceStore().getFuelSourceType(device.getId(), null));
            device.setFuelType(registry.getDeviceStore().getFuelType(device.getId(), null));
            device.setOutTempEnabled(registry.getDeviceStore().getOutTempEnabled(device.getId(), null));
            // The String cast picks one overload of getEngineTempEnabled for the null argument.
            device.setEngineTempEnabled(registry.getDeviceStore().getEngineTempEnabled(device.getId(), (String) null));
            device.setCabinTempEnabled(registry.getDeviceStore().getCabinTempEnabled(device.getId(), null));
            devices.add(device);
        }

        WidgetInitData widgetInitData = new WidgetInitData(
                registry.getSettings().getToken(),
                selectedDeviceId,
                registry.getSettings().getMapType(),
                devices
        );

        response.putExtra("ru.melritra.toyotares.INIT_WIDGET_DATA_EXTRA", encoder.toJson(widgetInitData));
        context.sendBroadcast(response);
    }
}
