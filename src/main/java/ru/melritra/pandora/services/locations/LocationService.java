package ru.melritra.pandora.services.locations;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import ru.melritra.pandora.otto.events.global.LocationUpdate;

import unnamed.EventBusHolder;
import timber.log.Timber;
import unnamed.LocationSource;

/**
 * Started on demand to report the phone's position once; each provider posts its first fix to the
 * event bus and unregisters, and a GPS fix also stops the service.
 */
public class LocationService extends Service {
    /** Таймер обновления местоположения */
    public static final long LOCATION_TIMER_PERIOD = 0;
    /** дистанция, при изменении которой, изменится местоположение с GPS */
    public static final float LOCATION_REFRESH_DISTANCE_GPS = 1;
    /** дистанция, при изменении которой, изменится местоположение с мобильной сети */
    public static final float LOCATION_REFRESH_DISTANCE_NETWORK = 1;

    private LocationManager gpsManager;
    private LocationManager networkManager;

    /**
     * Only the first network fix is posted, since the listener removes itself; GPS keeps running
     * so a more precise fix can follow.
     */
    private final LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            EventBusHolder.getInstance().post(new LocationUpdate(LocationSource.NETWORK, location));
            networkManager.removeUpdates(networkListener);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {}

        @Override
        public void onProviderEnabled(String s) {}

        @Override
        public void onProviderDisabled(String s) {}
    };

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Posting before stopSelf() lets subscribers get the fix before onDestroy() removes
            // the listeners.
            EventBusHolder.getInstance().post(new LocationUpdate(LocationSource.GPS, location));
            gpsManager.removeUpdates(gpsListener);

            // Если отправили координаты с GPS - нет нужды продолжать.
            stopSelf();
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {}

        @Override
        public void onProviderEnabled(String s) {}

        @Override
        public void onProviderDisabled(String s) {}
    };

    /**
     * Both fields get the same system LocationManager; if the lookup throws, they stay null and
     * the exception from startUpdates() is only logged. The result is always true.
     */
    public boolean initManagers() {
        try {
            gpsManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            networkManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        } catch (Exception ignored) {
            Timber.e(ignored, null);
        }
        return true;
    }


    public void stopUpdates() {
        try {
            networkManager.removeUpdates(networkListener);
            gpsManager.removeUpdates(gpsListener);
        } catch (Exception ignored) {
            Timber.e(ignored, null);
        }
    }

    /**
     * With a zero period and a one-metre distance, the first fix comes as soon as a provider has
     * one. The distance constants are passed crosswise, but both equal 1, so nothing changes.
     */
    public void startUpdates() {
        try {
            // The try covers both calls, so if the network request throws (for example a missing
            // permission), the GPS request is never made.
            networkManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_TIMER_PERIOD,
                    LOCATION_REFRESH_DISTANCE_GPS, networkListener);
            gpsManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_TIMER_PERIOD,
                    LOCATION_REFRESH_DISTANCE_NETWORK, gpsListener);
        } catch (Exception ignored) {
            Timber.e(ignored, null);
        }
    }

    /* ----------------------------------------------------------------------------------------------------------------------------------------------------
      ******  EXTERNAL METHODS ********
     ---------------------------------------------------------------------------------------------------------------------------------------------------- */

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        initManagers();
        startUpdates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing listeners that were never registered or already removed is harmless, so this is
        // safe after either listener has stopped itself.
        stopUpdates();
    }
}
