package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.melritra.pandora.otto.events.bt.RelayTelemetryResponse;

/** Extended telemetry of one device: its status byte uses the same masks as the summaries. */
@RunWith(RobolectricTestRunner.class)
public class TelemetryPacketHandlerTest {

    @Test
    public void relayStatusMasksAndFieldsAreRead() {
        byte[] data = new byte[6 + 1 + 1 + 16 + 10 + 1 + 2 + 8];
        data[6] = 1;                     // type: relay
        data[7] = 0x1 | 0x4;             // bound, blocked, not connected
        System.arraycopy("RELAY-9".getBytes(), 0, data, 8, 7);
        data[34] = -70;
        data[35] = (byte) 0xF0; data[36] = 0x0A;     // 2800, little-endian
        List<RelayTelemetryResponse> posted = new ArrayList<>();
        Object listener = new Object() {
            @Subscribe public void on(RelayTelemetryResponse e) { posted.add(e); }
        };
        EventBusHolder.getInstance().register(listener);
        new TelemetryPacketHandler().parseResponse(CommandFrameTest.reply(0x87, 0, data));
        EventBusHolder.getInstance().unregister(listener);

        Relay relay = posted.get(0).getRelay();
        assertTrue(relay.getStatus().isBounded());
        assertTrue(relay.getStatus().isBlocked());
        assertFalse(relay.getStatus().isConnected());
        assertEquals("RELAY-9", relay.getModel());
        assertEquals(-70, relay.getSignal());
        assertEquals(2800, relay.getPower());
    }
}
