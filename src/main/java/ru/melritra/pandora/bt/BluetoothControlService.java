package ru.melritra.pandora.bt;

import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.PandoraConstants.ProtocolConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.BleReady;
import ru.melritra.pandora.otto.events.bt.DataReceived;
import ru.melritra.pandora.otto.events.bt.DeviceNotBonded;
import ru.melritra.pandora.otto.events.bt.LeScan;
import ru.melritra.pandora.otto.events.bt.NotSupportedDevice;
import timber.log.Timber;
import unnamed.AdvertisementParser;
import unnamed.BluetoothSettings;
import unnamed.CommandFrame;
import unnamed.DeviceInfoCommand;
import unnamed.EventBusHolder;
import unnamed.PacketFactory;
import unnamed.ResponseParser;
import unnamed.ScanRecord;
import unnamed.ServiceRegistry;
import unnamed.ZeroAckCommand;
import unnamed.ZeroPollCommand;

/**
 * The Bluetooth LE link to the car alarm. It scans for alarms (manufacturer data under
 * MANUFACTURE_ID), bonds and connects, writes command frames one at a time in 20-byte chunks,
 * reassembles the reply frames from the notifications, hands them to PacketFactory and posts the
 * link's events on the bus. On connect it asks for the mode, the manufacture data and syncs the
 * time; the first reply makes the link ready. Callers reach it through ServiceRegistry.
 */
public class BluetoothControlService extends Service {

    SharedPreferences preferences;
    Gson settings;
    ServiceRegistry control;

    private final IBinder binder = new Binder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Deque<CommandFrame> commands = new ArrayDeque<>();
    private final Deque<byte[]> chunks = new ArrayDeque<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final Runnable timeout = this::onCommandTimeout;

