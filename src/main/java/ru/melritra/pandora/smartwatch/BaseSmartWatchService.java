package ru.melritra.pandora.smartwatch;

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
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.UUID;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants.ProtocolConstants;
import ru.melritra.pandora.bt.GattProfile;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.otto.events.bt.DescriptorWriteError;
import ru.melritra.pandora.otto.events.bt.DeviceNotBonded;
import ru.melritra.pandora.otto.events.bt.LeScan;
import ru.melritra.pandora.otto.events.bt.NotSupportedDevice;
import unnamed.AppSettings2;
import unnamed.EventBusHolder;

/**
 * The Bluetooth LE side of the smart-watch bridge, and the manager the watch screens call. The
 * watch has two channels the phone writes (alarm: call and notification frames; command: alarm
 * status and options) and three it notifies (data: call control requests; alarm control: car
 * commands; alarm status: ready for the alarm channel). Once notifications are on, the command
 * channel is open and the handshake is done; each completed write on the alarm channel closes it
 * until the next packet. The subclass's bus handlers are registered here.
 */
public abstract class BaseSmartWatchService extends Service {

    /** Options the command channel carries besides alarm status frames: 0x30, option, value. */
    private static final byte OPTION_FRAME = 0x30;
    private static final byte OPTION_SILENT = 1;
    private static final byte OPTION_RESET = 2;
    private static final byte OPTION_UNBIND = 3;

    protected boolean alarmReady;
    protected boolean channelOpen;
    protected boolean handshakeDone;
    protected boolean gpsFixed;

