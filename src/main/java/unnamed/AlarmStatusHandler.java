/*
 * Decodes alarm frames received over Bluetooth into device-store updates and event-bus posts.
 * parseResponse dispatches on the byte at frame index 6. Each handler slices its payload from that
 * same index, so the offset constants below count from this pointer byte as payload byte 0. Status
 * and history frames share parseStatus, which unpacks one fixed layout into an AlarmStatus; the
 * status path stores and posts it, while the history path copies it into a feed event. Settings
 * replies arrive in pieces: a 0xa2 reply has to create the profile before 0x80 pieces can be
 * appended to it.
 */
package unnamed;

import android.annotation.TargetApi;

import java.util.Arrays;
import java.util.Calendar;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.AlarmStatusState;
import ru.melritra.pandora.model.domains.types.AlarmZoneCounts;
import ru.melritra.pandora.model.domains.types.LentaEvent;
import ru.melritra.pandora.otto.events.bt.BleHistoryEnd;
import ru.melritra.pandora.otto.events.bt.BleHistoryReceived;
import ru.melritra.pandora.otto.events.bt.PCBaseReadySaveSettingsResponse;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.pandora.DevicesSettingsReceived;
import ru.melritra.pandora.otto.events.pandora.LastEventUpdated;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.otto.events.pandora.UcrUpdated;

public class AlarmStatusHandler extends ResponseParser {

    /**
     * For a status payload the constants resolve to: device id 1–4, timestamp 5–8, event ids 9–10,
     * flag bytes 11–15 and 17, rpm 18–19, temperatures 21–23, fuel 24, voltage 25–26, GSM level
     * 27, x 28–31, y 32–35 and zone counts from 37.
     */
    private static int xCoordLength = 4;
    private static int yCoordOffset = 32;
    private static int yCoordLength = 4;
    /**
     * Byte 36 is never read; this value only serves to place the zone counts at 37.
     */
    private static int trailerOffset = yCoordOffset + yCoordLength;
    private static int zoneCountsOffset = trailerOffset + 1;

    /**
     * Used by the settings path: the device id follows the pointer byte, and inside a settings
     * sub-payload byte 5 holds a piece length, with the piece starting at byte 6.
     */
    private static int idOffset = 1;
    private static int idLength = 4;
    private static int payloadLengthOffset = idOffset + idLength;
    private static int payloadOffset = payloadLengthOffset + 1;

    /**
     * Seven bytes: the pointer byte, a 4-byte device id, then two flag bytes at 5 and 6.
     */
    private static int ucrPacketLength = 1 + idLength + 1 + 1;
    private static int deviceIdOffset = 1;
    private static int deviceIdLength = 4;

    private static int ucrFlag1Offset = deviceIdOffset + deviceIdLength;
    private static int ucrFlag2Offset = ucrFlag1Offset + 1;

    /**
     * Resolves to 5, right after the pointer byte and the 4-byte device id.
     */
    private static int timestampOffset = 1 + 1 + 1 + 2;
    private static int timestampLength = 4;

    private static int eventIdOffset1 = timestampOffset + timestampLength;
    private static int eventIdOffset2 = eventIdOffset1 + 1;

    private static int stateOffset1 = eventIdOffset2 + 1;
    private static int stateOffset2 = stateOffset1 + 1;
    private static int stateOffset3 = stateOffset2 + 1;
    private static int stateOffset4 = stateOffset3 + 1;
    private static int stateOffset5 = stateOffset4 + 1;
    /**
     * Adds 2 instead of 1, so byte 16 is skipped and the sixth flag byte lands at 17, with rpm
     * following at 18–19.
     */
    private static int stateOffset6 = stateOffset5 + 2;

