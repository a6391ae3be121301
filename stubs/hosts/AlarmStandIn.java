/*
 * Stand-in for the car alarm, a device that the app reaches over Bluetooth LE and so is not rebuilt:
 * a plain alarm on Robolectric's Bluetooth shadows. It advertises under the app's manufacturer id,
 * is bonded, exposes the alarm's GATT service (bt/GattProfile) to every GATT connection the app
 * opens, reads the command frames the app writes (in 20-byte chunks; CRC-16 checked) and answers
 * each in reply frames cut into 20-byte notifications, as the app's command and parser classes
 * define them: the mode, the manufacture data, the status record, the car commands with their
 * result (a refused one with its result code), the event history page by page, the settings table
 * (read in chunks; written with indexed chunks and a signed commit), the equipment telemetry
 * (summaries, each device's details, a marker's flash) and firmware fragments, acknowledged one by
 * one and booted by the leave-loader command. Compiled with the tests only.
 * A test plays the alarm through its public fields and calls; nothing is answered from a fixed
 * table: each reply is computed from the request and the alarm's state.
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import org.robolectric.shadows.ShadowBluetoothDevice;

import ru.melritra.pandora.bt.GattProfile;
import unnamed.Checksum;

public class AlarmStandIn implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

    /** One piece of the alarm's equipment (marker 0, relay 1, nav 4, keychain 5, RHM 6, DMS 8). */
    public static class Equipment {
        public int type, status = 0x3, signal = -60, power, temperature;
        public byte[] address;
        public String model, serial, firmware = "1.0";
    }

    public final BluetoothDevice device;
    public final long devId;
    /** Status: flags 1-6 as the status record carries them, temperatures, fuel, volts, GSM, position. */
    public final int[] flags = new int[7];
    public int engineTemp = 85, cabinTemp = 21, outTemp = 4, fuel = 55, voltageTenths = 126, gsm = 3;
    public double lat = 55.7558, lon = 37.6173;
    public boolean loader;
    public String serial = "0123456789", model = "DX-90BT", modelCheck = "DX90BT", firmware = "2.4";
    /** Car commands the alarm refuses, with the result code it gives (CommandCodes -> code). */
    public final Map<Integer, Integer> refusals = new LinkedHashMap<>();
    /** Car commands received, in order. */
    public final List<Integer> commands = new ArrayList<>();
    /** Stored events, newest first: {eventId1, eventId2, seconds since 2000}. */
    public final List<int[]> history = new ArrayList<>();
    /** The settings table (AlarmSettingsPacket's byte map). */
    public byte[] settings = new byte[1024];
    /** The alarm refuses the settings' commits (an error in the save ack). */
    public boolean refuseSettings;
    public final List<Equipment> equipment = new ArrayList<>();
    /** Addresses of the markers told to flash. */
    public final List<byte[]> flashed = new ArrayList<>();
    /** Indexed chunks written since the last commit or boot. */
    public final ByteArrayOutputStream upload = new ByteArrayOutputStream();
    public int fragments, badFrames;
    /** Faults of the next reply: a wrong CRC, a cut-off body, an error code in the header. */
    public boolean nextBadCrc;
    public int nextCut, nextErrorCode;

    private final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(GattProfile.ALARM_TX,
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
    private final BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(GattProfile.ALARM_RX,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private final BluetoothGattService service = new BluetoothGattService(GattProfile.ALARM_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private int historyIndex;

    /** The alarm at this address, bonded to the phone, with Bluetooth on. */
    public AlarmStandIn(String address, long devId) {
        this.devId = devId;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName("Alarm " + address.substring(address.length() - 5));
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setCreatedBond(true);
        shadowOf(device).setGattConnectionInterceptor(this);
        rx.addDescriptor(new BluetoothGattDescriptor(GattProfile.CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(tx);
        service.addCharacteristic(rx);
    }

    public String getAddress() {
        return device.getAddress();
    }

    /** Adds the alarm to the phone's bonded devices (paired in the system settings). */
    public AlarmStandIn bonded() {
        java.util.Set<BluetoothDevice> bonded = new HashSet<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        bonded.add(device);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
        return this;
    }

    /** A piece of equipment bound to the alarm. */
    public Equipment bind(int type, String model, String serial, int... address) {
        Equipment e = new Equipment();
        e.type = type;
        e.model = model;
        e.serial = serial;
        e.address = new byte[6];
        for (int i = 0; i < 6; i++) e.address[i] = (byte) address[i];
        e.power = 2900;
        equipment.add(e);
        return e;
    }

    /** The alarm's advertisement reaches every scan the app runs. */
    public void advertise() {
        byte[] data = {0x10, 0, 0x11, (byte) ((loader ? 0 : 1) | 1 << 2), 0};    // bit 0: not in the loader, bit 2: bonded
        byte[] adv = new byte[data.length + 4];
        adv[0] = (byte) (data.length + 3);
        adv[1] = (byte) 0xFF;
        adv[2] = (byte) 0xFF;
        adv[3] = (byte) 0xFF;
        System.arraycopy(data, 0, adv, 4, data.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv), -50, 0);
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** The link drops, as when the car drives out of range. */
    public void goAway() {
        if (gatt != null) app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    @Override
    public void onNewGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        app = shadowOf(newGatt).getGattCallback();
        received.reset();
        shadowOf(newGatt).addDiscoverableService(service);
        shadowOf(newGatt).setGattCallback(new GattForwarder(() -> app) {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(g, characteristic, status);
                if (g == gatt) take(characteristic.getValue());
            }
        });
        app.onConnectionStateChange(newGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** Takes a written chunk; answers once a whole frame has come. */
    private void take(byte[] chunk) {
        received.write(chunk, 0, chunk.length);
        byte[] bytes = received.toByteArray();
        if (bytes.length < 3 || bytes.length < u16(bytes, 1) + 6) return;
        received.reset();
        int crc = Checksum.crc16(Arrays.copyOfRange(bytes, 1, bytes.length - 2));
        if (bytes[0] != 0x02 || crc != u16(bytes, bytes.length - 2)) {
            badFrames++;
            return;
        }
        answer(bytes[3], Arrays.copyOfRange(bytes, 4, bytes.length - 2));
    }

    private void answer(byte code, byte[] p) {
        switch (code) {
            case 0x01: control(p); break;
            case 0x02: boot(); notify(reply(code, 0, new byte[0])); break;
            case 0x03: notify(reply(code, 0, fullTelemetry())); break;
            case 0x04: flashed.add(Arrays.copyOf(p, 6)); notify(reply(code, 0, new byte[0])); break;
            case 0x07: notify(reply(code, 0, details(find(p)))); break;
            case 0x08: notify(reply(code, 0, summary(p[0]))); break;
            case 0x17: notify(reply(code, 0, new byte[]{(byte) (loader ? 0 : 1)})); break;
            case 0x19: notify(reply(code, 0, manufactureData())); break;
            default: notify(reply(code, 1, new byte[0])); break;                   // unknown command
        }
    }

    /** 0x01: a car command or poll [v, 01]; PC-base requests [E0 01 ...]; the time [F1 01 ...]. */
    private void control(byte[] p) {
        if (p.length == 2 && p[1] == 1) {
            int v = p[0] & 0xFF;
            if (v == 0xFF) notify(reply((byte) 1, 0, record(1, 0, 0, now())));
            else if (v == 0xFE || v == 0xFD) history(v == 0xFE);
            else command(v);
        } else if (u16(p, 0) == 480 && p.length == 3) {
            settingsRead(p[2] & 0xFF);
        } else if (u16(p, 0) == 480 && p[2] == 0) {
            int index = (int) u32(p, 3);
            int length = p[7] & 0xFF;
            byte[] all = upload.toByteArray();
            upload.reset();
            upload.write(all, 0, Math.min(all.length, index));
            upload.write(p, 8, length);
            fragments++;
            notify(reply((byte) 1, 0, new byte[0]));
        } else if (u16(p, 0) == 480 && p[2] == 8) {
            byte[] block = upload.toByteArray();
            CRC32 crc = new CRC32();
            crc.update(block);
            boolean ok = !refuseSettings && block.length == u32(p, 3) && (int) crc.getValue() == (int) u32(p, 7);
            if (ok) settings = block;
            upload.reset();
            notify(reply((byte) 1, 0, pcBase(new byte[]{(byte) 0x82, (byte) (ok ? 0 : 1)})));
        } else {
            notify(reply((byte) 1, 0, new byte[0]));                             // time set, raw data
        }
    }

    private void command(int command) {
        commands.add(command);
        Integer refused = refusals.get(command);
        if (refused == null) {
            if (command == 1) flags[1] |= 1;                                      // arm: locked
            if (command == 2) flags[1] &= ~1;                                     // disarm
            if (command == 4) flags[1] |= 4;                                      // engine start
            if (command == 8) flags[1] &= ~4;                                     // engine stop
        }
        byte[] ucr = new byte[7];
        ucr[0] = 4;
        le(ucr, 1, devId, 4);
        ucr[5] = (byte) command;
        ucr[6] = (byte) (refused == null ? 0 : refused);
        notify(reply((byte) 1, 0, ucr));
    }

    /** The first page restarts at the newest event; the end is a record of kind 0. */
    private void history(boolean first) {
        if (first) historyIndex = 0;
        if (historyIndex >= history.size()) {
            notify(reply((byte) 1, 0, new byte[]{0}));
            return;
        }
        int[] e = history.get(historyIndex++);
        notify(reply((byte) 1, 0, record(first ? 2 : 3, e[0], e[1], e[2])));
    }

    /** 0x22 starts the read (its size), 0xFF asks for the next chunk of 64 bytes. */
    private void settingsRead(int select) {
        if (select == 0x22) {
            byte[] s = new byte[5];
            s[0] = (byte) 0xA2;
            le(s, 1, settings.length, 4);
            readOffset = 0;
            notify(reply((byte) 1, 0, pcBase(s)));
        } else {
            int length = Math.min(64, settings.length - readOffset);
            byte[] s = new byte[6 + length];
            s[0] = (byte) 0x80;
            le(s, 1, readOffset, 4);
            s[5] = (byte) length;
            System.arraycopy(settings, readOffset, s, 6, length);
            readOffset += length;
            notify(reply((byte) 1, 0, pcBase(s)));
        }
    }

    private int readOffset;

    private byte[] pcBase(byte[] s) {
        byte[] data = new byte[5 + s.length];
        data[0] = 5;
        le(data, 1, devId, 4);
        System.arraycopy(s, 0, data, 5, s.length);
        return data;
    }

    /** The leave-loader command boots what was uploaded: its version is the file's first 8 bytes. */
    private void boot() {
        loader = false;
        byte[] file = upload.toByteArray();
        if (file.length > 0) firmware = new String(file, 0, Math.min(8, file.length), StandardCharsets.ISO_8859_1).trim();
        upload.reset();
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000 - 946684800L);
    }

    /** A status or history record: kind, id, time, events, flags, temperatures, fuel, volts, GSM, position. */
    private byte[] record(int kind, int event1, int event2, int time) {
        byte[] r = new byte[36];
        r[0] = (byte) kind;
        le(r, 1, devId, 4);
        le(r, 5, time, 4);
        r[9] = (byte) event1;
        r[10] = (byte) event2;
        for (int i = 1; i <= 5; i++) r[10 + i] = (byte) flags[i];
        r[17] = (byte) flags[6];
        r[21] = (byte) engineTemp;
        r[22] = (byte) cabinTemp;
        r[23] = (byte) outTemp;
        r[24] = (byte) fuel;
        r[25] = (byte) (voltageTenths % 10);
        r[26] = (byte) (voltageTenths / 10);
        r[27] = (byte) gsm;
        le(r, 28, Math.round(lat * 1e6), 4);                                    // x: the latitude
        le(r, 32, Math.round(lon * 1e6), 4);
        return r;
    }

    private byte[] manufactureData() {
        byte[] data = new byte[62];
        put(data, 0, serial, 10);
        put(data, 10, modelCheck, 16);
        put(data, 26, model, 16);
        put(data, 54, firmware, 8);
        return data;
    }

    private List<Equipment> ofType(int... types) {
        List<Equipment> list = new ArrayList<>();
        for (Equipment e : equipment) for (int t : types) if (e.type == t) list.add(e);
        return list;
    }

    /** Field-major slots: statuses, addresses, signals, then powers (LE or BE) or temperatures. */
    private byte[] slots(List<Equipment> list, int n, boolean power, boolean bigEndian, boolean temperature) {
        byte[] b = new byte[n * (8 + (power ? 2 : 0) + (temperature ? 1 : 0))];
        for (int i = 0; i < n && i < list.size(); i++) {
            Equipment e = list.get(i);
            b[i] = (byte) e.status;
            System.arraycopy(e.address, 0, b, n + i * 6, 6);
            b[7 * n + i] = (byte) e.signal;
            if (power && bigEndian) {
                b[8 * n + i * 2] = (byte) (e.power >> 8);
                b[8 * n + i * 2 + 1] = (byte) e.power;
            } else if (power) {
                le(b, 8 * n + i * 2, e.power, 2);
            }
            if (temperature) b[(power ? 10 : 8) * n + i] = (byte) e.temperature;
        }
        return b;
    }

    /** 0x08: the section asked for, after its number. */
    private byte[] summary(int section) {
        byte[] body;
        switch (section) {
            case 0: body = slots(ofType(0), 5, true, false, false); break;
            case 1: body = slots(ofType(1), 3, true, true, false); break;
            case 4: case 12: body = slots(ofType(section), 1, false, false, false); break;
            case 5: case 11: body = slots(ofType(section), 4, false, false, false); break;
            case 6: body = slots(ofType(6), 1, false, false, true); break;
            case 8: body = slots(ofType(8), Math.max(1, ofType(8).size()), true, true, true); break;
            default: body = new byte[0];
        }
        byte[] data = new byte[body.length + 1];
        data[0] = (byte) section;
        System.arraycopy(body, 0, data, 1, body.length);
        return data;
    }

    /** 0x03: markers and relays together (80 bytes). */
    private byte[] fullTelemetry() {
        byte[] m = slots(ofType(0), 5, true, false, false), r = slots(ofType(1), 3, true, true, false);
        byte[] b = new byte[80];
        System.arraycopy(m, 0, b, 0, 5);
        System.arraycopy(r, 0, b, 5, 3);
        System.arraycopy(m, 5, b, 8, 30);
        System.arraycopy(r, 3, b, 38, 18);
        System.arraycopy(m, 35, b, 56, 5);
        System.arraycopy(r, 21, b, 61, 3);
        System.arraycopy(m, 40, b, 64, 10);
        System.arraycopy(r, 24, b, 74, 6);
        return b;
    }

    /** The equipment whose address the request gives (sent last byte first). */
    private Equipment find(byte[] reversed) {
        for (Equipment e : equipment) {
            boolean match = true;
            for (int i = 0; i < 6; i++) match &= e.address[i] == reversed[5 - i];
            if (match || Arrays.equals(e.address, Arrays.copyOf(reversed, 6))) return e;
        }
        return null;
    }

    /** 0x87: address, type, flags, model, serial, signal, [power], [temperature], firmware. */
    private byte[] details(Equipment e) {
        if (e == null) return new byte[0];
        boolean power = e.type == 0 || e.type == 1 || e.type == 8;
        boolean temperature = e.type == 6 || e.type == 8;
        byte[] d = new byte[35 + (power ? 2 : 0) + (temperature ? 1 : 0) + 8];
        System.arraycopy(e.address, 0, d, 0, 6);
        d[6] = (byte) e.type;
        d[7] = (byte) e.status;
        put(d, 8, e.model, 16);
        put(d, 24, e.serial, 10);
        d[34] = (byte) e.signal;
        int at = 35;
        if (power) {
            le(d, at, e.power, 2);
            at += 2;
        }
        if (temperature) d[at++] = (byte) e.temperature;
        put(d, at, e.firmware, 8);
        return d;
    }

    /** A reply frame: start, size (error code and data) LE, code|0x80, error code LE, data, CRC-16 LE. */
    private byte[] reply(byte code, int error, byte[] data) {
        if (nextErrorCode != 0) error = nextErrorCode;
        byte[] frame = new byte[8 + data.length];
        frame[0] = 0x02;
        le(frame, 1, data.length + 2, 2);
        frame[3] = (byte) (code | 0x80);
        le(frame, 4, error, 2);
        System.arraycopy(data, 0, frame, 6, data.length);
        le(frame, frame.length - 2, Checksum.crc16(Arrays.copyOfRange(frame, 1, frame.length - 2)) ^ (nextBadCrc ? 0xFFFF : 0), 2);
        if (nextCut > 0) {
            byte[] cut = Arrays.copyOf(frame, frame.length - nextCut);
            le(cut, 1, u16(frame, 1) - nextCut, 2);
            le(cut, cut.length - 2, Checksum.crc16(Arrays.copyOfRange(cut, 1, cut.length - 2)), 2);
            frame = cut;
        }
        nextBadCrc = false;
        nextCut = 0;
        nextErrorCode = 0;
        return frame;
    }

    /** Sends the frame in 20-byte notifications. */
    private void notify(byte[] frame) {
        for (int i = 0; i < frame.length; i += 20) {
            rx.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
            app.onCharacteristicChanged(gatt, rx);
        }
    }

    private static void put(byte[] to, int at, String text, int max) {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, to, at, Math.min(max, b.length));
    }

    private static void le(byte[] to, int at, long value, int n) {
        for (int i = 0; i < n; i++) to[at + i] = (byte) (value >> (8 * i));
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    private static long u32(byte[] b, int at) {
        return (u16(b, at) | (long) u16(b, at + 2) << 16) & 0xFFFFFFFFL;
    }
}
