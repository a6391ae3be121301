/*
 * Configuration screen shown when a widget is placed, plus static helpers that store and read each
 * widget's settings in the "PandoraWidget" preferences under keys suffixed with the widget id. On
 * creation it registers a receiver and broadcasts a request, and the JSON reply fills widgetData,
 * which the device dialog needs. Once the views are bound, loadSettings copies the widget id and
 * stored values into the controls, and the device and skin dialogs change the current choices.
 * saveBtn writes everything back, asks for a widget redraw and returns RESULT_OK so the host keeps
 * the widget.
 */
package ru.melritra.pandora.widget.ui;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.widget.RxSeekBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.receivers.RequestWidgetDataReceiver;

import unnamed.BroadcastUtils;
import unnamed.DeviceStateStore;
import unnamed.VehicleType;
import unnamed.WidgetInitData;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

import static java.lang.String.format;

public class WidgetConfigureActivity extends AppCompatActivity {

    protected Gson jsonParser = new Gson();

    RadioButton darkRadio, lightRadio;

    SeekBar alphaSeekBar;

    TextView alphaValueText, deviceNameText, skinNameText;

    /**
     * Stays invalid until loadSettings reads it from the launching intent, and every preference
     * key built below depends on it.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private Device device;
    private WidgetInitData widgetData;
    /**
     * This is only a starting value; loadSettings replaces it with the stored skin.
     */
    private VehicleType skin = VehicleType.SEDAN;



    public static long getDeviceId(Context context, int widgetId) {
        // Mode 0 is MODE_PRIVATE. The method returns -1 for a widget whose device was never saved.
        SharedPreferences prefs = context.getSharedPreferences("PandoraWidget", 0);
        return prefs.getLong("device_id_" + widgetId, -1);
    }

