/*
 * Builds the single map widget: a fixed map layout with a static map image and a street address
 * for the configured device. updateWidget lets the base class show its login prompt and fill the
 * common views. When a status exists, it stores the status coordinates as the device location and
 * drops the cached bitmap if they moved. MapImageTask and ReverseGeocodeTask then read that stored
 * location in the background and each push the shared RemoteViews again when done. The location
 * therefore has to be stored before the tasks start.
 */
package ru.melritra.pandora.widget.ui;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import com.google.android.gms.maps.model.LatLng;

import java.net.URL;
import java.util.Locale;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.retrofit.geocode.yandex.YandexGeocodeResult;
import ru.melritra.pandora.widget.BaseWidget;

import unnamed.DeviceStateStore;
import unnamed.HostSettings;
import unnamed.MapType;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

public class SingleMapWidget extends BaseWidget {
    @Override
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        super.updateWidget(context, appWidgetManager, appWidgetId);

        long deviceId = WidgetConfigureActivity.getDeviceId(context, appWidgetId);
        AppWidgetManager
                .getInstance(context)
                .getAppWidgetInfo(appWidgetId);

        // Unlike the resizable map widget, this always uses the single map layout whatever the
        // widget height.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_single_map_control);

        // On false the method returns before filling views or starting any task.
        if (!showLoginPromptIfNeeded(appWidgetManager, context, appWidgetId, views)) return;

        fillViews(context, appWidgetId, views);

        // The address colour is set for every size because there is only one layout.
        views.setTextColor(R.id.address,
                ContextCompat.getColor(context, R.color.text_color));

        DeviceStateStore sg = DeviceStateStore.getInstance(context);
        LentaItem lentaItem = null;
        if (sg.getLastEvents() != null)
            lentaItem = sg.getLastEvents().get(deviceId);

        AlarmStatus status = null;
        if (sg.getStatuses() != null)
            status = sg.getStatuses().get(deviceId);

        LatLng deviceLatLng = null;
        if (sg.getLocations() != null)
            deviceLatLng = sg.getLocations().get(deviceId);

        if (status != null) {
            // Status X is compared with latitude and Y with longitude; any change removes the
            // cached bitmap so a fresh map is downloaded.
            if (deviceLatLng != null && status.getX() != null && status.getY() != null
                    && (!status.getX().equals(deviceLatLng.latitude) ||
                    !status.getY().equals(deviceLatLng.longitude))) {
                sg.getMapBitmaps().remove(deviceId);
            }

            // The stored location feeds both tasks; with a null coordinate the previous location
            // is kept.
            if (status.getX() != null && status.getY() != null) {
                sg.getLocations().put(deviceId, new LatLng(status.getX(), status.getY()));
            }
            // Both tasks share these RemoteViews, so the later push also carries the earlier
            // task's change.
            new MapImageTask(context, views, appWidgetId, appWidgetManager).execute();
            new ReverseGeocodeTask(context, views, appWidgetId, appWidgetManager).execute();
        }

        // The first push has no map image or address yet; the tasks supply them.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }


    /**
     * Returns the device's cached map bitmap, or downloads one for its stored location and caches
     * it, then sets it on the map view.
     */
    public class MapImageTask extends AsyncTask<Void, Void, Bitmap> {
        private Context context;
        private RemoteViews views;
        private int appWidgetId;
        private AppWidgetManager appWidgetManager;

