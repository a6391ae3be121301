package ru.melritra.pandora.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.BleReady;
import ru.melritra.pandora.otto.events.bt.ManufactureDataResponse;
import ru.melritra.pandora.otto.events.bt.SummaryTelemetryResponse;
import unnamed.EventBusHolder;
import unnamed.NoPayloadCommand;

/** The Bluetooth link to the alarm, against the alarm stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothControlServiceTest {

    private final List<Object> posted = new ArrayList<>();
    private final Object listener = new Object() {
        @Subscribe public void on(BleReady e) { posted.add(e); }
        @Subscribe public void on(BleDisconnected e) { posted.add(e); }
        @Subscribe public void on(ManufactureDataResponse e) { posted.add(e); }
        @Subscribe public void on(SummaryTelemetryResponse e) { posted.add(e); }
    };
    private BluetoothControlService service;
    private BluetoothDevice device;
    private AlarmStandIn alarm;

    @Before
    public void connect() {
        EventBusHolder.getInstance().register(listener);
        service = Robolectric.buildService(BluetoothControlService.class).get();
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        service.connect(new DeviceBluetoothContext(device, null));
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        alarm = new AlarmStandIn(gatt);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        run();
    }

    @After
    public void unregister() {
        EventBusHolder.getInstance().unregister(listener);
    }

    /** Lets the service and the alarm exchange frames until both are quiet. */
    private void run() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (alarm.serve());
    }

    private <T> T last(Class<T> type) {
        for (int i = posted.size() - 1; i >= 0; i--) if (type.isInstance(posted.get(i))) return type.cast(posted.get(i));
        return null;
    }

    @Test
    public void handshakeMakesTheLinkReadyAndAsksForTheManufactureData() {
        assertTrue(service.isConnected());
        assertTrue(last(BleReady.class).getDeviceBleContext().isConnected());
        assertEquals("ALARM-CHECK", last(ManufactureDataResponse.class).getModelCheck());
        assertEquals(0, alarm.badFrames);
    }

    @Test
    public void commandRepliesSpanningNotificationsAreReassembled() {
        service.send(new NoPayloadCommand());
        run();
        SummaryTelemetryResponse telemetry = last(SummaryTelemetryResponse.class);
        assertEquals(1, telemetry.getMarkers().size());
        assertEquals(2900, telemetry.getMarkers().get(0).getPower());
        assertEquals(-55, telemetry.getMarkers().get(0).getSignal());
    }

    @Test
    public void droppedLinkIsReported() {
        service.disconnect();
        run();
        assertFalse(service.isConnected());
        assertFalse(last(BleDisconnected.class).getDeviceBleContext().isConnected());
    }

    @Test
    public void registersWhereCallersLookItUp() {
        org.robolectric.android.controller.ServiceController<BluetoothControlService> created =
                Robolectric.buildService(BluetoothControlService.class).create();
        assertSame(created.get(), PandoraApplication.getServiceRegistry().getBtService());
        created.destroy();
        assertNull(PandoraApplication.getServiceRegistry().getBtService());
    }
}
