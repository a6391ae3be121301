/*
 * Describes one device record and answers capability questions by combining its stored type
 * string, its permission and feature flags, an optional Bluetooth link context and the shared
 * DevicesStorage. Status and profile lookups go to that storage, keyed by the device id and, when
 * the Bluetooth path applies, by the link's address. Lombok generates the accessors, equality and
 * toString. The hand-written getName and getPhone replace the generated getters so that a null or
 * empty value comes back as an empty string.
 */
package ru.melritra.pandora.model.domains.types;

import android.text.TextUtils;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import ru.melritra.pandora.PandoraApplication;

import unnamed.AlarmSettingsPacket;
import unnamed.ConnectionType;
import unnamed.DevicesStorage;
import unnamed.FuelLevelSource;
import unnamed.FuelUnit;

@NoArgsConstructor
@Data
@EqualsAndHashCode
@ToString
public class Device {
    /**
     * Defaults to -1 until a real id is set.
     */
    private long id = -1;
    private String name;
    private String type;
    private String model;
    private String photo;
    private String firmware;
    private String phone;
    private String voice_version;
    private DeviceFeatures features = new DeviceFeatures();
    private DevicePermissions permissions = new DevicePermissions();
    /**
     * Transient fields are skipped by default Java serialization; the storage reference is fetched
     * from the application service registry whenever a Device is constructed.
     */
    private transient DeviceBluetoothContext bluetoothContext;
    private transient DevicesStorage devicesStorage = PandoraApplication.getServiceRegistry().getDeviceStore();
    private transient boolean loaderMode;
    private transient boolean programmingMode;
    private FuelLevelSource fuelSourceType = FuelLevelSource.CAN;
    private FuelUnit fuelType = FuelUnit.PERCENT;
    private boolean outTempEnabled;
    private boolean engineTempEnabled;
    private boolean cabinTempEnabled;

    public boolean existLastStatus(){
        // The Bluetooth address is passed when the link is connected, or when the type is alarmBT
        // and a context exists; otherwise null is passed as the address.
        return devicesStorage.hasLastStatus(id, isBluetoothConnected() || isOnlyBluetoothControl() && hasBluetoothControl() ? bluetoothContext.getAddress() : null);
    }

    public String getBluetoothAddress(){
        return bluetoothContext != null ? bluetoothContext.getAddress() : null;
    }

    public AlarmStatus getLastStatus(){
        return devicesStorage.getLastStatus(id, isBluetoothConnected() || isOnlyBluetoothControl() && hasBluetoothControl() ? bluetoothContext.getAddress(): null);
    }

    public AlarmSettingsPacket getSettingsTable() {
        return devicesStorage.getProfile(getBluetoothAddress());
    }

    public int getExecuteTimeout() {
        // Returns 10 over a connected AUTO-mode Bluetooth link and 40 otherwise; no unit is fixed
        // here.
        return isViaBluetooth() ? 10 : 40;
    }

    public String getName(){
        return !TextUtils.isEmpty(name) ? name : "";
    }

    public String getPhone(){
        return !TextUtils.isEmpty(phone) ? phone : "";
    }

    public boolean isAlarm(){
        // Case-insensitive: "alarmBT" gives true, "Nav8" gives false, and null or empty gives
        // false.
        return !TextUtils.isEmpty(type) && !type.toLowerCase().contains("nav");
    }

    public boolean isOnlyBluetoothControl(){
        return !TextUtils.isEmpty(type) && type.equals("alarmBT");
    }

    public boolean isBluetoothConnected(){
        return bluetoothContext != null && bluetoothContext.isConnected();
    }

    public boolean hasBluetoothControl(){
        return bluetoothContext != null;
    }

    public boolean isControlEnabled(){
        return permissions != null && permissions.isControlEnabled();
    }

    /**
     * Needs both a live connection and AUTO connect mode stored for this id; a connected link in
     * any other mode returns false.
     */
    public boolean isViaBluetooth(){
        return  bluetoothContext != null
                && bluetoothContext.isConnected()
                && getDevicesStorage().getConnectMode(id) == ConnectionType.AUTO;
    }

}
