package ru.melritra.pandora.bt;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.robolectric.shadows.ShadowBluetoothGatt;

import unnamed.Checksum;

/**
 * Stand-in for the car alarm on Robolectric's Bluetooth shadows: it exposes the alarm's GATT
 * service, reads the command frames the app writes, checks their CRC and answers each in reply
 * frames cut into 20-byte notifications: the mode, the manufacture data, an acknowledgement,
 * and the full telemetry of one bound marker.
 */
class AlarmStandIn {

    final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(GattProfile.ALARM_TX,
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
    final BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(GattProfile.ALARM_RX,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private final BluetoothGatt gatt;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private byte[] lastWrite;
    int badFrames;

    AlarmStandIn(BluetoothGatt gatt) {
        this.gatt = gatt;
        BluetoothGattService service = new BluetoothGattService(GattProfile.ALARM_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        rx.addDescriptor(new BluetoothGattDescriptor(GattProfile.CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(tx);
        service.addCharacteristic(rx);
        shadowOf(gatt).addDiscoverableService(service);
    }

    /** Takes the chunk written last, if new; answers once a whole frame has come. */
    boolean serve() {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        byte[] written = shadow.getLatestWrittenBytes();
        if (written == null || written == lastWrite) return false;
        lastWrite = written;
        received.write(written, 0, written.length);
        byte[] bytes = received.toByteArray();
        if (bytes.length < 3 || bytes.length < ((bytes[1] & 0xFF) | (bytes[2] & 0xFF) << 8) + 6) return true;
        received.reset();
        int crc = Checksum.crc16(Arrays.copyOfRange(bytes, 1, bytes.length - 2));
        if (bytes[0] != 0x02 || (byte) crc != bytes[bytes.length - 2] || (byte) (crc >> 8) != bytes[bytes.length - 1]) {
            badFrames++;
            return true;
        }
        byte code = bytes[3];
        switch (code) {
            case 0x17: notify(reply(code, new byte[]{1})); break;                 // main mode
            case 0x19: notify(reply(code, manufactureData())); break;
            case 0x03: notify(reply(code, telemetry())); break;
            default: notify(reply(code, new byte[0])); break;                    // acknowledged
        }
        return true;
    }

    private static byte[] manufactureData() {
        byte[] data = new byte[62];
        System.arraycopy("0123456789".getBytes(), 0, data, 0, 10);
        System.arraycopy("ALARM-CHECK".getBytes(), 0, data, 10, 11);
        System.arraycopy("ALARM".getBytes(), 0, data, 26, 5);
        System.arraycopy("2.1.0".getBytes(), 0, data, 54, 5);
        return data;
    }

    /** Marker 0 bound and connected at -55 dBm with 2900 mV; the other slots empty. */
    private static byte[] telemetry() {
        byte[] block = new byte[80];
        block[0] = 0x3;
        block[8] = 0x42;
        block[56] = -55;
        block[64] = (byte) 0x54;
        block[65] = 0x0B;
        return block;
    }

    private static byte[] reply(byte code, byte[] data) {
        byte[] frame = new byte[8 + data.length];
        frame[0] = 0x02;
        frame[1] = (byte) (data.length + 2);
        frame[2] = (byte) ((data.length + 2) >> 8);
        frame[3] = (byte) (code | 0x80);
        System.arraycopy(data, 0, frame, 6, data.length);
        int crc = Checksum.crc16(Arrays.copyOfRange(frame, 1, frame.length - 2));
        frame[frame.length - 2] = (byte) crc;
        frame[frame.length - 1] = (byte) (crc >> 8);
        return frame;
    }

    private void notify(byte[] frame) {
        for (int i = 0; i < frame.length; i += 20) {
            rx.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, rx);
        }
    }
}