    /**
     * Fixed at 21, which leaves byte 20 between the rpm and the temperatures unread; fuel,
     * voltage, GSM level and x chain on from here to 24, 25–26, 27 and 28.
     */
    private static int engineTempOffset = 21;
    private static int cabinTempOffset = engineTempOffset + 1;
    private static int outTempOffset = cabinTempOffset + 1;
    private static int engineRpmOffset = stateOffset6 + 1;
    private static int engineRpmLength = 2;
    private static int fuelOffset = outTempOffset + 1;
    private static int voltageFracOffset = fuelOffset + 1;
    private static int voltageOffset = voltageFracOffset + 1;
    private static int gsmLevelOffset = voltageOffset + 1;
    private static int xCoordOffset = gsmLevelOffset + 1;

    /**
     * Handles pointer 4. Only the 7 bytes starting at frame index 6 are copied, so any trailing
     * bytes are ignored. The flag bytes are widened as signed values, so 0xff arrives as -1.
     */
    private void handleUcrUpdate(byte [] response) {
        byte [] payload = ByteUtils.copyRange(response, 6, ucrPacketLength);

        byte [] flag1 = ByteUtils.copyRange(payload, ucrFlag1Offset, 1);
        byte [] flag2 = ByteUtils.copyRange(payload, ucrFlag2Offset, 1);

        long deviceId = ByteUtils.leBytesToInt(ByteUtils.copyRange(payload, deviceIdOffset, deviceIdLength));

        // A device in NETWORK connect mode gets no UcrUpdated from this Bluetooth frame.
        if (PandoraApplication.getServiceRegistry().getDeviceStore().getConnectMode(deviceId) == ConnectionType.NETWORK)
            return;

        EventBusHolder.getInstance().post(new UcrUpdated(deviceId, getMessage(), (int) flag1[0], (int) flag2[0], DataSource.BLUETOOTH));
    }

    /**
     * Handles pointer 1. It stores the decoded status as the device's last status and last
     * message, then posts it. After that it posts either a feed event or, for event id 20, a
     * UcrUpdated with flags 0xff and 0.
     */
    private void handleLastStatus(byte [] response) {
        ServiceRegistry registry = PandoraApplication.getServiceRegistry();

        // parseStatus runs before the NETWORK check, so its programming-mode update of the current
        // device happens even for frames that are then dropped.
        AlarmStatus alarmStatus = parseStatus(response);

        // The payload runs from the pointer byte to just before the last two frame bytes; e.g. a
        // 60-byte frame gives a 52-byte payload, which is long enough for the zone counts.
        int payloadLength = response.length - 6 - 2;
        byte [] payload = ByteUtils.copyRange(response, 6, payloadLength);

        long deviceId = ByteUtils.leBytesToInt(ByteUtils.copyRange(payload, deviceIdOffset, deviceIdLength));
        // Event ids are signed bytes widened to int, so values above 127 come out negative.
        int eventId1 = ByteUtils.copyRange(payload, eventIdOffset1, 1)[0];
        int eventId2 = ByteUtils.copyRange(payload, eventIdOffset2, 1)[0];

        if (registry.getDeviceStore().getConnectMode(deviceId) == ConnectionType.NETWORK)
            return;

        // The store is updated before LastStatusUpdated is posted, and both entries are keyed by
        // the device id read from the frame.
        registry.getDeviceStore().setLastMessage(deviceId, getMessage());
        registry.getDeviceStore().setLastStatus(deviceId, getMessage(), alarmStatus);

        EventBusHolder.getInstance().post(new LastStatusUpdated(deviceId, getMessage(), alarmStatus, DataSource.BLUETOOTH));

        // Any event id other than 20 becomes a type-0 feed item that carries only the time, both
        // event ids and the state, without the sensor readings the history path adds.
        if (eventId1 != 20) {
            LentaItem lentaItem = new LentaItem();
            lentaItem.setType(0);
            lentaItem.setTime(alarmStatus.getDtime());

            LentaEvent lentaEvent = new LentaEvent();

            lentaEvent.setTime(alarmStatus.getDtime());
            lentaEvent.setEventid1((long) eventId1);
            lentaEvent.setEventid2((long) eventId2);
            lentaEvent.setAlarmStatusState(alarmStatus.getAlarmStatusState());

            lentaItem.setObj(lentaEvent);

            EventBusHolder.getInstance().post(new LastEventUpdated(deviceId, getMessage(), lentaItem, DataSource.BLUETOOTH));
        }

        else {
            if (registry.getDeviceStore().getConnectMode(deviceId) != ConnectionType.NETWORK)
                EventBusHolder.getInstance().post(new UcrUpdated(deviceId, getMessage(), 0xff, 0, DataSource.BLUETOOTH));
        }
    }

