/*
 * Decodes a fixed 80-byte block that starts at byte 6 into five marker records and three relay
 * records. It then posts only the bound ones in a single SummaryTelemetryResponse. Fields are
 * grouped by kind rather than by device: all statuses, then all addresses, signals and battery
 * levels, with offset advanced by each group's size. A CRC failure stops parsing before anything
 * is posted.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

import ru.melritra.pandora.otto.events.bt.SummaryTelemetryResponse;

public class FullTelemetryParser extends ResponseParser {

    /**
     * 80 is the sum of every group: 5+3 status, 30+18 address, 5+3 signal and 10+6 battery bytes,
     * so changing a count changes this length.
     */
    private static int fullBlockLength = 80;
    private static int markerCount = 5;
    private static int relayCount = 3;
    private static int entrySize = 6;

    @Override
    public void parseResponse(byte[] bytes) {
        super.parseResponse(bytes);
        if(isCrcError()) {
            return;
        }
        //create marker and relay objects for later fill.
        List<Marker> markers = new LinkedList<>();
        for(int i = 0; i < markerCount; i ++) {
            markers.add(new Marker());
        }
        List<Relay> relays = new LinkedList<>();
        for(int i = 0; i < relayCount; i ++) {
            relays.add(new Relay());
        }

        byte[] telemetryBlock = ByteUtils.copyRange(bytes, 6, fullBlockLength);

        int offset = 0;
        //marker status
        byte[] markerStatuses = ByteUtils.copyRange(telemetryBlock, offset, markerCount * 1);
        for(int i = 0; i < markerCount; i ++) {
            MarkerStatus markerState = new MarkerStatus();
            // Status bits: 0x1 bound, 0x2 connected, 0x4 available. For example, 0x03 is bound and
            // connected but not available.
            markerState.setBounded(BitUtils.hasAllFlags(markerStatuses[i], 0x1));
            markerState.setConnected(BitUtils.hasAllFlags(markerStatuses[i], 0x2));
            markerState.setAvailable(BitUtils.hasAllFlags(markerStatuses[i], 0x4));
            markers.get(i).setStatus(markerState);
        }
        offset += markerCount * 1;
        //relays status
        byte[] relayStatuses = ByteUtils.copyRange(telemetryBlock, offset, relayCount * 1);
        for(int i = 0; i < relayCount; i ++) {
            RelayState relayState = new RelayState();
            relayState.setBounded(BitUtils.hasAllFlags(relayStatuses[i], 0x1));
            relayState.setConnected(BitUtils.hasAllFlags(relayStatuses[i], 0x2));
            // Relay status reuses bits 0x1 and 0x2, but bit 0x4 means blocked here instead of
            // available.
            relayState.setBlocked(BitUtils.hasAllFlags(relayStatuses[i], 0x4));
            relays.get(i).setStatus(relayState);
        }
        offset += relayCount * 1;
        //marker addresses
        byte[] markerAddrBlock = ByteUtils.copyRange(telemetryBlock, offset, markerCount * entrySize);
        for(int i = 0; i < markerCount; i ++) {
            // Each address is six bytes, and marker addresses start at block offset 8. Marker 2's
            // address therefore spans block bytes 20 to 25 (8 + 2*6).
            byte[] addrBytes = ByteUtils.copyRange(markerAddrBlock, i * entrySize, entrySize);
            markers.get(i).setBluetoothAddress(addrBytes);
        }
        offset += markerCount * entrySize;
        //relay addresses
        byte[] relayAddrBlock = ByteUtils.copyRange(telemetryBlock, offset, relayCount * entrySize);
        for(int i = 0; i < relayCount; i ++) {
            byte[] addrBytes = ByteUtils.copyRange(relayAddrBlock, i * entrySize, entrySize);
            relays.get(i).setBluetoothAddress(addrBytes);
        }
        offset += relayCount * entrySize;
        //marker signal
        byte[] markerSignalLevels = ByteUtils.copyRange(telemetryBlock, offset, markerCount * 1);
        for(int i = 0; i < markerCount; i ++) {
            markers.get(i).setSignal(markerSignalLevels[i]);
        }
        offset += markerCount * 1;
        //relay signal
        byte[] relaySignalLevels = ByteUtils.copyRange(telemetryBlock, offset, relayCount * 1);
        for(int i = 0; i < relayCount; i ++) {
            relays.get(i).setSignal(relaySignalLevels[i]);
        }
        offset += relayCount * 1;
        //marker battery level
        byte[] markerLevels = ByteUtils.copyRange(telemetryBlock, offset, markerCount * 2);
        for(int i = 0; i < markerCount; i ++) {
            byte[] lvlBytes = ByteUtils.copyRange(markerLevels, i * 2, 2);
            // Marker battery levels are read little-endian, so the bytes 0x01 0x02 give 513.
            markers.get(i).setPower(ByteUtils.leBytesToShort(lvlBytes));
        }
        offset += markerCount * 2;
        //relay battery level
        byte[] relayLevels = ByteUtils.copyRange(telemetryBlock, offset, relayCount * 2);
        for(int i = 0; i < relayCount; i ++) {
            byte[] lvlBytes = ByteUtils.copyRange(relayLevels, i * 2, 2);
            // Relay battery levels are read big-endian, so the same bytes 0x01 0x02 give 258 for a
            // relay.
            relays.get(i).setPower(ByteUtils.beBytesToShort(lvlBytes));
        }

        List<Marker> activeMarkers = new LinkedList<>();
        for(Marker m : markers) {
            // Entries with the bound bit clear are dropped. The posted lists therefore hold zero
            // to five markers and zero to three relays, in slot order.
            if(m.getStatus().isBounded()) {
                activeMarkers.add(m);
            }
        }
        List<Relay> activeRelays = new LinkedList<>();
        for(Relay r : relays) {
            if(r.getStatus().isBounded()) {
                activeRelays.add(r);
            }
        }

        EventBusHolder.getInstance().post(new SummaryTelemetryResponse(activeMarkers, activeRelays));

    }
}