    static void saveAlpha(Context context, int alpha, int widgetId) {
        SharedPreferences prefs = context.getSharedPreferences("PandoraWidget", 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("alpha_" + widgetId, alpha);
        prefsEditor.apply();
    }

    public static void saveDeviceId(Context context, long deviceId, int widgetId) {
        SharedPreferences prefs = context.getSharedPreferences("PandoraWidget", 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putLong("device_id_" + widgetId, deviceId);
        prefsEditor.apply();
    }

    static void saveSkin(Context context, VehicleType skin, int widgetId) {
        SharedPreferences prefs = context.getSharedPreferences("PandoraWidget", 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("device_skin_"+ widgetId, skin.getCode());
        prefsEditor.apply();
    }

    public static void saveDarkTheme(Context context, boolean isDark, int widgetId) {
        SharedPreferences prefs = context.getSharedPreferences("PandoraWidget", 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("is_dark_" + widgetId, isDark);
        prefsEditor.apply();
    }

    private void showAlphaPercent(Integer value) {
        alphaValueText.setText(value + " %");
    }

    public static boolean isDarkTheme(Context context, int widgetId) {
        SharedPreferences prefs = context.getSharedPreferences("PandoraWidget", 0);
        return prefs.getBoolean("is_dark_" + widgetId, false);
    }

    /**
     * Only the theme and alpha keys are removed here; the device id and skin entries for the
     * widget are left in place.
     */
    public static void clearWidgetPrefs(Context context, int widgetId) {
        SharedPreferences prefs = context.getSharedPreferences("PandoraWidget", 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.remove("is_dark_" + widgetId);
        prefsEditor.remove("alpha_" + widgetId);
        prefsEditor.apply();
    }

    public static int getAlpha(Context context, int widgetId) {
        SharedPreferences prefs = context.getSharedPreferences("PandoraWidget", 0);
        // 255 means fully opaque, so an unconfigured widget gets a solid background.
        return prefs.getInt("alpha_" + widgetId, 255);
    }

    public static VehicleType getSkin(Context context, int widgetId) {
        SharedPreferences prefs = context.getSharedPreferences("PandoraWidget", 0);
        // A missing entry reads as code 0, which is passed to VehicleType.fromCode.
        return VehicleType.fromCode(prefs.getInt("device_skin_" + widgetId, 0));
    }

    /** The preference getters above under the names BaseWidget uses. */
    public static long loadDeviceIdPref(Context context, int widgetId) { return getDeviceId(context, widgetId); }
    public static int loadAlphaPref(Context context, int widgetId) { return getAlpha(context, widgetId); }
    public static boolean loadDarkThemePref(Context context, int widgetId) { return isDarkTheme(context, widgetId); }
    public static VehicleType loadVehicleTypePref(Context context, int widgetId) { return getSkin(context, widgetId); }
    public static void deleteWidgetPrefs(Context context, int widgetId) { clearWidgetPrefs(context, widgetId); }

    public void loadSettings() {
        // Set first so that leaving the screen by any route other than saveBtn reports
        // cancellation to the widget host, which then drops the new widget.
        setResult(RESULT_CANCELED);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Without a valid id no preference key can be built, so the screen closes at once.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        darkRadio.setChecked(isDarkTheme(this, widgetId));
        lightRadio.setChecked(!isDarkTheme(this, widgetId));
        // the seek bar shows transparency in percent, the stored alpha is 0..255
        int progress = 100 - (int) (getAlpha(this, widgetId) / 2.55f);
        // For a stored alpha of 128, 128 / 2.55 = 50.2 truncates to 50, giving progress 100 - 50 =
        // 50. The default of 255 gives progress 0.
        alphaSeekBar.setProgress(progress);
        // Each progress change updates the percent label, and RxBinding also emits the current
        // value on subscribe, so the label is filled straight away.
        RxSeekBar.changes(alphaSeekBar).subscribe((Consumer<Integer>) this::showAlphaPercent);
        skin = getSkin(this, widgetId);
        // The label resource is looked up by name from the lower-cased enum name, so SEDAN looks
        // up device_skin_sedan_label.
        skinNameText.setText(getResources().getIdentifier(format("device_skin_%s_label", skin.toString().toLowerCase()), "string", getPackageName()));

    }

    public void showDeviceDialog() {
        // Does nothing until the data reply has arrived, so a tap made before then opens no
        // dialog.
        if (widgetData==null || widgetData.getDevices() == null) return;
        List<String> items = new ArrayList<>();
        for (Device device: widgetData.getDevices()) {
            items.add(device.getName());
        }
        // -1 leaves no row preselected. The rows follow the order of widgetData.getDevices(), so
        // the chosen index maps straight back to a Device.
        new MaterialDialog.Builder(this)
                .items(items)
                .itemsCallbackSingleChoice(-1, this::onDeviceSelected)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .build().show();
    }

    private boolean onDeviceSelected(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // Any failure while reading the chosen device is logged and the previous choice is kept.
        // Returning true accepts the selection in the dialog.
        try {
            device = widgetData.getDevices().get(which);
            deviceNameText.setText(device.getName());
        } catch (Exception e) {
            Timber.e(e, null);
        }
        return true;
    }

    public void showSkinDialog() {
        // The order of this array is the order of the dialog rows, and onSkinSelected indexes the
        // same array with the chosen row.
        VehicleType[] vehicleTypes = new VehicleType[]{
                VehicleType.SEDAN,
                VehicleType.COUPE,
                VehicleType.PORSCHE,
                VehicleType.HATCHBACK,
                VehicleType.CAMPER,
                VehicleType.WAGON,
                VehicleType.SUV,
                VehicleType.MOTOBIKE,
                VehicleType.AVT,
                VehicleType.WATERCRAFT,
                VehicleType.SNOWMOBILE,
        };
        List<String> skins =new LinkedList<>();
        for (VehicleType vehicleType: vehicleTypes) {
            skins.add(getString(getResources().getIdentifier(format("device_skin_%s_label", vehicleType.toString().toLowerCase()), "string", getPackageName())));
        }
        new MaterialDialog.Builder(this)
                .items(skins)
                .itemsCallbackSingleChoice(0, (dialog, itemView, which, text) -> onSkinSelected(vehicleTypes, dialog, itemView, which, text))
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .build().show();
    }

    private boolean onSkinSelected(VehicleType[] vehicles, MaterialDialog dialog, View itemView, int which, CharSequence text) {
        skin = vehicles[which];
        skinNameText.setText(getResources().getIdentifier(format("device_skin_%s_label", skin.toString().toLowerCase()), "string", getPackageName()));
        return true;
    }

    public void saveBtn() {
        DeviceStateStore.getInstance(getApplicationContext()).setWidgetData(widgetData);
        DeviceStateStore.getInstance(getApplicationContext()).refresh();
        saveDarkTheme(WidgetConfigureActivity.this, darkRadio.isChecked(), widgetId);
        // This reverses the loadSettings mapping: progress 50 gives (100 - 50) * 2.55 = 127.5,
        // stored as 127, and progress 0 gives 255.
        saveAlpha(WidgetConfigureActivity.this, (int) ((100 - alphaSeekBar.getProgress()) * 2.55f), widgetId);
        // The device id falls back in order: the one picked in the dialog, then the default in the
        // received data, then the id already stored, which is -1 if there was none.
        saveDeviceId(WidgetConfigureActivity.this, device != null ? device.getId()
                : widgetData != null ? widgetData.getDefaultDeviceId() : getDeviceId(this, widgetId), widgetId);
        saveSkin(WidgetConfigureActivity.this, skin, widgetId);
        // apply() updates the in-memory preferences at once, so whatever handles this broadcast
        // reads the values just saved.
        android.content.Intent intent = new Intent("ru.melritra.toyotares.UPDATE_WIDGET_ACTION");
        intent.putExtra("ru.melritra.toyotares.WIDGET_ID_EXTRA", widgetId);
        BroadcastUtils.sendBroadcastCompat(getApplicationContext(), intent);

        // The host expects the widget id back with RESULT_OK before it completes placement.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        WidgetConfigureActivity.this.setResult(RESULT_OK, resultValue);
        finish();
    }

    private final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each reply overwrites widgetData. A missing extra makes Gson return null, which
            // showDeviceDialog checks for.
            widgetData = (WidgetInitData) jsonParser.fromJson(intent.getStringExtra("ru.melritra.toyotares.INIT_WIDGET_DATA_EXTRA")
                    , WidgetInitData.class);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate to take effect for this window.
        setTheme(R.style.AppTheme_Dialog);
        super.onCreate(savedInstanceState);
        // The receiver is registered before the request goes out, so the reply cannot arrive
        // before anything is listening.
        registerReceiver(dataReceiver, new IntentFilter("ru.melritra.toyotares.RESPONSE_WIDGET_DATA_ACTION"));

        Intent request = new Intent(getApplicationContext(), RequestWidgetDataReceiver.class);
        request.setAction("ru.melritra.toyotares.REQUEST_WIDGET_DATA_ACTION");
        sendBroadcast(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(dataReceiver);
    }
}
