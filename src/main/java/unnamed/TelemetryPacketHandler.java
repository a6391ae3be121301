/*
 * Decodes Bluetooth telemetry frames about paired accessories into device objects and posts one
 * response event per recognised frame. parseResponse reads the type byte at frame index 12 and
 * routes it to one of six parsers; types other than 0, 1, 4, 5, 6, 8, 11 and 12 are ignored. Each
 * parser slices the payload from frame index 6 to just before the last two bytes and walks it with
 * a running offset. All six share one prefix: a 6-byte address, the type byte, a flag byte, a
 * 16-byte model, a 10-byte serial and a signal byte. They differ in which status flags they read
 * and in whether power or temperature fields come before the 8-byte firmware string.
 */
package unnamed;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.bt.DmsSensorTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.KeychainTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.MarkerTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.NavTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.RelayTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.RhmModuleTelemetryResponse;

public class TelemetryPacketHandler extends ResponseParser {

    /**
     * This value is both the frame header length and the length of the Bluetooth address at the
     * start of the payload, so changing it moves both.
     */
    private static int headerLength = 6;
    /**
     * Model, serial and firmware are fixed-width fields. trim() strips leading and trailing
     * characters up to space, NUL padding included, so a model made only of padding becomes empty
     * and falls back to the unknown string.
     */
    private static int nameLength = 16;
    private static int labelLength = 10;
    private static int noteLength = 8;

    /**
     * Marker layout in payload bytes: flag 7, model 8–23, serial 24–33, signal 34, power 35–36,
     * firmware 37–44.
     */
    private void parseMarker(byte [] response) {
        Marker marker = new Marker();

        // Frame index 12 is payload byte 6, the byte right after the address, and it is the same
        // byte parseResponse switched on.
        marker.setType(ByteUtils.copyRange(response, headerLength + 6, 1)[0]);

        int payloadLength = response.length - headerLength - 2;
        byte [] payload = ByteUtils.copyRange(response, headerLength, payloadLength);

        int offset  = 0;

        // The address is payload bytes 0–5, that is frame indexes 6–11.
        marker.setBluetoothAddress(ByteUtils.copyRange(payload, offset, headerLength));
        // skip the address and the type byte after it
        offset += headerLength + 1;

        byte flag = ByteUtils.copyRange(payload, offset, 1)[0];

        // Flag masks 0x1 bound, 0x2 connected, 0x4 available (blocked for a relay), as in the summaries.
        marker.getStatus().setBounded(BitUtils.hasAllFlags(flag, 0x1));
        marker.getStatus().setConnected(BitUtils.hasAllFlags(flag, 0x2));
        marker.getStatus().setAvailable(BitUtils.hasAllFlags(flag, 0x4));
        offset++;

        marker.setModel(new String(ByteUtils.copyRange(payload, offset, nameLength), StandardCharsets.UTF_8).trim());

        if (TextUtils.isEmpty(marker.getModel()))
            marker.setModel(PandoraApplication.getContext().getString(R.string.unknown));

        offset += nameLength;

        marker.setSerialNumber(new String(ByteUtils.copyRange(payload, offset, labelLength), StandardCharsets.UTF_8).trim());
        offset += labelLength;

        // Signal is one signed byte.
        marker.setSignal(ByteUtils.copyRange(payload, offset, 1)[0]);
        offset ++;

        // Power takes two bytes, 35–36.
        marker.setPower(ByteUtils.leBytesToShort(ByteUtils.copyRange(payload, offset, 2)));
        offset += 2;

        // Unlike the model, the firmware gets no fallback, so it can stay empty.
        marker.setFirmware(new String(ByteUtils.copyRange(payload, offset, noteLength), StandardCharsets.UTF_8).trim());

        EventBusHolder.getInstance().post(new MarkerTelemetryResponse(marker));
    }

    /**
     * Used for types 5 and 11. It has the marker layout without the power field, so the firmware
     * starts at payload byte 35, right after the signal.
     */
    private void parseKeychain(byte [] response) {
        Keychain keychain = new Keychain();

        keychain.setType(ByteUtils.copyRange(response, headerLength + 6, 1)[0]);

        int payloadLength = response.length - headerLength - 2;
        byte [] payload = ByteUtils.copyRange(response, headerLength, payloadLength);

        int offset = 0;

        keychain.setBluetoothAddress(ByteUtils.copyRange(payload, offset, headerLength));
        // skip the address and the type byte after it
        offset += headerLength + 1;

        byte flag = ByteUtils.copyRange(payload, offset, 1)[0];

        keychain.getStatus().setBounded(BitUtils.hasAllFlags(flag, 0x1));
        keychain.getStatus().setConnected(BitUtils.hasAllFlags(flag, 0x2));
        keychain.getStatus().setAvailable(BitUtils.hasAllFlags(flag, 0x4));
        offset ++;

        keychain.setModel(new String(ByteUtils.copyRange(payload, offset, nameLength), StandardCharsets.UTF_8).trim());

        if (TextUtils.isEmpty(keychain.getModel()))
            keychain.setModel(PandoraApplication.getContext().getString(R.string.unknown));

        offset += nameLength;

        keychain.setSerialNumber(new String(ByteUtils.copyRange(payload, offset, labelLength), StandardCharsets.UTF_8).trim());
        offset += labelLength;

        keychain.setSignal(ByteUtils.copyRange(payload, offset, 1)[0]);
        offset ++;

        keychain.setFirmware(new String(ByteUtils.copyRange(payload, offset, noteLength), StandardCharsets.UTF_8).trim());

        EventBusHolder.getInstance().post(new KeychainTelemetryResponse(keychain));
    }

