/*
 * Part of the device stand-ins (AlarmStandIn, WatchStandIn): the GATT callback a stand-in puts
 * between a connection the app opens and the app's own callback. It hands every callback on to the
 * app's callback that the stand-in holds at that moment (that of the app's latest connection); a
 * stand-in overrides onCharacteristicWrite to take what the app wrote. Compiled with the tests only.
 */
package hosts;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.function.Supplier;

class GattForwarder extends BluetoothGattCallback {

    private final Supplier<BluetoothGattCallback> app;

    GattForwarder(Supplier<BluetoothGattCallback> app) {
        this.app = app;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        app.get().onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.get().onServicesDiscovered(g, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        app.get().onDescriptorWrite(g, descriptor, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        app.get().onCharacteristicWrite(g, characteristic, status);
    }
}