        public MapImageTask(Context context, RemoteViews views, int appWidgetId,
                            AppWidgetManager appWidgetManager) {
            this.context = context;
            this.views = views;
            this.appWidgetId = appWidgetId;
            this.appWidgetManager = appWidgetManager;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                long deviceId = WidgetConfigureActivity.getDeviceId(context, appWidgetId);
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                // Installs a permit-all StrictMode policy on the current thread before the network
                // read.
                StrictMode.setThreadPolicy(policy);

                DeviceStateStore sg = DeviceStateStore.getInstance(context);

                Bitmap resultBmp = null;
                Bitmap cachedBmp = sg.getMapBitmaps() != null ? sg.getMapBitmaps().get(deviceId) : null;
                LatLng deviceLatLng = sg.getLocations() != null ? sg.getLocations().get(deviceId) : null;

                // No stored location means no map; onPostExecute then leaves the view unchanged.
                if (deviceLatLng == null) {
                    return null;
                }

                if (cachedBmp == null) {
                    // Yandex wants longitude first, Google latitude first; Locale.ENGLISH forces a
                    // decimal point, e.g. 55.751244 not 55,751244.
                    String yandexMapUrl = String.format(Locale.ENGLISH,
                            "https://static-maps.yandex.ru/1.x/?lang=%s&ll=%.6f,%.6f&z=18&l=map&pt=%.6f,%.6f,pm2orgl",
                            Locale.getDefault().getLanguage(), deviceLatLng.longitude, deviceLatLng.latitude,
                            deviceLatLng.longitude, deviceLatLng.latitude);
                    String googleMapUrl = String.format(Locale.ENGLISH,
                            "https://maps.googleapis.com/maps/api/staticmap?center=%.6f,%.6f&zoom=18&size=600x300&format=png4&markers=color:red|%.6f,%.6f&language=%s&key=%s",
                            deviceLatLng.latitude, deviceLatLng.longitude, deviceLatLng.latitude, deviceLatLng.longitude,
                            Locale.getDefault().getLanguage(), "YOUR_GOOGLE_MAPS_API_KEY");

                    // Only MapType.GOOGLE selects the Google URL; all other types fall back to
                    // Yandex.
                    String mapUrl = sg.getSettings().getMapType() == MapType.GOOGLE ? googleMapUrl : yandexMapUrl;
                    // HostSettings.url rewrites the address before it is opened and decoded into a
                    // bitmap.
                    resultBmp = BitmapFactory.decodeStream(new URL(HostSettings.url(mapUrl)).openStream());

                    sg.getMapBitmaps().remove(deviceId);
                    // Caching per device lets later updates skip the download until updateWidget
                    // removes the entry on a move.
                    sg.getMapBitmaps().put(deviceId, resultBmp);
                } else {
                    resultBmp = cachedBmp;
                }

                return resultBmp;


            } catch (Exception e) {
                // Errors are logged and the method returns null.
                Timber.e(e, null);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                // Nothing is pushed when no bitmap was produced.
                if (bitmap != null) {
                    views.setImageViewBitmap(R.id.map, bitmap);
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }
            } catch (Exception ex) {
                Timber.w(ex, null);
            }
        }
    }

    /**
     * Finds a street address for the stored device location through the Yandex geocoding API and
     * shows it in the address view.
     */
    public class ReverseGeocodeTask extends AsyncTask<Void, Void, String> {
        private Context context;
        private RemoteViews views;
        private int appWidgetId;
        private AppWidgetManager appWidgetManager;
        private CompositeSubscription _dispose = new CompositeSubscription();

        public ReverseGeocodeTask(Context context, RemoteViews views, int appWidgetId,
                                  AppWidgetManager appWidgetManager) {
            this.views = views;
            this.appWidgetId = appWidgetId;
            this.appWidgetManager = appWidgetManager;
            // Only the application context is held by the task.
            this.context = context.getApplicationContext();
        }

        @Override
        protected String doInBackground(Void... params) {
            long deviceId = WidgetConfigureActivity.getDeviceId(context, appWidgetId);
            DeviceStateStore deviceStateStore = DeviceStateStore.getInstance(context);
            LatLng deviceLatLng = deviceStateStore.getLocations() != null ? deviceStateStore.getLocations().get(deviceId) : null;
            if (deviceLatLng == null) {
                return null;
            }

            // Coordinates are sent longitude first, e.g. "37.6173,55.7558", asking for a
            // house-level result.
            Observable<YandexGeocodeResult> observable = DeviceStateStore.getInstance(context).getApiClient().getGeocodeApi().yandex("json",
                    String.format("%s,%s", String.valueOf(deviceLatLng.longitude), String.valueOf(deviceLatLng.latitude)),
                    Locale.getDefault().getLanguage(), "house");

            StringBuilder sb = new StringBuilder();
            // The first feature member's address is appended; errors inside the result chain or
            // from the observable are ignored, leaving sb empty.
            _dispose.add(observable.subscribe(result -> {
                try {
                    sb.append(result.getResponse().getGeoObjectCollection()
                            .getFeatureMember().get(0)
                            .getGeoObject().getMetaDataProperty().getGeocoderMetaData().getAddress().toString());
                } catch (Exception e) {
                }
            }, throwable -> {

            }));

            // sb is read right after subscribe returns, and an empty buffer yields the
            // unknown-location string.
            return sb.length() > 0 ? sb.toString() : context.getString(R.string.error_location_unknown);
        }

        @Override
        protected void onPostExecute(String address) {
            // A null result, meaning no stored location, shows unknown location too.
            views.setTextViewText(R.id.address, address == null ? context.getString(R.string.error_location_unknown) : address);
            appWidgetManager.updateAppWidget(appWidgetId, views);
            // The geocode subscription is released after the update is pushed.
            _dispose.unsubscribe();
        }


    }
}
