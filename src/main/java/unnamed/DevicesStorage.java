/*
 * Keeps per-device state in maps: the device list, Bluetooth contexts, display names, last alarm
 * statuses, and options such as skin, fuel unit, fuel source and temperature sensors. Most of
 * these maps are mirrored as Gson JSON into a private SharedPreferences file. An option is keyed
 * by server id when that id is positive and by Bluetooth address otherwise, so each option has an
 * id map and an address map. Every setter rewrites its JSON blobs with apply(), and loadAll()
 * rebuilds the maps from them; ServiceRegistry calls it right after construction. The lenta,
 * tracks, geo zones, balances and similar maps live only in memory and are handed out live.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import timber.log.Timber;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.json.GeoZoneShortResult;
import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.model.domains.types.AlarmSettings;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.Balance;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.model.domains.types.Nav8Settings;
import ru.melritra.pandora.model.domains.types.Time;
import ru.melritra.pandora.ws.model.WsTrack;

public class DevicesStorage {

    /**
     * Each value is a three-element list for sensors 1, 2 and 3 in that order. A missing entry or
     * a short list reads as enabled.
     */
    private Map<Long, List<Boolean>> tempsById = new ConcurrentHashMap<>();
    private Map<String, List<Boolean>> tempsByAddress = new ConcurrentHashMap<>();

    /**
     * The readers return CAN when no fuel source is stored, PERCENT when no fuel unit is stored,
     * and SEDAN when no skin is stored.
     */
    private Map<Long, FuelLevelSource> fuelSourceTypesById = new ConcurrentHashMap<>();
    private Map<String, FuelLevelSource> fuelSourceTypesByAddress = new ConcurrentHashMap<>();

    private Map<Long, FuelUnit> fuelTypesById = new ConcurrentHashMap<>();
    private Map<String, FuelUnit> fuelTypesByAddress = new ConcurrentHashMap<>();

    private Map<Long, VehicleType> skinsById = new ConcurrentHashMap<>();
    private Map<String, VehicleType> skinsByAddress = new ConcurrentHashMap<>();

    /**
     * Statuses restored by loadAll() come back with online, move and evaq reset to 0.
     */
    private Map<Long, AlarmStatus> lastStatusById = new ConcurrentHashMap<>();
    private Map<String, AlarmStatus> lastStatusByAddress = new ConcurrentHashMap<>();

    /**
     * Movement states are never written to preferences, and a missing id reads as STAYING.
     */
    private Map<Long, VehicleMode> movementStatesById = new HashMap<>();
    /**
     * Connect modes are saved as JSON on each change, and a missing id reads as AUTO.
     */
    private Map<Long, ConnectionType> connectModesById = new HashMap<>();
    /**
     * The maps from here to nav8SettingsById are memory-only and returned as the same objects, so
     * callers change them in place.
     */
    private Map<Long, List<LentaItem>> lentaById = new HashMap<>();
    private Map<Long, WsTrack> tracksById = new HashMap<>();
    private Map<Long, Integer> intValuesById = new HashMap<>();
    private Map<Long, GeoZoneShortResult> geoZonesById = new HashMap<>();
    private Map<Long, AlarmSettings> alarmSettingsById = new HashMap<>();
    private Map<Long, Nav8Settings> nav8SettingsById = new HashMap<>();

    /**
     * Profiles are memory-only and are lost on restart.
     */
    private Map<String, AlarmSettingsPacket> profilesByAddress = new HashMap<>();

    private SharedPreferences preferences;

    /**
     * Устройства
     */
    private Map<Long, Device> devicesById = new LinkedHashMap<>();

    private Map<Long, Time> timesById = new HashMap<>();

    private Map<Long, Long>  deviceIdMap = new HashMap<>();

    /**
     * Контексты для связи по Bluetooth со сбечными устройствами
     */
    private Map<Long, DeviceBluetoothContext> bluetoothContextsById = new HashMap<>();
    /**
     * Holds every known context, bound or not. bluetoothContextsById holds only contexts with a
     * positive dev_id, and unbinding sets dev_id to -1 in this list.
     */
    private List<DeviceBluetoothContext> bluetoothContextList = new LinkedList<>();

    /**
     * Имена для отображения блоков сигнализации в интерфейсе
     */
    private Map<String, String> deviceNamesByAddress = new HashMap<>();

    /**
     * Балансы
     */
    private Map<Long, Balance> balancesById = new HashMap<>();


    /**
     * The current device is kept in memory only.
     */
    private Device currentDevice;


    private boolean enabled;


    /**
     * Only opens the "DevicesStorage" preferences file. Nothing is read until loadAll() runs.
     */
    DevicesStorage() {
        preferences = PandoraApplication.getComponent().getContext().getSharedPreferences("DevicesStorage", Context.MODE_PRIVATE);
    }

    public AlarmSettingsPacket getProfile(String address) {
        return profilesByAddress.get(address);
    }

    /**
     * The containsKey check is what turns an unknown id into AUTO instead of null.
     */
    public ConnectionType getConnectMode(Long id) {
        return connectModesById.containsKey(id)? connectModesById.get(id) : ConnectionType.AUTO;
    }

    /**
     * Returns a new list in the map's insertion order, so changing the list leaves the stored
     * devices untouched.
     */
    public List<Device> getDevices() {
        return new LinkedList<>(devicesById.values());
    }

    /**
     * A positive id with an empty address reads the id map, and any non-empty address reads the
     * address map, even alongside a positive id. For example, id 5 with address "X" reads
     * lastStatusByAddress. Neither gives null.
     */
    public AlarmStatus getLastStatus(long id, String address) {
        AlarmStatus alarmStatus;
        if (id > 0 && TextUtils.isEmpty(address)) {
            alarmStatus = lastStatusById.get(id);
        } else if (!TextUtils.isEmpty(address)) {
            alarmStatus = lastStatusByAddress.get(address);
        } else {
            return null;
        }
        return alarmStatus;
    }

    public Device getDevice(long deviceId) {
        return devicesById.get(deviceId);
    }

    /**
     * Attaches the context saved under the same id, or null if there is none. The device reaches
     * preferences only through saveDevices().
     */
    public void putDevice(long id, Device device) {
        device.setBluetoothContext(bluetoothContextsById.get(id));
        devicesById.put(id, device);
    }

    /**
     * The whole map is re-serialized on each change.
     */
    public void setConnectMode(Long btDeviceId, ConnectionType mode) {
        connectModesById.remove(btDeviceId);
        connectModesById.put(btDeviceId, mode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFS_CONNECT_MODE, PandoraApplication.getComponent().getGson().toJson(connectModesById));
        editor.apply();
    }

    public void setMovementState(Long id, VehicleMode newState) {
        movementStatesById.remove(id);
        movementStatesById.put(id, newState);
    }

    /**
     * A positive id writes the id map and anything else writes the address map. Both maps are then
     * re-serialized together.
     */
    public void setSkin(Long btDeviceId, String btDeviceAddress, VehicleType skin) {
        if (btDeviceId > 0) {
            skinsById.put(btDeviceId, skin);
        } else {
            skinsByAddress.put(btDeviceAddress, skin);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFS_DEVICES_SKINS, PandoraApplication.getComponent().getGson().toJson(skinsById));
        editor.putString(PREFS_BT_PREFS_DEVICES_SKINS, PandoraApplication.getComponent().getGson().toJson(skinsByAddress));
        editor.apply();
    }

    /**
     * Uses the same id-or-address key rule and double write as setSkin.
     */
    public void setFuelSourceType(Long btDeviceId, String btDeviceAddress, FuelLevelSource type) {
        if (btDeviceId > 0) {
            fuelSourceTypesById.put(btDeviceId, type);
        } else {
            fuelSourceTypesByAddress.put(btDeviceAddress, type);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFS_DEVICES_FUEL_SOURCE_TYPES, PandoraApplication.getComponent().getGson().toJson(fuelSourceTypesById));
        editor.putString(PREFS_BT_DEVICES_FUEL_SOURCE_TYPES, PandoraApplication.getComponent().getGson().toJson(fuelSourceTypesByAddress));
        editor.apply();
    }

    /**
     * Uses the same key rule. setFuelUnit delegates here.
     */
    public void setFuelType(Long btDeviceId, String btDeviceAddress, FuelUnit type) {
        if (btDeviceId > 0) {
            fuelTypesById.put(btDeviceId, type);
        } else {
            fuelTypesByAddress.put(btDeviceAddress, type);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFS_DEVICES_FUEL_TYPES_LIST, PandoraApplication.getComponent().getGson().toJson(fuelTypesById));
        editor.putString(PREFS_BT_DEVICES_FUEL_TYPES_LIST, PandoraApplication.getComponent().getGson().toJson(fuelTypesByAddress));
        editor.apply();
    }

    /**
     * Unlike the getters, every case that is not a positive id with an empty address goes to the
     * address map. For example, id 0 with a null address stores under a null key.
     */
    public void setLastStatus(Long id, String address, AlarmStatus status) {
        if (id > 0 && TextUtils.isEmpty(address)) {
            lastStatusById.put(id, status);
        } else {
            lastStatusByAddress.put(address, status);
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFS_LAST_STATUS, PandoraApplication.getComponent().getGson().toJson(lastStatusById));
        editor.putString(PREFS_BT_LAST_STATUS, PandoraApplication.getComponent().getGson().toJson(lastStatusByAddress));
        editor.apply();
    }

    /**
     * The list order matches isTemp1Enabled, isTemp2Enabled and isTemp3Enabled, at indexes 0, 1
     * and 2.
     */
    public void setTempsConfig(Long btDeviceId, String btDeviceAddress, boolean temp1Enabled, boolean temp2Enabled, boolean temp3Enabled) {
        List<Boolean> tempsConfig = Arrays.asList(temp1Enabled, temp2Enabled, temp3Enabled);
        if (btDeviceId > 0) {
            tempsById.put(btDeviceId, tempsConfig);
        } else {
            tempsByAddress.put(btDeviceAddress, tempsConfig);
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFS_DEVICES_TEMPS_CONFIG, PandoraApplication.getComponent().getGson().toJson(tempsById));
        editor.putString(PREFS_BT_DEVICES_TEMPS_CONFIG, PandoraApplication.getComponent().getGson().toJson(tempsByAddress));
        editor.apply();
    }

    /** The three protection switches of a device (by id, or by address for a Bluetooth-only one). */
    public void setProtectionFlags(long btDeviceId, String btDeviceAddress, boolean lock, boolean engineBlock, boolean fuelTheft) {
        // The flags are stored as separate boolean keys, not in the JSON maps. For example, id 12
        // writes "DevicesStorage.PREFS_PROTECTION_LOCK_12", while id 0 with address "X" writes
        // "DevicesStorage.PREFS_PROTECTION_LOCK_X".
        String key = btDeviceId > 0 ? String.valueOf(btDeviceId) : btDeviceAddress;
        preferences.edit()
                .putBoolean("DevicesStorage.PREFS_PROTECTION_LOCK_" + key, lock)
                .putBoolean("DevicesStorage.PREFS_PROTECTION_ENGINE_" + key, engineBlock)
                .putBoolean("DevicesStorage.PREFS_PROTECTION_FUEL_" + key, fuelTheft)
                .apply();
    }

    /**
     * Builds the same key as setProtectionFlags and gives false when the key was never written.
     */
    public boolean isLockEnabled(long btDeviceId, String btDeviceAddress) {
        return preferences.getBoolean("DevicesStorage.PREFS_PROTECTION_LOCK_" + (btDeviceId > 0 ? String.valueOf(btDeviceId) : btDeviceAddress), false);
    }

    public boolean isEngineBlockEnabled(long btDeviceId, String btDeviceAddress) {
        return preferences.getBoolean("DevicesStorage.PREFS_PROTECTION_ENGINE_" + (btDeviceId > 0 ? String.valueOf(btDeviceId) : btDeviceAddress), false);
    }

    public boolean isFuelTheftEnabled(long btDeviceId, String btDeviceAddress) {
        return preferences.getBoolean("DevicesStorage.PREFS_PROTECTION_FUEL_" + (btDeviceId > 0 ? String.valueOf(btDeviceId) : btDeviceAddress), false);
    }

    /**
     * A device with this id must already be in devicesById, because its model receives the
     * context. Only the id map is persisted, and bluetoothContextList is left unchanged.
     */
    public void setBluetoothContext2(Long deviceId, DeviceBluetoothContext context) {
        bluetoothContextsById.remove(deviceId);
        bluetoothContextsById.put(deviceId, context);

        devicesById.get(deviceId).setBluetoothContext(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFS_BLE_DEVICES, PandoraApplication.getComponent().getGson().toJson(bluetoothContextsById));
        editor.apply();
    }

    public void setProfile(String address, AlarmSettingsPacket packet) {
        profilesByAddress.remove(address);
        profilesByAddress.put(address, packet);
    }

    /**
     * The name is persisted at once as part of the whole address-to-name map.
     */
    public void setDeviceName(String address, String name) {
        deviceNamesByAddress.remove(address);
        deviceNamesByAddress.put(address, name);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFS_BT_DEVICES_NAMES_LIST, PandoraApplication.getComponent().getGson().toJson(deviceNamesByAddress));
        editor.apply();
    }

    public void setCurrentDevice(Device currentDevice) {
        this.currentDevice = currentDevice;
    }

    /**
     * Removing any earlier entry with the same address first keeps one entry per address in the
     * list. The id map is updated only when the context carries a positive dev_id.
     */
    public void addBluetoothDevice(DeviceBluetoothContext context) {
        removeBluetoothDeviceByAddress(context.getAddress());
        bluetoothContextList.add(context);

        SharedPreferences.Editor editor = preferences.edit();
        if (context.getDev_id() > 0) {
            bluetoothContextsById.remove(context.getDev_id());
            bluetoothContextsById.put(context.getDev_id(), context);
            editor.putString(PREFS_BLE_DEVICES, PandoraApplication.getComponent().getGson().toJson(bluetoothContextsById));
        }
        editor.putString(PREFS_BT_DEVICES_LIST, PandoraApplication.getComponent().getGson().toJson(bluetoothContextList));
        editor.apply();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Uses the id map for positive ids and the address map otherwise, and defaults to true when
     * nothing is stored.
     */
    public boolean isTemp1Enabled(Long btDeviceId, String btDeviceAddress) {
        List<Boolean> values = btDeviceId > 0 ? tempsById.get(btDeviceId) : tempsByAddress.get(btDeviceAddress);
        return values != null && values.size() > 0 ? values.get(0) : true;
    }

    public VehicleMode getMovementState(Long id) {
        return movementStatesById.containsKey(id)? movementStatesById.get(id) : VehicleMode.STAYING;
    }


    public String getDeviceName(String address) {
        return deviceNamesByAddress.get(address);
    }

    /**
     * Clears memory only. Saved devices come back on the next loadAll() unless saveDevices() runs
     * first.
     */
    public void clearDevices() {
        devicesById.clear();
    }

    public boolean hasDevice(long id) {
        return devicesById != null && devicesById.containsKey(id);
    }

    /**
     * Follows the same key rules as getLastStatus, and an entry stored as null counts as absent.
     */
    public boolean hasLastStatus(long id, String address) {
        if (id > 0 && TextUtils.isEmpty(address)) {
            return lastStatusById.containsKey(id) && lastStatusById.get(id) != null;
        } else if (!TextUtils.isEmpty(address)) {
            return lastStatusByAddress.containsKey(address) && lastStatusByAddress.get(address) != null;
        } else {
            return false;
        }
    }

    public boolean isTemp2Enabled(Long btDeviceId, String btDeviceAddress) {
        List<Boolean> values = btDeviceId > 0 ? tempsById.get(btDeviceId) : tempsByAddress.get(btDeviceAddress);
        return values != null && values.size() > 1 ? values.get(1) : true;
    }

    /**
     * Matching contexts stay in the list as unbound entries with dev_id -1. devicesById is not
     * touched.
     */
    public void unbindDevice(long id) {
        for (DeviceBluetoothContext context : bluetoothContextList) {
            if (context.getDev_id() == id) {
                context.setDev_id(-1);
            }
        }
        bluetoothContextsById.remove(id);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFS_BT_DEVICES_LIST, PandoraApplication.getComponent().getGson().toJson(bluetoothContextList));
        editor.putString(PREFS_BLE_DEVICES, PandoraApplication.getComponent().getGson().toJson(bluetoothContextsById));
        editor.apply();
    }

    /**
     * Every context in the list is compared with getAddress().equals(address), so each stored
     * context needs a non-null address.
     */
    public void removeBluetoothDeviceByAddress(String address) {
        for (Iterator<DeviceBluetoothContext> it = bluetoothContextList.iterator(); it.hasNext(); ) {
            DeviceBluetoothContext context = it.next();
            if (context.getAddress().equals(address)) {
                it.remove();
            }
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFS_BT_DEVICES_LIST, PandoraApplication.getComponent().getGson().toJson(bluetoothContextList));
        editor.apply();

    }

    /**
     * Counts bound contexts only, meaning those indexed by a positive dev_id.
     */
    public boolean hasBluetoothDevices() {
        return bluetoothContextsById.size() > 0;
    }

    public boolean isTemp3Enabled(Long btDeviceId, String btDeviceAddress) {
        List<Boolean> values = btDeviceId > 0 ? tempsById.get(btDeviceId) : tempsByAddress.get(btDeviceAddress);
        return values != null && values.size() > 2 ? values.get(2) : true;
    }



    public FuelLevelSource getFuelSourceType(Long btDeviceId, String btDeviceAddress) {
        FuelLevelSource source = btDeviceId > 0 ? fuelSourceTypesById.get(btDeviceId) : fuelSourceTypesByAddress.get(btDeviceAddress);
        return source == null ? FuelLevelSource.CAN : source;
    }

    /**
     * This is the only method that writes devicesById. Only values are saved, so loadAll() re-keys
     * each device by getId().
     */
    public void saveDevices() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFS_DEVICES_LIST, PandoraApplication.getComponent().getGson().toJson(devicesById.values()));
        editor.apply();
    }

    /**
     * Scans bound contexts only, so an address present only in bluetoothContextList gives false.
     */
    public boolean hasBluetoothContextWithAddress(String address) {
        for (Map.Entry<Long, DeviceBluetoothContext> entry : bluetoothContextsById.entrySet()) {
            if (entry.getValue().getAddress().equals(address)) return true;
        }
        return false;
    }

    public FuelUnit getFuelType(Long btDeviceId, String btDeviceAddress) {
        FuelUnit result = btDeviceId > 0 ? fuelTypesById.get(btDeviceId) : fuelTypesByAddress.get(btDeviceAddress);
        return result == null ? FuelUnit.PERCENT : result;
    }

    /**
     * Each block has its own try, so a malformed blob is logged through Timber and skips only that
     * block. A missing or empty key leaves the current map as it is. Parsed results replace the
     * field objects with Gson-built maps.
     */
    public void loadAll() {

        try {
            if (!TextUtils.isEmpty(preferences.getString(PREFS_DEVICES_LIST, null))) {

                List<Device> devices = PandoraApplication.getComponent().getGson().fromJson(
                        preferences.getString(PREFS_DEVICES_LIST, null),
                        new TypeToken<List<Device>>() { }.getType());

                // Clearing first drops devices that are no longer saved, and each one is re-keyed
                // by its own id.
                clearDevices();
                for (Device d : devices) {
                    devicesById.put(d.getId(), d);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        try {
            if (!TextUtils.isEmpty(preferences.getString(PREFS_BLE_DEVICES, null))) {
                // This clears the old map object, and the reassignment below then swaps in the
                // parsed one.
                bluetoothContextsById.clear();

                bluetoothContextsById = PandoraApplication.getComponent().getGson().fromJson(
                        preferences.getString(PREFS_BLE_DEVICES, null),
                        new TypeToken<Map<Long, DeviceBluetoothContext>>() { }.getType());

                // пробрасываем блютуз контексты в модели устройств
                for (Map.Entry<Long, DeviceBluetoothContext> entry : bluetoothContextsById.entrySet()) {
                    // Devices are loaded first because each saved context's id is looked up in
                    // devicesById here.
                    devicesById.get(entry.getKey()).setBluetoothContext(entry.getValue());
                }
            }

        } catch (Exception e) {
            Timber.e(e);
        }

        try {
            if (!TextUtils.isEmpty(preferences.getString(PREFS_BT_DEVICES_LIST, null))) {
                bluetoothContextList.clear();

                // The list is replaced as a new object, so references taken earlier from
                // getBluetoothContexts() keep the old list.
                bluetoothContextList = PandoraApplication.getComponent().getGson().fromJson(
                        preferences.getString(PREFS_BT_DEVICES_LIST, null),
                        new TypeToken<List<DeviceBluetoothContext>>() { }.getType());
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        try {
            if (!TextUtils.isEmpty(preferences.getString(PREFS_BT_DEVICES_NAMES_LIST, null))) {

                deviceNamesByAddress.clear();
                deviceNamesByAddress = PandoraApplication.getComponent().getGson().fromJson(
                        preferences.getString(PREFS_BT_DEVICES_NAMES_LIST, null),
                        new TypeToken<Map<String, String>>() { }.getType());
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        try {
            final String prevs = preferences.getString(PREFS_LAST_STATUS, null);
            if (!TextUtils.isEmpty(prevs)) {
                lastStatusById = PandoraApplication.getComponentInjector().getGson().fromJson(prevs, new TypeToken<Map<Long, AlarmStatus>>() { }.getType());
            }
            // This loop also runs when nothing was loaded and resets whatever statuses are already
            // in memory.
            for (AlarmStatus s : lastStatusById.values()) {
                s.setOnline(0);
                s.setMove(0);
                s.setEvaq(0);
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        try {
            if (!TextUtils.isEmpty(preferences.getString(PREFS_BT_LAST_STATUS, null))) {
                lastStatusByAddress = PandoraApplication.getComponentInjector().getGson().fromJson(preferences.getString(PREFS_BT_LAST_STATUS, null), new TypeToken<Map<String, AlarmStatus>>() { }.getType());
            }
            for (AlarmStatus s : lastStatusByAddress.values()) {
                s.setOnline(0);
                s.setMove(0);
                s.setEvaq(0);
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        try {
            if (!TextUtils.isEmpty(preferences.getString(PREFS_CONNECT_MODE, null))) {
                connectModesById = PandoraApplication.getComponentInjector().getGson().fromJson(preferences.getString(PREFS_CONNECT_MODE, null), new TypeToken<Map<Long, ConnectionType>>() { }.getType());
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        // Both skin maps share one try, so a parse failure in the id blob leaves the address blob
        // unread. The same holds for the four fuel maps and the two temperature maps below.
        try {
            if (!TextUtils.isEmpty(preferences.getString(PREFS_DEVICES_SKINS, null))) {
                skinsById.clear();
                skinsById = PandoraApplication.getComponent().getGson().fromJson(
                        preferences.getString(PREFS_DEVICES_SKINS, null),
                        new TypeToken<Map<Long, VehicleType>>() { }.getType());
            }
            if (!TextUtils.isEmpty(preferences.getString(PREFS_BT_PREFS_DEVICES_SKINS, null))) {
                skinsByAddress.clear();
                skinsByAddress = PandoraApplication.getComponent().getGson().fromJson(
                        preferences.getString(PREFS_BT_PREFS_DEVICES_SKINS, null),
                        new TypeToken<Map<String, VehicleType>>() { }.getType());
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        try {
            if (!TextUtils.isEmpty(preferences.getString(PREFS_DEVICES_FUEL_SOURCE_TYPES, null))) {
                fuelSourceTypesById.clear();
                fuelSourceTypesById = PandoraApplication.getComponent().getGson().fromJson(
                        preferences.getString(PREFS_DEVICES_FUEL_SOURCE_TYPES, null),
                        new TypeToken<Map<Long, FuelLevelSource>>() { }.getType());
            }

            if (!TextUtils.isEmpty(preferences.getString(PREFS_BT_DEVICES_FUEL_SOURCE_TYPES, null))) {
                fuelSourceTypesByAddress.clear();
                fuelSourceTypesByAddress = PandoraApplication.getComponent().getGson().fromJson(
                        preferences.getString(PREFS_BT_DEVICES_FUEL_SOURCE_TYPES, null),
                        new TypeToken<Map<String, FuelLevelSource>>() { }.getType());
            }

            if (!TextUtils.isEmpty(preferences.getString(PREFS_DEVICES_FUEL_TYPES_LIST, null))) {
                fuelTypesById.clear();
                fuelTypesById = PandoraApplication.getComponent().getGson().fromJson(
                        preferences.getString(PREFS_DEVICES_FUEL_TYPES_LIST, null),
                        new TypeToken<Map<Long, FuelUnit>>() { }.getType());
            }
            if (!TextUtils.isEmpty(preferences.getString(PREFS_BT_DEVICES_FUEL_TYPES_LIST, null))) {
                fuelTypesByAddress.clear();
                fuelTypesByAddress = PandoraApplication.getComponent().getGson().fromJson(
                        preferences.getString(PREFS_BT_DEVICES_FUEL_TYPES_LIST, null),
                        new TypeToken<Map<String, FuelUnit>>() { }.getType());
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        try {
            if (!TextUtils.isEmpty(preferences.getString(PREFS_DEVICES_TEMPS_CONFIG, null))) {
                tempsById.clear();
                tempsById = PandoraApplication.getComponent().getGson().fromJson(
                        preferences.getString(PREFS_DEVICES_TEMPS_CONFIG, null),
                        new TypeToken<Map<Long, List<Boolean>>>() { }.getType());
            }

            if (!TextUtils.isEmpty(preferences.getString(PREFS_BT_DEVICES_TEMPS_CONFIG, null))) {
                tempsByAddress.clear();
                tempsByAddress = PandoraApplication.getComponent().getGson().fromJson(
                        preferences.getString(PREFS_BT_DEVICES_TEMPS_CONFIG, null),
                        new TypeToken<Map<String, List<Boolean>>>() { }.getType());
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Removes the name, the list entries and the id-map entries for this address. Devices and the
     * per-device options are kept. removeBluetoothDeviceByAddress already saves the list, and it
     * is saved again here with the other two blobs.
     */
    public void removeDeviceByAddress(String address) {

        deviceNamesByAddress.remove(address);
        removeBluetoothDeviceByAddress(address);

        for (Iterator<DeviceBluetoothContext> it = bluetoothContextsById.values().iterator(); it.hasNext(); ) {
            DeviceBluetoothContext context = it.next();
            if (context.getAddress().equals(address)) {
                it.remove();
            }
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFS_BT_DEVICES_NAMES_LIST, PandoraApplication.getComponent().getGson().toJson(deviceNamesByAddress));
        editor.putString(PREFS_BT_DEVICES_LIST, PandoraApplication.getComponent().getGson().toJson(bluetoothContextList));
        editor.putString(PREFS_BLE_DEVICES, PandoraApplication.getComponent().getGson().toJson(bluetoothContextsById));
        editor.apply();

    }

    /**
     * A missing entry for the chosen key gives SEDAN.
     */
    public VehicleType getSkin(Long btDeviceId, String btDeviceAddress) {
        VehicleType skin = btDeviceId > 0 ? skinsById.get(btDeviceId) : skinsByAddress.get(btDeviceAddress);
        return skin == null ? VehicleType.SEDAN : skin;
    }

    public void clearMovementStates() {
        movementStatesById.clear();
    }

    public Device getCurrentDevice() {
        return currentDevice;
    }

    /**
     * Uses the same key rule as setLastStatus. The removal is not written out until the next
     * setLastStatus persists both maps.
     */
    public void removeLastStatus(Long id, String address) {
        if (id > 0 && TextUtils.isEmpty(address)) {
            lastStatusById.remove(id);
        } else {
            lastStatusByAddress.remove(address);
        }
    }

    public Map<Long, List<LentaItem>> getLentaMap() {
        return lentaById;
    }

    public Map<Long, WsTrack> getTracks() {
        return tracksById;
    }

    public Map<Long, Integer> getIntValues() {
        return intValuesById;
    }

    public Map<Long, GeoZoneShortResult> getGeoZones() {
        return geoZonesById;
    }

    public Map<Long, AlarmSettings> getAlarmSettings() {
        return alarmSettingsById;
    }

    public Map<Long, Nav8Settings> getNav8Settings() {
        return nav8SettingsById;
    }

    /**
     * Returns the live list, which loadAll() can replace with a new object.
     */
    public List<DeviceBluetoothContext> getBluetoothContexts() {
        return bluetoothContextList;
    }

    /** The alarm at this Bluetooth address reported for device id: its stored context takes the id. */
    public void setLastMessage(long id, String address) {
        // Only the in-memory list changes: the id map and preferences are not updated. Every
        // context with a matching address gets the id, and contexts with a null address are
        // skipped.
        for (DeviceBluetoothContext context : bluetoothContextList) {
            if (context.getAddress() != null && context.getAddress().equals(address)) context.setDev_id(id);
        }
    }

    public Map<Long, Balance> getBalances() {
        return balancesById;
    }

    /**
     * Changing any of these key values leaves data saved under the old key unread.
     */
    public static final String PREFS_DEVICES_LIST = "DevicesStorage.PREFS_DEVICES_LIST";
    public static final String PREFS_DEVICES_TEMPS_CONFIG = "DevicesStorage.PREFS_DEVICES_TEMPS_CONFIG";
    public static final String PREFS_BT_DEVICES_TEMPS_CONFIG = "DevicesStorage.PREFS_BT_DEVICES_TEMPS_CONFIG";
    public static final String PREFS_BLE_DEVICES = "DevicesStorage.PREFS_BLE_DEVICES";
    public static final String PREFS_DEVICES_SKINS = "DevicesStorage.PREFS_DEVICES_SKINS";
    public static final String PREFS_BT_PREFS_DEVICES_SKINS = "DevicesStorage.PREFS_BT_PREFS_DEVICES_SKINS";
    public static final String PREFS_DEVICES_FUEL_SOURCE_TYPES = "DevicesStorage.PREFS_DEVICES_FUEL_SOURCE_TYPES";
    public static final String PREFS_BT_DEVICES_FUEL_SOURCE_TYPES = "DevicesStorage.PREFS_BT_DEVICES_FUEL_SOURCE_TYPES";
    public static final String PREFS_DEVICES_FUEL_TYPES_LIST = "DevicesStorage.PREFS_DEVICES_FUEL_TYPES_LIST";
    public static final String PREFS_BT_DEVICES_FUEL_TYPES_LIST = "DevicesStorage.PREFS_BT_DEVICES_FUEL_TYPES_LIST";
    public static final String PREFS_BT_DEVICES_LIST = "DevicesStorage.PREFS_BT_DEVICES_LIST";
    public static final String PREFS_BT_DEVICES_NAMES_LIST = "DevicesStorage.PREFS_BT_DEVICES_NAMES_LIST";
    public static final String PREFS_LAST_STATUS = "DevicesStorage.PREFS_LAST_STATUS";
    public static final String PREFS_BT_LAST_STATUS = "DevicesStorage.PREFS_BT_LAST_STATUS";
    public static final String PREFS_CONNECT_MODE = "DevicesStorage.PREFS_CONNECT_MODE";

    /**
     * From here on, each method is an alias that only forwards to the method above it.
     */
    public void setFuelUnit(Long btDeviceId, String btDeviceAddress, FuelUnit type) { setFuelType(btDeviceId, btDeviceAddress, type); }
    public FuelUnit getFuelUnit(Long btDeviceId, String btDeviceAddress) { return getFuelType(btDeviceId, btDeviceAddress); }
    public void setFuelSource(Long btDeviceId, String btDeviceAddress, FuelLevelSource type) { setFuelSourceType(btDeviceId, btDeviceAddress, type); }
    public FuelLevelSource getFuelSource(Long btDeviceId, String btDeviceAddress) { return getFuelSourceType(btDeviceId, btDeviceAddress); }
    public boolean contains(long id) { return hasDevice(id); }
    public Device getById(long id) { return getDevice(id); }
    public List<Device> getAll() { return getDevices(); }
    public Device getCurrent() { return getCurrentDevice(); }
    public Device getDeviceSettings(long id) { return getDevice(id); }
    public boolean hasDeviceSettings(long id) { return hasDevice(id); }
    public VehicleMode getDeviceMode(Long id) { return getMovementState(id); }
    public VehicleType getSensorSettings(Long btDeviceId, String btDeviceAddress) { return getSkin(btDeviceId, btDeviceAddress); }
    public ConnectionType getConnectionType(Long id) { return getConnectMode(id); }
    public void setConnectionType(Long btDeviceId, ConnectionType mode) { setConnectMode(btDeviceId, mode); }
    public Map<Long, List<LentaItem>> getTrackLenta() { return getLentaMap(); }
    /** isTemp1/2/3Enabled under the names the widget data receiver uses. */
    public boolean getOutTempEnabled(Long btDeviceId, String btDeviceAddress) { return isTemp1Enabled(btDeviceId, btDeviceAddress); }
    public boolean getEngineTempEnabled(Long btDeviceId, String btDeviceAddress) { return isTemp2Enabled(btDeviceId, btDeviceAddress); }
    public boolean getCabinTempEnabled(Long btDeviceId, String btDeviceAddress) { return isTemp3Enabled(btDeviceId, btDeviceAddress); }
    public FuelLevelSource getFuelLevelSource(Long btDeviceId, String btDeviceAddress) { return getFuelSourceType(btDeviceId, btDeviceAddress); }
    /**
     * The availability checks map to sensor 3 here, sensor 2 for the engine checks, and sensor 1
     * for isOutTempEnabled.
     */
    public boolean isCabinTempAvailable(Long btDeviceId, String btDeviceAddress) { return getCabinTempEnabled(btDeviceId, btDeviceAddress); }
    public boolean isEngineTempAvailable(Long btDeviceId, String btDeviceAddress) { return getEngineTempEnabled(btDeviceId, btDeviceAddress); }
    public boolean hasEngineTemp(Long btDeviceId, String btDeviceAddress) { return getEngineTempEnabled(btDeviceId, btDeviceAddress); }
    public boolean isOutTempEnabled(Long btDeviceId, String btDeviceAddress) { return getOutTempEnabled(btDeviceId, btDeviceAddress); }
}