    /**
     * Type 1. The layout matches the marker, but flag mask 0x4 sets blocked rather than available.
     */
    private void parseRelay(byte [] response) {
        Relay relay = new Relay();

        relay.setType(ByteUtils.copyRange(response, headerLength + 6, 1)[0]);

        int payloadLength = response.length - headerLength - 2;
        byte [] payload = ByteUtils.copyRange(response, headerLength, payloadLength);

        int offset = 0;

        relay.setBluetoothAddress(ByteUtils.copyRange(payload, offset, headerLength));
        // skip the address and the type byte after it
        offset += headerLength + 1;

        byte flag = ByteUtils.copyRange(payload, offset, 1)[0];

        relay.getStatus().setBounded(BitUtils.hasAllFlags(flag, 0x1));
        relay.getStatus().setConnected(BitUtils.hasAllFlags(flag, 0x2));
        relay.getStatus().setBlocked(BitUtils.hasAllFlags(flag, 0x4));
        offset ++;

        relay.setModel(new String(ByteUtils.copyRange(payload, offset, nameLength), StandardCharsets.UTF_8).trim());

        if (TextUtils.isEmpty(relay.getModel()))
            relay.setModel(PandoraApplication.getContext().getString(R.string.unknown));

        offset += nameLength;

        relay.setSerialNumber(new String(ByteUtils.copyRange(payload, offset, labelLength), StandardCharsets.UTF_8).trim());
        offset += labelLength;

        relay.setSignal(ByteUtils.copyRange(payload, offset, 1)[0]);
        offset++;

        // Power at payload bytes 35–36 puts the firmware at 37–44, as for the marker.
        relay.setPower(ByteUtils.leBytesToShort(ByteUtils.copyRange(payload, offset, 2)));
        offset += 2;

        relay.setFirmware(new String(ByteUtils.copyRange(payload, offset, noteLength), StandardCharsets.UTF_8).trim());

        EventBusHolder.getInstance().post(new RelayTelemetryResponse(relay));
    }

    /**
     * Only flag masks 0x1 and 0x2 are read, and there is no power field.
     */
    private void parseNav(byte [] response) {
        // Used for types 4 and 12. The firmware starts at payload byte 35, straight after the
        // signal byte.
        Nav nav = new Nav();

        nav.setType(ByteUtils.copyRange(response, headerLength + 6, 1)[0]);

        int payloadLength = response.length - headerLength - 2;
        byte [] payload = ByteUtils.copyRange(response, headerLength, payloadLength);

        int offset = 0;
        nav.setBluetoothAddress(ByteUtils.copyRange(payload, offset, headerLength));
        // skip the address and the type byte after it
        offset += headerLength + 1;

        byte flag = ByteUtils.copyRange(payload, offset, 1)[0];

        nav.getStatus().setBounded(BitUtils.hasAllFlags(flag, 0x1));
        nav.getStatus().setConnected(BitUtils.hasAllFlags(flag, 0x2));
        offset ++;

        nav.setModel(new String(ByteUtils.copyRange(payload, offset, nameLength), StandardCharsets.UTF_8).trim());

        if (TextUtils.isEmpty(nav.getModel()))
            nav.setModel(PandoraApplication.getContext().getString(R.string.unknown));

        offset += nameLength;

        nav.setSerialNumber(new String(ByteUtils.copyRange(payload, offset, labelLength), StandardCharsets.UTF_8).trim());
        offset += labelLength;

        nav.setSignal(ByteUtils.copyRange(payload, offset, 1)[0]);
        offset ++;

        nav.setFirmware(new String(ByteUtils.copyRange(payload, offset, noteLength), StandardCharsets.UTF_8).trim());

        EventBusHolder.getInstance().post(new NavTelemetryResponse(nav));
    }

