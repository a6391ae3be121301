package ru.melritra.pandora.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hosts.AlarmStandIn;
import ru.melritra.pandora.Start;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.FragmentSentResponse;
import ru.melritra.pandora.otto.events.bt.SummaryTelemetryResponse;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import unnamed.ByteCommand;
import unnamed.EventBusHolder;
import unnamed.IndexedDataCommand;
import unnamed.NoPayloadCommand;

/** The frame rules of the alarm link, against the alarm stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothControlServiceTest {

    private final List<Object> posted = new ArrayList<>();
    private final Object listener = new Object() {
        @Subscribe public void on(BleDisconnected e) { posted.add(e); }
        @Subscribe public void on(SummaryTelemetryResponse e) { posted.add(e); }
        @Subscribe public void on(LastStatusUpdated e) { posted.add(e); }
        @Subscribe public void on(FragmentSentResponse e) { posted.add(e); }
    };
    private BluetoothControlService service;
    private AlarmStandIn alarm;

    @Before
    public void connect() {
        Start.freshBus();
        EventBusHolder.getInstance().register(listener);
        service = Start.bluetoothService();
        alarm = new AlarmStandIn("00:11:22:33:44:55", 7);
        service.connect(new DeviceBluetoothContext(alarm.device, null));
        run();
        assertTrue(service.isConnected());
    }

    @After
    public void unregister() {
        EventBusHolder.getInstance().unregister(listener);
    }

    private static void run() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T> T last(Class<T> type) {
        for (int i = posted.size() - 1; i >= 0; i--) if (type.isInstance(posted.get(i))) return type.cast(posted.get(i));
        return null;
    }

    @Test
    public void repliesSpanningNotificationsAreReassembled() {
        alarm.bind(0, "BT-760", "M1", 1, 2, 3, 4, 5, 6).signal = -55;
        service.send(new NoPayloadCommand());
        run();
        SummaryTelemetryResponse telemetry = last(SummaryTelemetryResponse.class);
        assertEquals(1, telemetry.getMarkers().size());
        assertEquals(2900, telemetry.getMarkers().get(0).getPower());
        assertEquals(-55, telemetry.getMarkers().get(0).getSignal());
    }

    @Test
    public void replyWithABadChecksumIsDropped() {
        alarm.nextBadCrc = true;
        service.send(new ByteCommand((byte) -1));
        run();
        assertNull(last(LastStatusUpdated.class));
        service.send(new ByteCommand((byte) -1));
        run();
        assertEquals(7, last(LastStatusUpdated.class).getDevId());
        assertEquals(0, alarm.badFrames);
    }

    @Test
    public void shortFrameIsDroppedAndTheLinkGoesOn() {
        alarm.nextCut = 10;
        service.send(new ByteCommand((byte) -1));
        run();
        assertNull(last(LastStatusUpdated.class));
        service.send(new ByteCommand((byte) -1));
        run();
        assertEquals(85, (int) last(LastStatusUpdated.class).getStatus().getEngine_temp());
    }

    @Test
    public void errorReplyRefusesAFragment() {
        alarm.nextErrorCode = 3;
        service.send(new IndexedDataCommand(0, new byte[]{1, 2, 3}));
        run();
        assertFalse(last(FragmentSentResponse.class).isLoaded());
        service.send(new IndexedDataCommand(3, new byte[]{4}));
        run();
        assertTrue(last(FragmentSentResponse.class).isLoaded());
    }

    @Test
    public void droppedLinkIsReported() {
        alarm.goAway();
        run();
        assertFalse(service.isConnected());
        assertFalse(last(BleDisconnected.class).getDeviceBleContext().isConnected());
    }
}
