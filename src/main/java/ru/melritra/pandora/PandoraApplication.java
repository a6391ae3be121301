/*
 * Application that builds the dependency component at startup and serves it through static
 * getters. It also sets up the album picker, the default font and notification channels. The
 * component sits in one static field assigned in onCreate, and every getter reads it. Any call
 * before onCreate therefore gets null, or a NullPointerException for getServiceRegistry and
 * getContext. getComponent, getInjector and getAppComponent all return that same component, and
 * getInstance returns its ServiceRegistry.
 */
package ru.melritra.pandora;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import java.lang.reflect.Method;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import unnamed.ApiModule;
import unnamed.AppComponent;
import unnamed.AppModule;
import unnamed.ComponentInjector;
import unnamed.GlideAlbumLoader;
import unnamed.NetworkModule;
import unnamed.ServiceRegistry;

public class PandoraApplication extends MultiDexApplication {

    private static ComponentInjector componentInjector;

    /**
     * Returns shared app module
     *
     * @return app module interface
     */
    public static ServiceRegistry getServiceRegistry() {
        return componentInjector.getServiceRegistry();
    }

    public static Context getContext() {
        return componentInjector.getContext();
    }

    /**
     * All dependencies are stored here
     *
     * @return Dependencies holder
     */
    public static ComponentInjector getComponentInjector() {
        return componentInjector;
    }

    /** getComponentInjector() under the name most of its callers use. */
    public static ComponentInjector getComponent() {
        return componentInjector;
    }

    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lift the file URI exposure restriction via reflection
            try {
                // The method is looked up on StrictMode and invoked with a null receiver because
                // it is static. Any exception from the lookup or the call is swallowed, so startup
                // continues either way.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {}
        }
        // The default locale is read once here, so later locale changes do not reach the album
        // picker.
        Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new GlideAlbumLoader())
                .setLocale(Locale.getDefault())
                .build());

        // Assigned before super.onCreate and before anything reads the static getters. The app
        // module receives this application, and the network module receives a fixed base URL.
        componentInjector = AppComponent.builder()
                .appModule(new AppModule(this))
                .networkModule(new NetworkModule("https://telematics.example/api/"))
                .apiModule(new ApiModule())
                .build();
        super.onCreate();
        String fontPath = "fonts/BrandDisplay_Rg.ttf";
        if (!TextUtils.isEmpty(fontPath)) {
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                    .setDefaultFontPath(fontPath)
                    .setFontAttrId(R.attr.fontPath)
                    .build()
            );
        }
        // Notification channels exist only from API 26. Each channel is looked up by id and
        // created only when missing, so changed values below reach only installs where that
        // channel was never created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = notificationManager.getNotificationChannel("com.example.autoapp.VEHICLE_NOTIFICATION_CHANNEL");
            if (mChannel == null) {
                mChannel = new NotificationChannel("com.example.autoapp.VEHICLE_NOTIFICATION_CHANNEL", "Vehicle Online", NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription("Notifications");
                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                mChannel.setLightColor(Color.BLUE);
                // Alternates off and on times in milliseconds: no delay, vibrate 500, pause 100,
                // vibrate 500. The alarm channel uses 800 in place of 500.
                mChannel.setVibrationPattern(new long[]{0, 500, 100, 500});
                notificationManager.createNotificationChannel(mChannel);
            }
            mChannel = notificationManager.getNotificationChannel("com.example.autoapp.VEHICLE_ALARM_NOTIFICATION_CHANNEL");
            if (mChannel == null) {
                mChannel = new NotificationChannel("com.example.autoapp.VEHICLE_ALARM_NOTIFICATION_CHANNEL", "Vehicle Online Alarm", NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription("Alarm Notifications");
                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                mChannel.setLightColor(Color.RED);
                mChannel.setVibrationPattern(new long[]{0, 800, 100, 800});
                notificationManager.createNotificationChannel(mChannel);
            }
            mChannel = notificationManager.getNotificationChannel("com.example.autoapp.BLUETOOTH_NOTIFICATION_CHANNEL_ID");
            if (mChannel == null) {
                // Minimum importance, with no lights or vibration set, unlike the two vehicle
                // channels.
                mChannel = new NotificationChannel("com.example.autoapp.BLUETOOTH_NOTIFICATION_CHANNEL_ID", "Vehicle Online Bluetooth", NotificationManager.IMPORTANCE_MIN);
                mChannel.setDescription("Bluetooth Notifications");
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    public static ComponentInjector getInjector() { return getComponentInjector(); }
    public static ComponentInjector getAppComponent() { return getComponentInjector(); }
    public static ServiceRegistry getInstance() { return getServiceRegistry(); }
}
