/*
 * Holds two Bluetooth preferences, a background flag and a default device address, in fields
 * backed by the app's default SharedPreferences. load() fills the fields, the setters change only
 * memory, and save() writes both fields back. findDefaultDevice() turns the stored address into a
 * Device by matching it against the Bluetooth contexts kept in the device store.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;

public class BluetoothSettings {

    public static final String PREFS_IS_BACKGROUND = "BluetoothControlSettings.PREFS_IS_BACKGROUND";
    private boolean background;

    private SharedPreferences preferences;

    private String defaultDeviceAddress;

    /**
     * The application context is taken, so the preferences object does not keep the passed Context
     * alive.
     */
    public BluetoothSettings(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Setter changes reach disk only through this method, and apply() writes them asynchronously.
     */
    public void save() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREFS_IS_BACKGROUND, background);
        // This literal key must match the one in load(), or a saved address is never read back.
        editor.putString("ApplicationSettings.PREFS_DEFAULT_DEVICE_ADDRESS", defaultDeviceAddress);
        editor.apply();
    }

    public void setDefaultDeviceAddress(String defaultDeviceAddress) {
        this.defaultDeviceAddress = defaultDeviceAddress;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    /**
     * Falls back to false and null when nothing has been saved yet.
     */
    public void load() {
        background = preferences.getBoolean(PREFS_IS_BACKGROUND, false);
        defaultDeviceAddress = preferences.getString("ApplicationSettings.PREFS_DEFAULT_DEVICE_ADDRESS", null);
    }

    public Device findDefaultDevice() {
        // A null or empty address means no default device, so the store is not searched.
        if (TextUtils.isEmpty(defaultDeviceAddress)) {
            return null;
        }
        // The first context whose address equals the registry's default address wins, and a new
        // Device is built on every call.
        for (DeviceBluetoothContext context : PandoraApplication.getServiceRegistry().getDeviceStore().getBluetoothContexts()) {
            if (context.getAddress().equals(PandoraApplication.getServiceRegistry().getBluetoothSettings().getDefaultDeviceAddress())) {
                Device device = new Device();
                // The name comes from the store's address-to-name map and stays null if no name
                // was ever set for that address.
                device.setName(PandoraApplication.getServiceRegistry().getDeviceStore().getDeviceName(context.getAddress()));
                device.setBluetoothContext(context);
                device.setType("alarmBT");
                device.setModel(context.getName());
                device.getFeatures().setBluetooth(1);
                return device;
            }
        }
        return null;
    }

    public boolean isBackground() {
        return background;
    }

    public String getDefaultDeviceAddress() {
        return defaultDeviceAddress;
    }
}
