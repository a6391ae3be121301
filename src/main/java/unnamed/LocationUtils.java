/*
 * Computes the bearing between two map points and reads the last known location, trying GPS first
 * and then the network provider. When both providers are off, it asks the user to open location
 * settings. The location reads suppress the missing-permission lint check, so callers must hold
 * location permission.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.model.LatLng;

public class LocationUtils {

    /**
     * Get direction from one point to another
     */
    public static double bearing(LatLng startPoint, LatLng endPoint)
    {
        // Latitudes are converted to radians here, while longitudes are converted only as their
        // difference below.
        double latitude1 = Math.PI * startPoint.latitude / 180.0;
        double latitude2 = Math.PI * endPoint.latitude / 180.0;
        double longitude1 = startPoint.longitude;
        double longitude2 = endPoint.longitude;
        double longDiff = Math.PI * (longitude2 - longitude1) / 180.0;
        double y = Math.sin(longDiff)*Math.cos(latitude2);
        double x = Math.cos(latitude1)*Math.sin(latitude2)-Math.sin(latitude1)*Math.cos(latitude2)*Math.cos(longDiff);

        // Initial great-circle bearing in degrees, from -180 to 180, clockwise from north; for
        // example, from (0,0) to (0,1), y = sin(1°) and x = 0, so atan2 gives 90, which is due
        // east.
        return (Math.atan2(y, x) * 180.0) / Math.PI;
    }

    @SuppressLint("MissingPermission")
    public static Location getGpsLocation(Context context) {
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        // A null manager yields null, and so does a provider with no cached fix.
        if (locationManager == null) return null;

        return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    @SuppressLint("MissingPermission")
    public static Location getNetworkLocation(Context context) {
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return null;

        return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public static Location getLastLocation(Context context) {
        Location location = getGpsLocation(context);

        // The network fix is used only when GPS has none; if both are missing, null is returned.
        if (location == null) {
            location = getNetworkLocation(context);
        }

        return location;
    }

    public static boolean checkLocationEnabled(final Activity activity) {
        final LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        // Warns only when GPS and network are both disabled; the method returns false at once,
        // without waiting for the user's choice.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            new MaterialDialog.Builder(activity)
                .title(activity.getString(2131820714))
                .content(activity.getString(2131821419))
                .onPositive((materialDialog, dialogAction) -> openLocationSettings(activity, materialDialog, dialogAction))
                .build()
                .show();

            return false;
        }

        return true;
    }

    private static void openLocationSettings(Activity activity, MaterialDialog materialDialog, DialogAction dialogAction) {
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 0 is what the activity's onActivityResult receives when the user comes back
        // from the settings screen.
        activity.startActivityForResult(myIntent, 0);
    }
}