    /**
     * Handles pointers 2 and 3, which use the status layout but store nothing. The record becomes
     * a feed item with coordinates, voltage, fuel, GSM level and three temperatures, posted as
     * BleHistoryReceived. Event id 20 is not singled out here.
     */
    private void handleHistoryRecord(byte [] response) {
        AlarmStatus alarmStatus = parseStatus(response);

        int payloadLength = response.length - 6 - 2;
        byte [] payload = ByteUtils.copyRange(response, 6, payloadLength);

        long deviceId = ByteUtils.leBytesToInt(ByteUtils.copyRange(payload, deviceIdOffset, deviceIdLength));
        int eventId1 = ByteUtils.copyRange(payload, eventIdOffset1, 1)[0];
        int eventId2 = ByteUtils.copyRange(payload, eventIdOffset2, 1)[0];

        if (PandoraApplication.getServiceRegistry().getDeviceStore().getConnectMode(deviceId) == ConnectionType.NETWORK)
            return;

        LentaItem lentaItem = new LentaItem();
        lentaItem.setType(0);
        lentaItem.setTime(alarmStatus.getDtime());

        LentaEvent lentaEvent = new LentaEvent();

        lentaEvent.setTime(alarmStatus.getDtime());
        lentaEvent.setEventid1((long) eventId1);

        lentaEvent.setEventid2((long) eventId2);
        lentaEvent.setAlarmStatusState(alarmStatus.getAlarmStatusState());
        lentaEvent.setX(alarmStatus.getX());
        lentaEvent.setY(alarmStatus.getY());
        lentaEvent.setVoltage(alarmStatus.getVoltage());
        lentaEvent.setFuel(alarmStatus.getFuel());
        lentaEvent.setGsm_level(alarmStatus.getGsm_level());
        lentaEvent.setOut_temp(alarmStatus.getOut_temp());
        lentaEvent.setCabin_temp(alarmStatus.getCabin_temp());
        lentaEvent.setEngine_temp(alarmStatus.getEngine_temp());

        lentaItem.setObj(lentaEvent);

        EventBusHolder.getInstance().post(new BleHistoryReceived(lentaItem));
    }