    /**
     * Type 8. Only masks 0x1 and 0x2 are read, and power at 35–36 plus a temperature byte at 37
     * push the firmware to 38–45.
     */
    private void parseDmsSensor(byte [] response) {
        DmsSensor dmsSensor = new DmsSensor();

        dmsSensor.setType(ByteUtils.copyRange(response, headerLength + 6, 1)[0]);

        int payloadLength = response.length - headerLength - 2;
        byte [] payload = ByteUtils.copyRange(response, headerLength, payloadLength);

        int offset = 0;

        dmsSensor.setBluetoothAddress(ByteUtils.copyRange(payload, offset, headerLength));
        // skip the address and the type byte after it
        offset += headerLength + 1;

        byte flag = ByteUtils.copyRange(payload, offset, 1)[0];

        dmsSensor.getStatus().setBounded(BitUtils.hasAllFlags(flag, 0x1));
        dmsSensor.getStatus().setConnected(BitUtils.hasAllFlags(flag, 0x2));
        offset ++;

        dmsSensor.setModel(new String(ByteUtils.copyRange(payload, offset, nameLength), StandardCharsets.UTF_8).trim());

        if (TextUtils.isEmpty(dmsSensor.getModel()))
            dmsSensor.setModel(PandoraApplication.getContext().getString(R.string.unknown));

        offset += nameLength;

        dmsSensor.setSerialNumber(new String(ByteUtils.copyRange(payload, offset, labelLength), StandardCharsets.UTF_8).trim());
        offset += labelLength;

        dmsSensor.setSignal(ByteUtils.copyRange(payload, offset, 1)[0]);
        offset ++;

        dmsSensor.setPower(ByteUtils.leBytesToShort(ByteUtils.copyRange(payload, offset, 2)));
        offset += 2;

        // Temperature is one signed byte, ranging from -128 to 127.
        dmsSensor.setTemperature(ByteUtils.copyRange(payload, offset, 1)[0]);
        offset ++;

        dmsSensor.setFirmware(new String(ByteUtils.copyRange(payload, offset, noteLength), StandardCharsets.UTF_8).trim());

        EventBusHolder.getInstance().post(new DmsSensorTelemetryResponse(dmsSensor));
    }

    /**
     * Type 6. Only masks 0x1 and 0x2 are read. There is no power field: a temperature byte at 35
     * follows the signal, so the firmware runs 36–43.
     */
    private void parseRhmModule(byte [] response) {
        RhmModule module = new RhmModule();

        module.setType(ByteUtils.copyRange(response, headerLength + 6, 1)[0]);

        int payloadLength = response.length - headerLength - 2;
        byte [] payload = ByteUtils.copyRange(response, headerLength, payloadLength);

        int offset = 0;

        module.setBluetoothAddress(ByteUtils.copyRange(payload, offset, headerLength));
        // skip the address and the type byte after it
        offset += headerLength + 1;

        byte flag = ByteUtils.copyRange(payload, offset, 1)[0];

        module.getStatus().setBounded(BitUtils.hasAllFlags(flag, 0x1));
        module.getStatus().setConnected(BitUtils.hasAllFlags(flag, 0x2));
        offset ++;

        module.setModel(new String(ByteUtils.copyRange(payload, offset, nameLength), StandardCharsets.UTF_8).trim());

        if (TextUtils.isEmpty(module.getModel()))
            module.setModel(PandoraApplication.getContext().getString(R.string.unknown));

        offset += nameLength;

        module.setSerialNumber(new String(ByteUtils.copyRange(payload, offset, labelLength), StandardCharsets.UTF_8).trim());
        offset += labelLength;

        module.setSignal(ByteUtils.copyRange(payload, offset, 1)[0]);
        offset ++;

        module.setTemperature(ByteUtils.copyRange(payload, offset, 1)[0]);
        offset ++;

        module.setFirmware(new String(ByteUtils.copyRange(payload, offset, noteLength), StandardCharsets.UTF_8).trim());

        EventBusHolder.getInstance().post(new RhmModuleTelemetryResponse(module));
    }

    @Override
    public void parseResponse(byte[] response) {
        super.parseResponse(response);

        // A frame that fails the CRC check reaches no parser.
        if (isCrcError())
            return;

        // Read as a signed byte, from the same index each parser reads again for setType.
        byte type = ByteUtils.copyRange(response, headerLength + 6, 1)[0];

        switch (type) {
            case 0:
                parseMarker(response);
                break;

            case 1:
                parseRelay(response);
                break;

            // Two type codes share the nav parser and two share the keychain parser; each parser
            // keeps the actual code through setType.
            case 4:
            case 12:
                parseNav(response);
                break;

            case 8:
                parseDmsSensor(response);
                break;

            case 5:
            case 11:
                parseKeychain(response);
                break;

            case 6:
                parseRhmModule(response);
                break;
        }
    }
}