    private DeviceBluetoothContext device;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic tx;
    private CommandFrame pending;
    private int pendingCode;
    private boolean ready;
    private boolean scanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result.getScanRecord() == null) return;
            ScanRecord record = AdvertisementParser.parseAdvertisement(result.getScanRecord().getBytes());
            byte[] data = record == null ? null : record.getManufacturerSpecificData(ProtocolConstants.MANUFACTURE_ID);
            if (data != null) {
                post(new LeScan(new DeviceBluetoothContext(result.getDevice(), data)));
            }
        }
    };

    private final BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice bonded = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null || gatt != null || bonded == null || !bonded.getAddress().equals(device.getAddress())) return;
            int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
            if (state == BluetoothDevice.BOND_BONDED) {
                connectGatt();
            } else if (state == BluetoothDevice.BOND_NONE) {
                device = null;
                post(new DeviceNotBonded());
            }
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (g != gatt) return;
                if (newState == BluetoothProfile.STATE_CONNECTED) g.discoverServices();
                else if (newState == BluetoothProfile.STATE_DISCONNECTED) onLinkLost();
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> onServicesFound(g));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> onNotificationsEnabled(g, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> writeNextChunk());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            handler.post(() -> onReceived(value));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        PandoraApplication.getComponentInjector().inject(this);
        control.setBtService(this);
        registerReceiver(bondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Background mode keeps the link in a foreground service and reconnects the default alarm.
        if (preferences.getBoolean(BluetoothSettings.PREFS_IS_BACKGROUND, false)) {
            Notification notification = new NotificationCompat.Builder(this, PandoraConstants.BLUETOOTH_NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                    .setContentTitle(getString(R.string.ble))
                    .setOngoing(true)
                    .build();
            startForeground(PandoraConstants.BLE_FOREGROUND_NOTIFICATION_ID, notification);
            Device defaultDevice = control.getBluetoothSettings().findDefaultDevice();
            if (device == null && defaultDevice != null) connect(defaultDevice.getBluetoothContext());
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopScan();
        close();
        unregisterReceiver(bondReceiver);
        control.setBtService(null);
        super.onDestroy();
    }

    public void startScan() {
        BluetoothLeScanner scanner = scanner();
        if (scanner == null || scanning) return;
        scanning = true;
        scanner.startScan(scanCallback);
    }

    public void stopScan() {
        BluetoothLeScanner scanner = scanner();
        if (scanner != null && scanning) scanner.stopScan(scanCallback);
        scanning = false;
    }

    /** Ends the old link as a lost one ends; bonds first where the alarm is not bonded yet (loader mode connects without a bond). */
    public void connect(DeviceBluetoothContext context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || context == null) return;
        stopScan();
        onLinkLost();
        if (context.getBluetoothDevice() == null) context.setBluetoothDevice(adapter.getRemoteDevice(context.getAddress()));
        device = context;
        BluetoothDevice remote = context.getBluetoothDevice();
        if (remote.getBondState() == BluetoothDevice.BOND_BONDED || context.isLoaderMode()) {
            connectGatt();
        } else if (remote.getBondState() != BluetoothDevice.BOND_BONDING && !remote.createBond()) {
            device = null;
            post(new DeviceNotBonded());
        }
    }

    public void disconnect() {
        if (gatt != null) gatt.disconnect();
        onLinkLost();
    }

    public boolean isConnected() {
        return ready && gatt != null;
    }

    public DeviceBluetoothContext getConnectedDevice() {
        return device;
    }

    public DeviceBluetoothContext getDevice() {
        return getConnectedDevice();
    }

    /** Never null: without an alarm it is an empty context, which is not in loader mode. */
    public DeviceBluetoothContext getCurrentContext() {
        return device != null ? device : new DeviceBluetoothContext();
    }

    /** Unpairs the alarm, dropping the link first when it is the connected one. */
    public void removeBluetoothDevice(BluetoothDevice bluetoothDevice) {
        if (device != null && device.getAddress().equals(bluetoothDevice.getAddress())) disconnect();
        bluetoothDevice.removeBond();
    }

    /** Queues a command; commands go out one at a time, the next once the reply has come. */
    public void send(CommandFrame command) {
        commands.add(command);
        sendNext();
    }

    public void sendCommand(CommandFrame command) {
        send(command);
    }

    /** Drops the queued commands and any half-received reply before a new chain of requests. */
    public void reset() {
        commands.clear();
        received.reset();
        if (chunks.isEmpty()) {
            pending = null;
            handler.removeCallbacks(timeout);
        }
    }

    private BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }

    private void connectGatt() {
        gatt = device.getBluetoothDevice().connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    private void onServicesFound(BluetoothGatt g) {
        if (g != gatt) return;
        BluetoothGattService service = g.getService(GattProfile.ALARM_SERVICE);
        BluetoothGattCharacteristic rx = service == null ? null : service.getCharacteristic(GattProfile.ALARM_RX);
        tx = service == null ? null : service.getCharacteristic(GattProfile.ALARM_TX);
        if (rx == null || tx == null || rx.getDescriptor(GattProfile.CCCD) == null) {
            post(new NotSupportedDevice());
            disconnect();
            return;
        }
        g.setCharacteristicNotification(rx, true);
        BluetoothGattDescriptor cccd = rx.getDescriptor(GattProfile.CCCD);
        cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        g.writeDescriptor(cccd);
    }

    private void onNotificationsEnabled(BluetoothGatt g, int status) {
        if (g != gatt) return;
        if (status != BluetoothGatt.GATT_SUCCESS) {
            post(new DeviceNotBonded());
            disconnect();
            return;
        }
        // The handshake goes ahead of anything queued meanwhile: mode, manufacture data, time.
        commands.addFirst(new DeviceInfoCommand());
        commands.addFirst(new ZeroAckCommand());
        commands.addFirst(new ZeroPollCommand());
        sendNext();
    }

    private void sendNext() {
        if (gatt == null || tx == null || pending != null || commands.isEmpty()) return;
        pending = commands.poll();
        byte[] frame = pending.encode();
        pendingCode = frame[3];
        for (int i = 0; i < frame.length; i += ProtocolConstants.DEFAULT_PACKET_SIZE) {
            chunks.add(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + ProtocolConstants.DEFAULT_PACKET_SIZE)));
        }
        handler.postDelayed(timeout, ProtocolConstants.COMMAND_EXECUTE_TIMEOUT_SEC * 1000L);
        writeNextChunk();
    }

    private void writeNextChunk() {
        byte[] chunk = chunks.poll();
        if (chunk == null || gatt == null) return;
        tx.setValue(chunk);
        tx.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        gatt.writeCharacteristic(tx);
    }

    /** Reply frame: start, size LE (error code and data), code, error code LE, data, CRC-16 LE. */
    private void onReceived(byte[] value) {
        if (device == null) return;
        received.write(value, 0, value.length);
        byte[] bytes = received.toByteArray();
        if (bytes.length < 3) return;
        int length = ((bytes[1] & 0xFF) | (bytes[2] & 0xFF) << 8) + 6;
        if (bytes.length < length) return;
        received.reset();
        byte[] frame = Arrays.copyOf(bytes, length);

        CommandFrame answered = pending;
        if (answered != null && (frame[3] & 0x7F) == pendingCode) {
            pending = null;
            handler.removeCallbacks(timeout);
        }
        try {
            // A reply to an unframed command (time sync, data chunk) is a fragment acknowledgement.
            ResponseParser parser = PacketFactory.create(frame, answered != null && !answered.isFramed(), device.getAddress());
            post(new DataReceived(GattProfile.ALARM_RX.toString(), parser));
        } catch (RuntimeException e) {
            Timber.e(e);
        }
        if (!ready && device != null) {
            ready = true;
            device.setConnected(true);
            post(new BleReady(device));
        }
        sendNext();
    }

    private void onCommandTimeout() {
        if (!ready) {
            post(new NotSupportedDevice());
            disconnect();
            return;
        }
        pending = null;
        chunks.clear();
        received.reset();
        sendNext();
    }

    private void onLinkLost() {
        DeviceBluetoothContext lost = device;
        close();
        if (lost != null) {
            lost.setConnected(false);
            post(new BleDisconnected(lost));
        }
    }

    private void close() {
        handler.removeCallbacks(timeout);
        commands.clear();
        chunks.clear();
        received.reset();
        pending = null;
        ready = false;
        tx = null;
        device = null;
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    private void post(Object event) {
        EventBusHolder.getInstance().post(event);
    }
}
