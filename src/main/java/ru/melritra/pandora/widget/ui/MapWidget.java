/*
 * Builds a map widget showing a static map image and a street address for the configured device.
 * updateWidget picks a large or compact layout from the widget's minimum height and fills the
 * common views through the base class. When a status exists, it syncs the stored device location
 * with the status coordinates, dropping the cached map bitmap when they differ. It then starts
 * MapImageTask and ReverseGeocodeTask, which read that stored location from DeviceStateStore in
 * the background and each push the shared RemoteViews again when done. The location must be stored
 * before the tasks start, since both return nothing without one.
 */
package ru.melritra.pandora.widget.ui;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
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

public class MapWidget extends BaseWidget {
    @Override
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        super.updateWidget(context, appWidgetManager, appWidgetId);

        long deviceId = WidgetConfigureActivity.getDeviceId(context, appWidgetId);
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo appWidgetInfo = mgr.getAppWidgetInfo(appWidgetId);
        // Below API 16 per-widget options are unavailable, so the provider's declared minHeight is
        // used; from 16 on, the host's current minimum height for this widget is read.
        int minHeight = Build.VERSION.SDK_INT < 16
                ? appWidgetInfo.minHeight
                : appWidgetManager.getAppWidgetOptions(appWidgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        // Heights over 180 pick the large layout: 250 gives the large control, 110 the compact map
        // control.
        RemoteViews views = new RemoteViews(context.getPackageName(),
                minHeight>180
                        ? R.layout.widget_large_control
                        : R.layout.widget_map_control);

        if (!showLoginPromptIfNeeded(appWidgetManager, context, appWidgetId, views)) return;

        fillViews(context, appWidgetId, views);

        // Same threshold as the layout choice, so only the large layout has its address colour set
        // here.
        if(minHeight>180) {
            views.setTextColor(R.id.address,
                    ContextCompat.getColor(context, R.color.text_color));
        }

        DeviceStateStore sg = DeviceStateStore.getInstance(context);
        LentaItem lentaItem = null;
        if(sg.getLastEvents()!=null)
            lentaItem = sg.getLastEvents().get(deviceId);

        AlarmStatus status = null;
        if(sg.getStatuses()!=null)
            status = sg.getStatuses().get(deviceId);

        LatLng deviceLatLng = null;
        if(sg.getLocations()!=null)
            deviceLatLng = sg.getLocations().get(deviceId);

        if(status != null) {
            if(deviceLatLng != null) {
                // Status X is matched against latitude and Y against longitude; if either differs
                // the cached bitmap is removed so MapImageTask downloads a fresh map.
                if(status.getX()!=null && status.getY()!=null
                        && (!status.getX().equals(deviceLatLng.latitude) ||
                        !status.getY().equals(deviceLatLng.longitude))) {
                    sg.getMapBitmaps().remove(deviceId);
                }
            }

            // This stored location is what both tasks read; when either coordinate is null the
            // previous location stays.
            if(status.getX()!=null && status.getY()!=null) {
                sg.getLocations().put(deviceId, new LatLng(status.getX(), status.getY()));
            }
            // Both tasks hold the same RemoteViews, so whichever finishes second pushes views that
            // also carry the first one's change.
            new MapImageTask(context, views, appWidgetId, appWidgetManager).execute();
            new ReverseGeocodeTask(context, views, appWidgetId, appWidgetManager).execute();
        }

        // This first push shows the layout without the map image or address, which the tasks add
        // later.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }



    /**
     * Returns the cached map bitmap for the device, or downloads and caches one for its stored
     * location, then sets it on the map view.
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
                // A permit-all StrictMode policy is set on this thread before the network read
                // below.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                DeviceStateStore sg = DeviceStateStore.getInstance(context);

                Bitmap resultBmp = null;
                // Either map may be missing; that reads as no cached bitmap and no location.
                Bitmap cachedBmp = sg.getMapBitmaps()!=null ? sg.getMapBitmaps().get(deviceId) : null;
                LatLng deviceLatLng = sg.getLocations()!=null ? sg.getLocations().get(deviceId) : null;

                // Without a stored location there is nothing to draw, and onPostExecute leaves the
                // map untouched.
                if(deviceLatLng==null) {
                    return null;
                }

                if(cachedBmp == null) {
                    // Yandex takes longitude first and Google latitude first; Locale.ENGLISH keeps
                    // a decimal point in any device locale, giving 55.751244 rather than
                    // 55,751244.
                    String yandexMapUrl = String.format(Locale.ENGLISH,
                            "https://static-maps.yandex.ru/1.x/?lang=%s&ll=%.6f,%.6f&z=18&l=map&pt=%.6f,%.6f,pm2orgl",
                            Locale.getDefault().getLanguage(), deviceLatLng.longitude, deviceLatLng.latitude,
                            deviceLatLng.longitude, deviceLatLng.latitude);
                    String googleMapUrl = String.format(Locale.ENGLISH,
                            "https://maps.googleapis.com/maps/api/staticmap?center=%.6f,%.6f&zoom=18&size=600x300&format=png4&markers=color:red|%.6f,%.6f&language=%s&key=%s",
                            deviceLatLng.latitude, deviceLatLng.longitude, deviceLatLng.latitude, deviceLatLng.longitude,
                            Locale.getDefault().getLanguage(), "YOUR_GOOGLE_MAPS_API_KEY");

                    // The Google URL is used only for MapType.GOOGLE; every other map type gets
                    // the Yandex URL.
                    String mapUrl = sg.getSettings().getMapType() == MapType.GOOGLE ? googleMapUrl : yandexMapUrl;
                    // The URL passes through HostSettings.url before opening, and the response
                    // stream is decoded straight into a bitmap.
                    resultBmp = BitmapFactory.decodeStream(new URL(HostSettings.url(mapUrl)).openStream());

                    sg.getMapBitmaps().remove(deviceId);
                    // The new bitmap is cached per device, so later updates reuse it until a
                    // location change in updateWidget removes it.
                    sg.getMapBitmaps().put(deviceId, resultBmp);
                } else {
                    resultBmp = cachedBmp;
                }

                return resultBmp;


            } catch (Exception e) {
                // Any failure is logged and falls through to return null, so no map is set.
                Timber.e(e, null);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                // A null bitmap, from no location or a failed download, leaves the current map
                // image and skips the push.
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
     * Looks up a street address for the stored device location through the Yandex geocoding API
     * and writes it into the address view.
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
            // The application context is kept, so the task holds no reference to the caller's
            // context.
            this.context = context.getApplicationContext();
        }

        @Override
        protected String doInBackground(Void... params) {
            long deviceId = WidgetConfigureActivity.getDeviceId(context, appWidgetId);
            DeviceStateStore deviceStateStore = DeviceStateStore.getInstance(context);
            LatLng deviceLatLng = deviceStateStore.getLocations()!=null ? deviceStateStore.getLocations().get(deviceId) : null;
            if(deviceLatLng==null) {
                return null;
            }

            // Coordinates go longitude first as "lon,lat" built with String.valueOf, for example
            // "37.6173,55.7558", with result kind "house".
            Observable<YandexGeocodeResult> observable = DeviceStateStore.getInstance(context).getApiClient().getGeocodeApi().yandex("json",
                    String.format("%s,%s", String.valueOf(deviceLatLng.longitude), String.valueOf(deviceLatLng.latitude)),
                    Locale.getDefault().getLanguage(), "house");

            StringBuilder sb = new StringBuilder();
            // Only the first feature member's address is taken; any exception while walking the
            // result, such as an empty list, is swallowed and leaves sb empty.
            _dispose.add(observable.subscribe(result -> {
                try {
                    sb.append(result.getResponse().getGeoObjectCollection()
                            .getFeatureMember().get(0)
                            .getGeoObject().getMetaDataProperty().getGeocoderMetaData().getAddress().toString());
                } catch (Exception e){
                }
            }, throwable -> {

            }));

            // sb is read as soon as subscribe returns; if nothing was appended by then, the
            // unknown-location string is returned.
            return sb.length()>0?sb.toString():context.getString(R.string.error_location_unknown);
        }

        @Override
        protected void onPostExecute(String address) {
            // A null address, from a missing location, is also shown as unknown location.
            views.setTextViewText(R.id.address, address==null ? context.getString(R.string.error_location_unknown) : address);
            appWidgetManager.updateAppWidget(appWidgetId, views);
            // The subscription is released only after the views are pushed.
            _dispose.unsubscribe();
        }


    }
}