    private final IBinder binder = new Binder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Deque<Object[]> writes = new ArrayDeque<>();
    private final Deque<BluetoothGattDescriptor> descriptors = new ArrayDeque<>();
    private BluetoothGatt gatt;
    private BluetoothDevice watch;
    private boolean writing;
    private boolean scanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            byte[] data = result.getScanRecord() == null ? null
                    : result.getScanRecord().getManufacturerSpecificData(ProtocolConstants.MANUFACTURE_ID);
            EventBusHolder.getInstance().post(new LeScan(new DeviceBluetoothContext(result.getDevice(), data)));
        }
    };

    private final BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice bonded = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (watch == null || gatt != null || bonded == null || !bonded.getAddress().equals(watch.getAddress())) return;
            int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
            if (state == BluetoothDevice.BOND_BONDED) {
                connectGatt();
            } else if (state == BluetoothDevice.BOND_NONE) {
                watch = null;
                EventBusHolder.getInstance().post(new DeviceNotBonded());
            }
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (g != gatt) return;
                if (newState == BluetoothProfile.STATE_CONNECTED) g.discoverServices();
                else if (newState == BluetoothProfile.STATE_DISCONNECTED) closeLink();
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> onServicesFound(g));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                if (g != gatt) return;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    EventBusHolder.getInstance().post(new DescriptorWriteError(
                            "Notifications refused on " + descriptor.getCharacteristic().getUuid() + " (status " + status + ")"));
                    cancelConnection();
                } else {
                    enableNextNotification();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> {
                writing = false;
                if (GattProfile.WATCH_ALARM.equals(characteristic.getUuid()) && !hasWritesFor(GattProfile.WATCH_ALARM)) {
                    onChannelClosed();
                }
                writeNext();
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            UUID uuid = characteristic.getUuid();
            String address = g.getDevice().getAddress();
            handler.post(() -> {
                if (GattProfile.WATCH_DATA.equals(uuid)) onDataReceived(address, value);
                else if (GattProfile.WATCH_ALARM_CONTROL.equals(uuid)) onAlarmControlReceived(address, value);
                else if (GattProfile.WATCH_ALARM_STATUS.equals(uuid)) onAlarmStatusReceived(value);
            });
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        EventBusHolder.getInstance().register(this);
        registerReceiver(bondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }

    /** Reconnects the watch of the last handshake, if any. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String address = PandoraApplication.getServiceRegistry().getSettingsStore().getDeviceAddress();
        if (gatt == null && address != null && !address.isEmpty()) connect(address);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopScan();
        closeLink();
        unregisterReceiver(bondReceiver);
        EventBusHolder.getInstance().unregister(this);
        super.onDestroy();
    }

    public void startScan() {
        BluetoothLeScanner scanner = scanner();
        if (scanner == null || scanning) return;
        scanning = true;
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(GattProfile.WATCH_SERVICE)).build();
        scanner.startScan(Collections.singletonList(filter), new ScanSettings.Builder().build(), scanCallback);
    }

    public void stopScan() {
        BluetoothLeScanner scanner = scanner();
        if (scanner != null && scanning) scanner.stopScan(scanCallback);
        scanning = false;
    }

    public void connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) return;
        stopScan();
        closeLink();
        watch = adapter.getRemoteDevice(address);
        if (watch.getBondState() == BluetoothDevice.BOND_BONDED) {
            connectGatt();
        } else if (watch.getBondState() != BluetoothDevice.BOND_BONDING && !watch.createBond()) {
            watch = null;
            EventBusHolder.getInstance().post(new DeviceNotBonded());
        }
    }

    public void cancelConnection() {
        if (gatt != null) gatt.disconnect();
        closeLink();
        watch = null;
    }

    public void setSilentMode(boolean silent) {
        sendCommandData(new byte[]{OPTION_FRAME, OPTION_SILENT, (byte) (silent ? 1 : 0)});
    }

    public void resetSettings() {
        sendCommandData(new byte[]{OPTION_FRAME, OPTION_RESET, 0});
    }

    /** Tells the watch to forget the phone, drops the link and the bond, and forgets the watch. */
    public void unbind() {
        BluetoothDevice bound = watch;
        sendCommandData(new byte[]{OPTION_FRAME, OPTION_UNBIND, 0});
        handler.postDelayed(() -> {
            cancelConnection();
            if (bound != null) bound.removeBond();
        }, 500);
        AppSettings2 watchSettings = PandoraApplication.getServiceRegistry().getSettingsStore();
        watchSettings.setDeviceAddress(null);
        watchSettings.setDeviceName(null);
        watchSettings.save();
    }

    /** Clears the link flags, so queued packets wait for the next handshake. */
    protected void refreshState() {
        alarmReady = false;
        channelOpen = gatt != null && handshakeDone;
    }

    protected void sendCommandData(byte[] data) {
        queueWrite(GattProfile.WATCH_COMMAND, data);
    }

    protected void sendAlarmData(byte[] data) {
        queueWrite(GattProfile.WATCH_ALARM, data);
    }

    protected void onHandshakeDone(String device, String name) {
    }

    protected void onDataReceived(String device, byte[] data) {
    }

    protected void onAlarmControlReceived(String device, byte[] data) {
    }

    protected void onAlarmStatusReceived(byte[] data) {
    }

    protected void onChannelOpened() {
    }

    protected void onChannelClosed() {
    }

    private BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }

    private void connectGatt() {
        gatt = watch.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    private void onServicesFound(BluetoothGatt g) {
        if (g != gatt) return;
        BluetoothGattService service = g.getService(GattProfile.WATCH_SERVICE);
        if (service == null || service.getCharacteristic(GattProfile.WATCH_ALARM) == null
                || service.getCharacteristic(GattProfile.WATCH_COMMAND) == null) {
            EventBusHolder.getInstance().post(new NotSupportedDevice());
            cancelConnection();
            return;
        }
        for (UUID uuid : new UUID[]{GattProfile.WATCH_DATA, GattProfile.WATCH_ALARM_CONTROL, GattProfile.WATCH_ALARM_STATUS}) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            BluetoothGattDescriptor cccd = characteristic == null ? null : characteristic.getDescriptor(GattProfile.CCCD);
            if (cccd == null) {
                EventBusHolder.getInstance().post(new NotSupportedDevice());
                cancelConnection();
                return;
            }
            g.setCharacteristicNotification(characteristic, true);
            descriptors.add(cccd);
        }
        enableNextNotification();
    }

    /** Descriptors are written one at a time; after the last, the channel opens and the handshake ends. */
    private void enableNextNotification() {
        BluetoothGattDescriptor cccd = descriptors.poll();
        if (cccd != null) {
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(cccd);
            return;
        }
        channelOpen = true;
        onChannelOpened();
        onHandshakeDone(watch.getAddress(), watch.getName());
        writeNext();
    }

    private void queueWrite(UUID uuid, byte[] data) {
        for (int i = 0; i < data.length; i += ProtocolConstants.DEFAULT_PACKET_SIZE) {
            writes.add(new Object[]{uuid, Arrays.copyOfRange(data, i, Math.min(data.length, i + ProtocolConstants.DEFAULT_PACKET_SIZE))});
        }
        writeNext();
    }

    private boolean hasWritesFor(UUID uuid) {
        for (Object[] write : writes) if (uuid.equals(write[0])) return true;
        return false;
    }

    private void writeNext() {
        if (writing || gatt == null || !channelOpen || writes.isEmpty()) return;
        Object[] write = writes.poll();
        BluetoothGattCharacteristic characteristic = gatt.getService(GattProfile.WATCH_SERVICE).getCharacteristic((UUID) write[0]);
        characteristic.setValue((byte[]) write[1]);
        writing = gatt.writeCharacteristic(characteristic);
        if (!writing) writeNext();
    }

    private void closeLink() {
        boolean wasOpen = channelOpen;
        writes.clear();
        descriptors.clear();
        writing = false;
        alarmReady = false;
        channelOpen = false;
        handshakeDone = false;
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        if (wasOpen) onChannelClosed();
    }
}