    /**
     * Builds a new AlarmStatus from the payload. Its only effect outside the returned object is
     * setting the current device's programming mode from bit 7 of the first flag byte.
     */
    private AlarmStatus parseStatus(byte [] response) {
        AlarmStatus alarmStatus = new AlarmStatus();
        AlarmStatusState status = new AlarmStatusState();

        int payloadLength = response.length - 6 - 2;
        byte [] payload = ByteUtils.copyRange(response, 6, payloadLength);

        long deviceId = ByteUtils.leBytesToInt(ByteUtils.copyRange(payload, deviceIdOffset, deviceIdLength));
        alarmStatus.setDev_id(deviceId);

        Calendar dtime = ByteUtils.bytesToDate(ByteUtils.copyRange(payload, timestampOffset, timestampLength));

        // Milliseconds become whole seconds by integer division, so 1234567890999 ms is stored as
        // 1234567890.
        alarmStatus.setDtime(dtime.getTimeInMillis() / 1000);

        // Bit 5 of this byte is not read.
        byte flag1 = ByteUtils.copyRange(payload, stateOffset1, 1)[0];
        status.setB_locked(BitUtils.isBitSet(flag1, 0));
        status.setB_alarm(BitUtils.isBitSet(flag1, 1));
        status.setB_engine(BitUtils.isBitSet(flag1, 2));
        status.setB_ignition(BitUtils.isBitSet(flag1, 3));
        status.setB_autostart_init(BitUtils.isBitSet(flag1, 4));
        status.setB_service_mode(BitUtils.isBitSet(flag1, 6));

        // Bit 7 goes to the store's current device, not to the device whose id is in the frame,
        // and it is skipped when no current device is set.
        if (PandoraApplication.getServiceRegistry().getDeviceStore().getCurrentDevice() != null)
            PandoraApplication.getServiceRegistry().getDeviceStore().getCurrentDevice().setProgrammingMode(BitUtils.isBitSet(flag1, 7));

        // Bits 2 and 7 of this byte are not read.
        byte flag2 = ByteUtils.copyRange(payload, stateOffset2, 1)[0];
        status.setB_hf_lock(BitUtils.isBitSet(flag2, 0));
        status.setB_hf_unlock(BitUtils.isBitSet(flag2, 1));
        status.setB_gsm(BitUtils.isBitSet(flag2, 3));
        status.setB_gps(BitUtils.isBitSet(flag2, 4));
        status.setB_tracking(BitUtils.isBitSet(flag2, 5));
        status.setB_immo(BitUtils.isBitSet(flag2, 6));

        byte flag3 = ByteUtils.copyRange(payload, stateOffset3, 1)[0];
        status.setB_ext_sensor_alert_zone(BitUtils.isBitSet(flag3, 0));
        status.setB_ext_sensor_main_zone(BitUtils.isBitSet(flag3, 1));
        status.setB_sensor_alert_zone(BitUtils.isBitSet(flag3, 2));
        status.setB_sensor_main_zone(BitUtils.isBitSet(flag3, 3));
        status.setB_autostart(BitUtils.isBitSet(flag3, 4));
        status.setB_sms(BitUtils.isBitSet(flag3, 5));
        status.setB_call(BitUtils.isBitSet(flag3, 6));

        byte flag4 = ByteUtils.copyRange(payload, stateOffset4, 1)[0];
        status.setB_sound1(BitUtils.isBitSet(flag4, 0));
        status.setB_sound2(BitUtils.isBitSet(flag4, 1));
        status.setB_door_front_left(BitUtils.isBitSet(flag4, 2));
        status.setB_door_front_right(BitUtils.isBitSet(flag4, 3));
        status.setB_door_back_left(BitUtils.isBitSet(flag4, 4));
        status.setB_door_back_right(BitUtils.isBitSet(flag4, 5));
        status.setB_trunk(BitUtils.isBitSet(flag4, 6));
        status.setB_hood(BitUtils.isBitSet(flag4, 7));

        // Only bits 1 and 2 are read here.
        byte flag5 = ByteUtils.copyRange(payload, stateOffset5, 1)[0];
        status.setB_handbrake(BitUtils.isBitSet(flag5, 1));
        status.setB_brakes(BitUtils.isBitSet(flag5, 2));

        byte flag6 = ByteUtils.copyRange(payload, stateOffset6, 1)[0];
        status.setB_temp(BitUtils.isBitSet(flag6, 0));
        status.setB_active_secure(BitUtils.isBitSet(flag6, 1));

        // The decoded flags are packed back into one long by toBitState and kept as bit_state_1.
        long bit_state = status.toBitState();
        alarmStatus.setBit_state_1(bit_state);

        int rpm = (int) ByteUtils.leBytesToShort(ByteUtils.copyRange(payload, engineRpmOffset, engineRpmLength));
        alarmStatus.setEngine_rpm(rpm);

        // Temperatures and fuel are single signed bytes, so each ranges from -128 to 127.
        int engineTemp = (int) ByteUtils.copyRange(payload, engineTempOffset, 1)[0];
        alarmStatus.setEngine_temp(engineTemp);

        int cabinTemp = (int) ByteUtils.copyRange(payload, cabinTempOffset, 1)[0];
        alarmStatus.setCabin_temp(cabinTemp);

        int outTemp = (int) ByteUtils.copyRange(payload, outTempOffset, 1)[0];
        alarmStatus.setOut_temp(outTemp);

        int fuel = (int) ByteUtils.copyRange(payload, fuelOffset, 1)[0];
        alarmStatus.setFuel(fuel);

        // Whole volts come from byte 26 and tenths from byte 25, so 12 and 6 give 12.6. The tenths
        // are divided as a float, which adds float rounding before the sum is stored as a double.
        double voltage = ByteUtils.copyRange(payload, voltageOffset, 1)[0] + (float) ByteUtils.copyRange(payload, voltageFracOffset, 1)[0] / 10;
        alarmStatus.setVoltage(voltage);

        int gsmLevel = (int) ByteUtils.copyRange(payload, gsmLevelOffset, 1)[0];
        alarmStatus.setGsm_level(gsmLevel);

        // Both coordinates are 4-byte integers scaled down by one million, so 12345678 becomes
        // 12.345678.
        int x = ByteUtils.leBytesToInt(ByteUtils.copyRange(payload, xCoordOffset, xCoordLength));
        int y = ByteUtils.leBytesToInt(ByteUtils.copyRange(payload, yCoordOffset, yCoordLength));

        alarmStatus.setX((double)x / 1e6);
        alarmStatus.setY((double)y / 1e6);

        // The counts object is attached even when the payload is too short to fill it, in which
        // case it keeps the defaults of AlarmZoneCounts.
        AlarmZoneCounts counts = new AlarmZoneCounts();

        // The counts reach up to offset +14, so they are read only when the payload is at least
        // 52 bytes long.
        if (payload.length > zoneCountsOffset + 14) {
            // Offsets 11 and 13 (payload bytes 48 and 50) are not read.
            counts.setIgnition(ByteUtils.copyRange(payload, zoneCountsOffset, 1)[0]);
            counts.setBrake(ByteUtils.copyRange(payload, zoneCountsOffset + 1, 1)[0]);
            counts.setFrontLeftDoor(ByteUtils.copyRange(payload, zoneCountsOffset + 2, 1)[0]);
            counts.setFrontRightDoor(ByteUtils.copyRange(payload, zoneCountsOffset + 3, 1)[0]);
            counts.setBackLeftDoor(ByteUtils.copyRange(payload, zoneCountsOffset + 4, 1)[0]);
            counts.setBackRightDoor(ByteUtils.copyRange(payload, zoneCountsOffset + 5, 1)[0]);
            counts.setAccum(ByteUtils.copyRange(payload, zoneCountsOffset + 6, 1)[0]);
            counts.setMovingSensor(ByteUtils.copyRange(payload, zoneCountsOffset + 7, 1)[0]);
            counts.setShockSensor(ByteUtils.copyRange(payload, zoneCountsOffset + 8, 1)[0]);
            counts.setAngleSesnor(ByteUtils.copyRange(payload, zoneCountsOffset + 9, 1)[0]);
            counts.setHood(ByteUtils.copyRange(payload, zoneCountsOffset + 10, 1)[0]);
            counts.setTrunk(ByteUtils.copyRange(payload, zoneCountsOffset + 12, 1)[0]);
            counts.setExtSensor(ByteUtils.copyRange(payload, zoneCountsOffset + 14, 1)[0]);
        }

        alarmStatus.setAlarmZoneCounts(counts);

        return alarmStatus;
    }

