/*
 * Decodes one section of a summary telemetry response: byte 6 selects the section, and its data
 * begins at byte 7. parseResponse sends each section code to a private parser for one device kind.
 * Each parser reads grouped fields (all statuses, then all addresses, signals and, where present,
 * battery and temperature) and posts its own event type. The list parsers post only bound entries,
 * while the single Nav and RhmModule records are posted whatever their status. A CRC failure, or a
 * section code with no branch, posts nothing.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

import ru.melritra.pandora.otto.events.bt.SummaryDmsSensorsTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryKeychainsTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryMarkersTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryNavTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryRelaysTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryRhmModuleTelemetryResponse;

public class SummaryTelemetryParser extends ResponseParser{

    private static int markerCount = 5;
    private static int relayCount = 3;
    private static int keychainCount = 4;

    private static int entrySize = 6;

    /**
     * 50 = 5 status + 30 address + 5 signal + 10 battery bytes.
     */
    private static int markerBlockLength = 50;
    /**
     * 30 = 3 status + 18 address + 3 signal + 6 battery bytes.
     */
    private static int relayBlockLength = 30;
    /**
     * 8 = 1 status byte, a six-byte address and 1 signal byte.
     */
    private static int navBlockLength = 8;
    /**
     * 9 = the nav layout plus one temperature byte at block offset 8.
     */
    private static int rhmBlockLength = 9;
    /**
     * 32 = 4 status + 24 address + 4 signal bytes; keychains carry no battery field.
     */
    private static int keychainBlockLength = 32;

    private static int markerEntryLimit = 16;
    private static int relayEntryLimit = 10;
    private static int navEntryLimit = 8;

    /**
     * Each DmsSensor uses 11 bytes: 1 status, a six-byte address, 1 signal, 2 battery and 1
     * temperature byte.
     */
    private static int dmsEntrySize = 11;

    /**
     * Uses the same field order as the marker half of the full telemetry block, but relays are
     * absent, so the signal group starts at block offset 35 (5 + 30).
     */
    private void parseMarkers(byte[] bytes) {
        List<Marker> markers = new LinkedList<>();
        for(int i = 0; i < markerCount; i ++) {
            markers.add(new Marker());
        }
        byte[] telemetryBlock = ByteUtils.copyRange(bytes, 7, markerBlockLength);

        int offset = 0;
        //status
        byte[] statuses = ByteUtils.copyRange(telemetryBlock, offset, markerCount * 1);
        for(int i = 0; i < markerCount; i ++) {
            MarkerStatus markerState = new MarkerStatus();
            // Bit 0x1 bound, 0x2 connected, 0x4 available. For example, status 0x05 is bound and
            // available but not connected.
            markerState.setBounded(BitUtils.hasAllFlags(statuses[i], 0x1));
            markerState.setConnected(BitUtils.hasAllFlags(statuses[i], 0x2));
            markerState.setAvailable(BitUtils.hasAllFlags(statuses[i], 0x4));
            markers.get(i).setStatus(markerState);
        }
        offset += markerCount * 1;
        //addresses
        byte[] addrBlock = ByteUtils.copyRange(telemetryBlock, offset, markerCount * entrySize);
        for(int i = 0; i < markerCount; i ++) {
            byte[] addrBytes = ByteUtils.copyRange(addrBlock, i * entrySize, entrySize);
            markers.get(i).setBluetoothAddress(addrBytes);
        }
        offset += markerCount * entrySize;

        //signal
        byte[] signalLevels = ByteUtils.copyRange(telemetryBlock, offset, markerCount * 1);
        for(int i = 0; i < markerCount; i ++) {
            markers.get(i).setSignal(signalLevels[i]);
        }
        offset += markerCount * 1;

        //battery level
        byte[] levels = ByteUtils.copyRange(telemetryBlock, offset, markerCount * 2);
        for(int i = 0; i < markerCount; i ++) {
            byte[] lvlBytes = ByteUtils.copyRange(levels, i * 2, 2);
            // Marker battery is little-endian here too, matching the full telemetry parser.
            markers.get(i).setPower(ByteUtils.leBytesToShort(lvlBytes));
        }

        List<Marker> activeMarkers = new LinkedList<>();
        for(Marker m : markers) {
            if(m.getStatus().isBounded()) {
                activeMarkers.add(m);
            }
        }

        EventBusHolder.getInstance().post(new SummaryMarkersTelemetryResponse(activeMarkers));
    }

    /**
     * Mirrors parseMarkers for three relays. Bit 0x4 means blocked, and battery levels are read
     * big-endian.
     */
    private void parseRelays(byte[] bytes) {
        List<Relay> relays = new LinkedList<>();
        for(int i = 0; i < relayCount; i ++) {
            relays.add(new Relay());
        }
        byte[] telemetryBlock = ByteUtils.copyRange(bytes, 7, relayBlockLength);

        int offset = 0;
        //status
        byte[] statuses = ByteUtils.copyRange(telemetryBlock, offset, relayCount * 1);
        for(int i = 0; i < relayCount; i ++) {
            RelayState relayState = new RelayState();
            relayState.setBounded(BitUtils.hasAllFlags(statuses[i], 0x1));
            relayState.setConnected(BitUtils.hasAllFlags(statuses[i], 0x2));
            relayState.setBlocked(BitUtils.hasAllFlags(statuses[i], 0x4));
            relays.get(i).setStatus(relayState);
        }
        offset += relayCount * 1;
        //addresses
        byte[] addrBlock = ByteUtils.copyRange(telemetryBlock, offset, relayCount * entrySize);
        for(int i = 0; i < relayCount; i ++) {
            byte[] addrBytes = ByteUtils.copyRange(addrBlock, i * entrySize, entrySize);
            relays.get(i).setBluetoothAddress(addrBytes);
        }
        offset += relayCount * entrySize;

        //signal
        byte[] signalLevels = ByteUtils.copyRange(telemetryBlock, offset, relayCount * 1);
        for(int i = 0; i < relayCount; i ++) {
            relays.get(i).setSignal(signalLevels[i]);
        }
        offset += relayCount * 1;

        //battery level
        byte[] levels = ByteUtils.copyRange(telemetryBlock, offset, relayCount * 2);
        for(int i = 0; i < relayCount; i ++) {
            byte[] lvlBytes = ByteUtils.copyRange(levels, i * 2, 2);
            relays.get(i).setPower(ByteUtils.beBytesToShort(lvlBytes));
        }


        List<Relay> activeRelays = new LinkedList<>();
        for(Relay r : relays) {
            if(r.getStatus().isBounded()) {
                activeRelays.add(r);
            }
        }

        EventBusHolder.getInstance().post(new SummaryRelaysTelemetryResponse(activeRelays));
    }

    /**
     * Reads one navigation record: status at block byte 0, address at bytes 1–6 and signal at byte
     * 7 (1 + entrySize). It is posted even when its bound bit is clear, so listeners must check
     * the status themselves.
     */
    private void parseNav(byte[] bytes) {
        byte[] telemetryBlock = ByteUtils.copyRange(bytes, 7, navBlockLength);
        Nav nav = new Nav();
        byte statusByte = ByteUtils.copyRange(telemetryBlock, 0, 1)[0];
        nav.getStatus().setBounded(BitUtils.hasAllFlags(statusByte, 0x1));
        nav.getStatus().setConnected(BitUtils.hasAllFlags(statusByte, 0x2));
        //address
        byte[] addrBytes = ByteUtils.copyRange(telemetryBlock, 1, entrySize);
        nav.setBluetoothAddress(addrBytes);
        //signal
        nav.setSignal(ByteUtils.copyRange(telemetryBlock, 1 + entrySize, 1)[0]);

        EventBusHolder.getInstance().post(new SummaryNavTelemetryResponse(nav));
    }

    /**
     * Reads four keychain slots with status, address and signal only. The signal group starts at
     * block offset 28 (4 + 24).
     */
    private void parseKeychains(byte[] bytes) {
        List<Keychain> entries = new LinkedList<>();
        for(int i = 0; i < keychainCount; i++) {
            entries.add(new Keychain());
        }

        byte[] telemetryBlock = ByteUtils.copyRange(bytes, 7, keychainBlockLength);

        int offset = 0;
        //status
        byte[] statuses = ByteUtils.copyRange(telemetryBlock, offset, keychainCount * 1);
        for(int i = 0; i < keychainCount; i++) {
            KeychainStatus state = new KeychainStatus();
            state.setBounded(BitUtils.hasAllFlags(statuses[i], 0x1));
            state.setConnected(BitUtils.hasAllFlags(statuses[i], 0x2));
            state.setAvailable(BitUtils.hasAllFlags(statuses[i], 0x4));
            entries.get(i).setStatus(state);
        }
        offset += keychainCount * 1;
        //addresses
        byte[] addrBlock = ByteUtils.copyRange(telemetryBlock, offset, keychainCount * entrySize);
        for(int i = 0; i < keychainCount; i ++) {
            byte[] addrBytes = ByteUtils.copyRange(addrBlock, i * entrySize, entrySize);
            entries.get(i).setBluetoothAddress(addrBytes);
        }
        offset += keychainCount * entrySize;

        //signal
        byte[] signalLevels = ByteUtils.copyRange(telemetryBlock, offset, keychainCount * 1);
        for(int i = 0; i < keychainCount; i ++) {
            entries.get(i).setSignal(signalLevels[i]);
        }

        // Despite its name, this list collects the bound keychains, in slot order.
        List<Keychain> activeRelays = new LinkedList<>();
        for(Keychain r : entries) {
            if(r.getStatus().isBounded()) {
                activeRelays.add(r);
            }
        }

        EventBusHolder.getInstance().post(new SummaryKeychainsTelemetryResponse(activeRelays));
    }

    /**
     * The number of sensors comes from the data length rather than a fixed count. The data runs
     * from byte 7 and drops the final two bytes. For example, a 31-byte response gives 22 bytes
     * and therefore 2 sensors, laid out as statuses 0–1, addresses 2–13, signals 14–15, battery
     * 16–19 and temperatures 20–21.
     */
    private void parseDms(byte[] bytes) {
        //calculate amount of entries from body length
        byte[] telemetryBlock = ByteUtils.copyRange(bytes, 7, bytes.length - 9);
        // Integer division ignores any tail shorter than 11 bytes. If the data is shorter than one
        // entry, count is 0 and an empty list is posted.
        int count = telemetryBlock.length / dmsEntrySize;
        List<DmsSensor> entries = new LinkedList<>();
        for(int i = 0; i < count; i++) {
            entries.add(new DmsSensor());
        }

        int offset = 0;
        //status
        byte[] statuses = ByteUtils.copyRange(telemetryBlock, offset, count * 1);
        for(int i = 0; i < count; i++) {
            DmsSensorStatus state = new DmsSensorStatus();
            // DMS status uses only bits 0x1 bound and 0x2 connected.
            state.setBounded(BitUtils.hasAllFlags(statuses[i], 0x1));
            state.setConnected(BitUtils.hasAllFlags(statuses[i], 0x2));
            entries.get(i).setStatus(state);
        }
        offset += count * 1;
        //addresses
        byte[] addrBlock = ByteUtils.copyRange(telemetryBlock, offset, count * entrySize);
        for(int i = 0; i < count; i ++) {
            byte[] addrBytes = ByteUtils.copyRange(addrBlock, i * entrySize, entrySize);
            entries.get(i).setBluetoothAddress(addrBytes);
        }
        offset += count * entrySize;

        //signal
        byte[] signalLevels = ByteUtils.copyRange(telemetryBlock, offset, count * 1);
        for(int i = 0; i < count; i ++) {
            entries.get(i).setSignal(signalLevels[i]);
        }
        offset += count * 1;

        //battery level
        byte[] levels = ByteUtils.copyRange(telemetryBlock, offset, count * 2);
        for(int i = 0; i < count; i ++) {
            byte[] lvlBytes = ByteUtils.copyRange(levels, i * 2, 2);
            // DMS battery levels are big-endian, like the relays.
            entries.get(i).setPower(ByteUtils.beBytesToShort(lvlBytes));
        }
        offset += count * 2;

        //temperature
        byte[] temperatures = ByteUtils.copyRange(telemetryBlock, offset, count * 1);
        for(int i = 0; i < count; i++) {
            entries.get(i).setTemperature(temperatures[i]);
        }

        List<DmsSensor> activeSensors = new LinkedList<>();
        for(DmsSensor s : entries) {
            if(s.getStatus().isBounded()) {
                activeSensors.add(s);
            }
        }

        EventBusHolder.getInstance().post(new SummaryDmsSensorsTelemetryResponse(activeSensors));
    }

    /**
     * Uses the nav layout plus a temperature byte at block offset 8 (2 + entrySize). Like nav, the
     * record is posted whatever its bound bit.
     */
    private void parseRhm(byte[] bytes) {
        byte[] telemetryBlock = ByteUtils.copyRange(bytes, 7, rhmBlockLength);
        RhmModule rhm = new RhmModule();
        byte statusByte = ByteUtils.copyRange(telemetryBlock, 0, 1)[0];
        rhm.getStatus().setBounded(BitUtils.hasAllFlags(statusByte, 0x1));
        rhm.getStatus().setConnected(BitUtils.hasAllFlags(statusByte, 0x2));
        //address
        byte[] addrBytes = ByteUtils.copyRange(telemetryBlock, 1, entrySize);
        rhm.setBluetoothAddress(addrBytes);
        //signal
        rhm.setSignal(ByteUtils.copyRange(telemetryBlock, 1 + entrySize, 1)[0]);
        rhm.setTemperature(ByteUtils.copyRange(telemetryBlock, 2 + entrySize, 1)[0]);

        EventBusHolder.getInstance().post(new SummaryRhmModuleTelemetryResponse(rhm));
    }

    @Override
    public void parseResponse(byte[] bytes) {
        super.parseResponse(bytes);

        if(isCrcError()) {
            return;
        }

        // The section selector sits at byte 6, just before the data that every private parser
        // reads from byte 7.
        byte section = ByteUtils.copyRange(bytes, 6, 1)[0];
        if(section == 0) {
            parseMarkers(bytes);
        } else if(section == 1) {
            parseRelays(bytes);
        } else if(section == 4 || section == 12) {
            parseNav(bytes);
        } else if(section == 5 || section == 11) {
            parseKeychains(bytes);
        } else if(section == 6) {
            parseRhm(bytes);
        } else if(section == 8) {
            parseDms(bytes);
        }

    }
}
