package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.melritra.pandora.otto.events.bt.FragmentSentResponse;
import ru.melritra.pandora.otto.events.bt.SummaryDmsSensorsTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryTelemetryResponse;

/** Alarm replies parsed into the events the Bluetooth screens show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TelemetryParserTest {

    private final List<Object> posted = new ArrayList<>();
    private final Object listener = new Object() {
        @Subscribe public void on(SummaryTelemetryResponse e) { posted.add(e); }
        @Subscribe public void on(SummaryDmsSensorsTelemetryResponse e) { posted.add(e); }
        @Subscribe public void on(FragmentSentResponse e) { posted.add(e); }
    };

    @Before public void register() { EventBusHolder.getInstance().register(listener); }
    @After public void unregister() { EventBusHolder.getInstance().unregister(listener); }

    @Test
    public void fullTelemetryPostsBoundMarkersAndRelaysOnly() {
        byte[] block = new byte[80];
        block[0] = 0x1 | 0x2;            // marker 0 bound and connected
        block[2] = 0x1;                  // marker 2 bound
        block[5] = 0x1 | 0x4;            // relay 0 bound and blocked
        block[8] = 0x11;                 // marker 0 address starts at 8
        block[56] = -60;                 // marker 0 signal
        block[64] = (byte) 0xF0; block[65] = 0x0A;   // marker 0 power, little-endian 2800
        block[74] = 0x0A; block[75] = (byte) 0xF0;   // relay 0 power, big-endian 2800
        new FullTelemetryParser().parseResponse(CommandFrameTest.reply(0x83, 0, block));

        SummaryTelemetryResponse event = (SummaryTelemetryResponse) posted.get(0);
        assertEquals(2, event.getMarkers().size());
        Marker marker = event.getMarkers().get(0);
        assertTrue(marker.getStatus().isConnected());
        assertEquals(0x11, marker.getBluetoothAddress()[0]);
        assertEquals(-60, marker.getSignal());
        assertEquals(2800, marker.getPower());
        assertEquals(50f, marker.getPowerPercent(), 0.01f);
        assertEquals(1, event.getRelays().size());
        assertTrue(event.getRelays().get(0).getStatus().isBlocked());
        assertEquals(2800, event.getRelays().get(0).getPower());
    }

    @Test
    public void summaryDmsSectionCountsSensorsFromTheLengthAndCrcErrorsPostNothing() {
        byte[] data = new byte[1 + 22];
        data[0] = 8;                     // section: DMS sensors
        data[1] = 0x1; data[2] = 0x1 | 0x2;
        data[17] = 0x0B; data[18] = (byte) 0xB8;   // sensor 0 power, big-endian 3000
        data[21] = 21; data[22] = -5;    // temperatures
        byte[] frame = CommandFrameTest.reply(0x88, 0, data);
        new SummaryTelemetryParser().parseResponse(frame);

        List<DmsSensor> sensors = ((SummaryDmsSensorsTelemetryResponse) posted.get(0)).getSensors();
        assertEquals(2, sensors.size());
        assertEquals(3000, sensors.get(0).getPower());
        assertEquals(-5, sensors.get(1).getTemperature());
        assertTrue(sensors.get(1).getStatus().isConnected());

        frame[frame.length - 1] ^= 1;
        new SummaryTelemetryParser().parseResponse(frame);
        assertEquals(1, posted.size());
    }

    @Test
    public void refusedFirmwareFragmentIsReportedAsNotLoaded() {
        new FragmentSentParser(0).parseResponse(CommandFrameTest.reply(0x81, 3));
        new FragmentSentParser(0).parseResponse(CommandFrameTest.reply(0x81, 0));
        assertFalse(((FragmentSentResponse) posted.get(0)).isLoaded());
        assertTrue(((FragmentSentResponse) posted.get(1)).isLoaded());
    }

    @Test
    public void advertisementSegmentsAreKeyedByHeaderWithLengthInTheHighNibble() {
        byte[] manufacturer = {0x21, 0x0A, 0x0B, 0x11, 0x02, 0x30};
        assertEquals(0x0B, AdvertisementParser.parseSegments(manufacturer).get(0x21)[1]);
        assertEquals(0x02, AdvertisementParser.parseSegments(manufacturer).get(0x11)[0]);
        assertNull(AdvertisementParser.parseSegments(new byte[]{0x30, 1}));

        byte[] record = {3, 0x09, 'P', 'X', 5, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x11, 0x03, 0};
        byte[] data = AdvertisementParser.parseAdvertisement(record).getManufacturerSpecificData(0xFFFF);
        assertEquals(2, data.length);
        assertEquals(0x03, data[1]);
    }
}