    /**
     * Handles pointer 5. The device id sits at frame bytes 7–10, and the sub-payload starts at
     * index 11 and stops before the last two bytes. payload[0] is the reply code, and for 0x90 and
     * 0x82 payload[1] is the result.
     */
    @TargetApi(18)
    private void handleSettingsResponse(byte [] response) {
        long deviceId = ByteUtils.leBytesToInt(ByteUtils.copyRange(response, 6 + idOffset, deviceIdLength));

        // Example: a 40-byte frame gives 40 − 2 − 6 − 1 − 4 = 27 sub-payload bytes.
        int payloadLength = response.length - 2 - 6 - idOffset - deviceIdLength;
        byte [] payload = ByteUtils.copyRange(response, 6 + idOffset + deviceIdLength, payloadLength);

        switch (payload[0]) {
            // A nonzero result posts an error. A zero result sends a ByteSelectCommand with value
            // 34, provided a Bluetooth service exists.
            case (byte) 0x90:
                if (payload[1] != 0) {
                    EventBusHolder.getInstance().post(
                            new ErrorEvent(
                                    PandoraApplication.getContext().getString(R.string.ble),
                                    PandoraApplication.getContext().getString(R.string.bad_request_payload),
                                    false, getClass().getCanonicalName()));

                    break;
                }

                if (PandoraApplication.getServiceRegistry().getBtService() == null)
                    break;

                PandoraApplication.getServiceRegistry().getBtService().send(new ByteSelectCommand((byte) 34));
                break;

            case (byte) 0xa2:
                // Bytes 1–4 give the expected total size. The profile stored under this message is
                // replaced by a new empty AlarmSettingsPacket, so any earlier partial download
                // there is dropped.
                int length = ByteUtils.leBytesToInt(ByteUtils.copyRange(payload, 1, 4));
                PandoraApplication.getServiceRegistry().getDeviceStore().setProfile(getMessage(), new AlarmSettingsPacket());
                PandoraApplication.getServiceRegistry().getDeviceStore().getProfile(getMessage()).setExpectedSize(length);

                if (PandoraApplication.getServiceRegistry().getBtService() == null)
                    break;

                // A -1 selection requests the next piece; the 0x80 case keeps sending it until the
                // profile reports complete.
                PandoraApplication.getServiceRegistry().getBtService().send(new ByteSelectCommand((byte) -1));
                break;

            case (byte) 0x80:
                // The piece length is a signed byte, so zero and any value above 127 end handling
                // with no further request.
                int lengh = payload[payloadLengthOffset];

                if (lengh <= 0)
                    break;

                // e.g. a length of 20 copies sub-payload bytes 6–25, which are boxed and appended
                // to the profile's byte list.
                byte [] piece = ByteUtils.copyRange(payload, payloadOffset, lengh);

                // getProfile is used without a null check, so a 0x80 piece must follow a 0xa2
                // reply for the same message.
                PandoraApplication.getServiceRegistry().getDeviceStore().getProfile(getMessage()).getBytes().addAll(Arrays.asList(ByteUtils.boxBytes(piece)));

                // An incomplete profile triggers another -1 request. A complete one posts
                // DevicesSettingsReceived with the device id read from this frame.
                if (!PandoraApplication.getServiceRegistry().getDeviceStore().getProfile(getMessage()).isComplete()) {
                    if (PandoraApplication.getServiceRegistry().getBtService() == null)
                        break;

                    PandoraApplication.getServiceRegistry().getBtService().send(new ByteSelectCommand((byte) -1));
                } else
                    EventBusHolder.getInstance().post(new DevicesSettingsReceived(deviceId, true, getMessage(), null));

                break;

            //SAVE_SETTINGS status
            case (byte) 0x82:
                if (payload[1] != 0) { // error, not okay
                    EventBusHolder.getInstance().post(new ErrorEvent(PandoraApplication.getContext().getString(R.string.ble),
                            PandoraApplication.getContext().getString(R.string.bad_request_payload), false, getClass().getCanonicalName()));
                } else
                    // Сохранение удалось
                    EventBusHolder.getInstance().post(new PCBaseReadySaveSettingsResponse(deviceId, getMessage()));

                break;

            // Any other reply code is ignored.
            default:
                break;
        }

    }

    @Override
    public void parseResponse(byte[] response) {
        super.parseResponse(response);

        // The CRC result is checked only after the base parser has run, and a frame that fails it
        // reaches no handler.
        if (isCrcError())
            return;

        // Pointer 0 only posts BleHistoryEnd, and pointer values outside 0–5 fall through with no
        // action.
        byte pointer = ByteUtils.copyRange(response, 6, 1)[0];

        switch (pointer) {
            case 0:
                EventBusHolder.getInstance().post(new BleHistoryEnd());
                break;

            case 4:
                handleUcrUpdate(response);
                break;

            case 1:
                handleLastStatus(response);
                break;

            case 2:
            case 3:
                handleHistoryRecord(response);
                break;

            case 5:
                handleSettingsResponse(response);
                break;
        }
    }
}
