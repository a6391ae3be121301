/*
 * Stand-in for the smart watch, a device that the app reaches over Bluetooth LE and so is not
 * rebuilt: a plain watch on Robolectric's Bluetooth shadows. It advertises its GATT service
 * (bt/GattProfile), is bonded, and exposes to every GATT connection the app opens the two channels
 * the phone writes (alarm: call, notification, time and SOS packets; command: alarm status and
 * options) and the three it notifies (data: call control; alarm control: car commands; alarm
 * status: ready for the alarm channel). It keeps what the app wrote, packet by packet (alarm
 * packets end with ETX 0x03; command frames are 36-byte status frames or 3-byte options), and a
 * test sends the watch's requests through its calls. Compiled with the tests only.
 */
package hosts;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;

import ru.melritra.pandora.bt.GattProfile;

public class WatchStandIn implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

    public final BluetoothDevice device;
    /** Packets the app wrote on the alarm channel (type, time, payload, ETX), whole. */
    public final List<byte[]> alarmPackets = new ArrayList<>();
    /** Frames the app wrote on the command channel. */
    public final List<byte[]> commandFrames = new ArrayList<>();

    private final BluetoothGattService service = new BluetoothGattService(GattProfile.WATCH_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final ByteArrayOutputStream alarmReceived = new ByteArrayOutputStream();
    private final ByteArrayOutputStream commandReceived = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    public WatchStandIn(String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setGattConnectionInterceptor(this);
        for (UUID uuid : new UUID[]{GattProfile.WATCH_ALARM, GattProfile.WATCH_COMMAND}) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        for (UUID uuid : new UUID[]{GattProfile.WATCH_DATA, GattProfile.WATCH_ALARM_CONTROL, GattProfile.WATCH_ALARM_STATUS}) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            c.addDescriptor(new BluetoothGattDescriptor(GattProfile.CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(c);
        }
    }

    public String getAddress() {
        return device.getAddress();
    }

    /** The watch's advertisement (its service) reaches every scan the app runs. */
    public void advertise() {
        byte[] uuid = new byte[16];
        long lsb = GattProfile.WATCH_SERVICE.getLeastSignificantBits(), msb = GattProfile.WATCH_SERVICE.getMostSignificantBits();
        for (int i = 0; i < 8; i++) {
            uuid[i] = (byte) (lsb >> (8 * i));
            uuid[8 + i] = (byte) (msb >> (8 * i));
        }
        byte[] adv = new byte[18];
        adv[0] = 17;
        adv[1] = 0x07;                                                             // complete 128-bit UUIDs
        System.arraycopy(uuid, 0, adv, 2, 16);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv), -50, 0);
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** The watch is ready for the next packet on its alarm channel. */
    public void ready() {
        notify(GattProfile.WATCH_ALARM_STATUS, new byte[]{1});
    }

    /** A button on the watch: [code, value] on the data channel (PandoraConstants' watch codes). */
    public void press(int code, int value) {
        notify(GattProfile.WATCH_DATA, new byte[]{(byte) code, (byte) value});
    }

    /** A car command chosen on the watch: five bytes, the command last. */
    public void command(int command) {
        notify(GattProfile.WATCH_ALARM_CONTROL, new byte[]{0, 0, 0, 0, (byte) command});
    }

    /** The last alarm packet of this type (the packet's first byte), or null. */
    public byte[] lastAlarmPacket(int type) {
        for (int i = alarmPackets.size() - 1; i >= 0; i--) if (alarmPackets.get(i)[0] == type) return alarmPackets.get(i);
        return null;
    }

    @Override
    public void onNewGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        app = shadowOf(newGatt).getGattCallback();
        alarmReceived.reset();
        commandReceived.reset();
        shadowOf(newGatt).addDiscoverableService(service);
        shadowOf(newGatt).setGattCallback(new GattForwarder(() -> app) {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                if (g == gatt) take(characteristic.getUuid(), characteristic.getValue());
                super.onCharacteristicWrite(g, characteristic, status);
            }
        });
        app.onConnectionStateChange(newGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    private void take(UUID uuid, byte[] chunk) {
        if (GattProfile.WATCH_ALARM.equals(uuid)) {
            alarmReceived.write(chunk, 0, chunk.length);
            if (chunk.length < 20 || chunk[chunk.length - 1] == 0x03) {
                alarmPackets.add(alarmReceived.toByteArray());
                alarmReceived.reset();
            }
        } else {
            commandReceived.write(chunk, 0, chunk.length);
            byte[] frame = commandReceived.toByteArray();
            if (frame[0] == 0x30 && frame.length >= 3 || frame.length >= 36) {
                commandFrames.add(frame);
                commandReceived.reset();
            }
        }
    }

    private void notify(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
        c.setValue(value);
        app.onCharacteristicChanged(gatt, c);
    }
}
