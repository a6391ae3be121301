/*
 * Encodes an AlarmStatus snapshot as a fixed 36-byte message. The constructor only stores a
 * sequence byte, a counter and the status, and getBytes2 does all the work. It appends type byte
 * 32, the sequence, the counter, the current seconds, packed flag bytes, temperatures, fuel,
 * voltage, GSM level, truncated coordinates and a closing zero. It does not extend BasePacket, so
 * there is no 0x03 end byte and the seconds are written big-endian.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.AlarmStatusState;
import ru.melritra.pandora.smartwatch.SmartWatchPacket;

public class AlarmStatusPacket implements SmartWatchPacket {

    /**
     * Only the low 8 bits of the caller's value survive, so 200 is stored as -56 (0xC8).
     */
    private byte sequence = 0;
    /**
     * Written as a big-endian short at offsets 2 and 3, so 300 goes out as 0x01 0x2C and values
     * above 65535 wrap.
     */
    private int count = 0;
    private AlarmStatus alarmStatus;

    /**
     * A null sequence or count becomes 0. alarmStatus is not checked here, but getBytes2
     * dereferences both it and its state.
     */
    public AlarmStatusPacket(Integer sequence, Integer count, AlarmStatus alarmStatus) {
        this.sequence = sequence != null ? sequence.byteValue() : 0;
        this.count = count != null ? count : 0;
        this.alarmStatus = alarmStatus;
    }

    @Override
    public byte[] getBytes2() {
        AlarmStatusState state = alarmStatus.getAlarmStatusState();

        List<Byte> payload = new ArrayList<>();
        payload.add((byte) 32);
        payload.add(sequence);

        byte[] counterBytes = ByteBuffer.allocate(2).putShort((short) count).array();
        for (byte counterByte : counterBytes) payload.add(counterByte);

        // Read on every call, so repeated calls give different bytes at offsets 4 to 7.
        int seconds = TimeUtils.getSecondsSince2000();
        byte[] secondsBytes = ByteBuffer.allocate(4).putInt(seconds).array();
        for (byte secondsByte : secondsBytes) payload.add(secondsByte);

        payload.add((byte) 0);
        payload.add((byte) 0);

        // Offsets 10 to 14 hold one flag byte each. Every true getter passes its mask to
        // BitUtils.addFlags, whose result replaces the accumulator.
        int b1flags = 0;
        if (state.isB_locked()) b1flags = BitUtils.addFlags(b1flags, 0x01);
        if (state.isB_alarm()) b1flags = BitUtils.addFlags(b1flags, 0x02);
        if (state.isB_engine()) b1flags = BitUtils.addFlags(b1flags, 0x04);
        if (state.isB_ignition()) b1flags = BitUtils.addFlags(b1flags, 0x08);
        if (state.isB_active_secure()) b1flags = BitUtils.addFlags(b1flags, 0x10);
        payload.add((byte) b1flags);

        int b2flags = 0;
        if (state.isB_hf_lock()) b2flags = BitUtils.addFlags(b2flags, 0x01);
        if (state.isB_hf_unlock()) b2flags = BitUtils.addFlags(b2flags, 0x02);
        if (state.isB_gsm()) b2flags = BitUtils.addFlags(b2flags, 0x08);
        if (state.isB_gps()) b2flags = BitUtils.addFlags(b2flags, 0x10);
        if (state.isB_tracking()) b2flags = BitUtils.addFlags(b2flags, 0x20);
        if (state.isB_immo()) b2flags = BitUtils.addFlags(b2flags, 0x40);
        if (state.isB_temp()) b2flags = BitUtils.addFlags(b2flags, 0x80);
        payload.add((byte) b2flags);

        int b3flags = 0;
        if (state.isB_ext_sensor_alert_zone()) b3flags = BitUtils.addFlags(b3flags, 0x01);
        if (state.isB_ext_sensor_main_zone()) b3flags = BitUtils.addFlags(b3flags, 0x02);
        if (state.isB_sensor_alert_zone()) b3flags = BitUtils.addFlags(b3flags, 0x04);
        if (state.isB_sensor_main_zone()) b3flags = BitUtils.addFlags(b3flags, 0x08);
        if (state.isB_autostart()) b3flags = BitUtils.addFlags(b3flags, 0x10);
        if (state.isB_sms()) b3flags = BitUtils.addFlags(b3flags, 0x20);
        if (state.isB_call()) b3flags = BitUtils.addFlags(b3flags, 0x40);
        if (state.isB_light()) b3flags = BitUtils.addFlags(b3flags, 0x80);
        payload.add((byte) b3flags);

        int b4flags = 0;
        if (state.isB_sound1()) b4flags = BitUtils.addFlags(b4flags, 0x01);
        if (state.isB_sound2()) b4flags = BitUtils.addFlags(b4flags, 0x02);
        if (state.isB_door_front_left()) b4flags = BitUtils.addFlags(b4flags, 0x04);
        if (state.isB_door_front_right()) b4flags = BitUtils.addFlags(b4flags, 0x08);
        if (state.isB_door_back_left()) b4flags = BitUtils.addFlags(b4flags, 0x10);
        if (state.isB_door_back_right()) b4flags = BitUtils.addFlags(b4flags, 0x20);
        if (state.isB_trunk()) b4flags = BitUtils.addFlags(b4flags, 0x40);
        if (state.isB_hood()) b4flags = BitUtils.addFlags(b4flags, 0x80);
        payload.add((byte) b4flags);

        int b5flags = 0;
        if (state.isB_handbrake()) b5flags = BitUtils.addFlags(b5flags, 0x02);
        if (state.isB_brakes()) b5flags = BitUtils.addFlags(b5flags, 0x04);
        payload.add((byte) b5flags);

        // A zero at offset 15 so the last flag byte lands at offset 16.
        payload.add((byte) 0);

        int b6flags = 0;
        // Temperature and active-secure are reported again here, under masks 0x02 and 0x04,
        // besides their bits in the earlier flag bytes.
        if (state.isB_temp()) b6flags = BitUtils.addFlags(b6flags, 0x02);
        if (state.isB_active_secure()) b6flags = BitUtils.addFlags(b6flags, 0x04);
        payload.add((byte) b6flags);

        // Three zeros so the readings start at offset 20.
        payload.add((byte) 0);
        payload.add((byte) 0);
        payload.add((byte) 0);
        // Each reading is cut to one byte with byteValue, so 300 wraps to 44, and a null reading
        // throws NullPointerException.
        payload.add(alarmStatus.getEngine_temp().byteValue());
        payload.add(alarmStatus.getCabin_temp().byteValue());
        payload.add(alarmStatus.getOut_temp().byteValue());
        payload.add(alarmStatus.getFuel().byteValue());

        // Scaled by ten, truncated and written little-endian, unlike the counter: 12.5 becomes
        // 125, sent as 0x7D 0x00.
        int voltage = (int) (alarmStatus.getVoltage() * 10d);
        byte[] voltageBytes = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) voltage).array();
        for (byte voltageByte : voltageBytes) payload.add(voltageByte);

        payload.add(alarmStatus.getGsm_level().byteValue()); // gsm signal

        // A null coordinate becomes eight zero bytes. Otherwise the double is written big-endian,
        // so the four kept bytes hold its sign, exponent and top mantissa bits.
        byte[] xArray = alarmStatus.getX() != null ? ByteBuffer.allocate(8).putDouble(alarmStatus.getX()).array() : new byte[8];
        byte[] yArray = alarmStatus.getY() != null ? ByteBuffer.allocate(8).putDouble(alarmStatus.getY()).array() : new byte[8];

        // only the first four bytes of each coordinate's double are sent
        byte[] xShort = new byte[4];
        System.arraycopy(xArray, 0, xShort, 0, 4);
        for (byte xByte : xShort) payload.add(xByte);

        byte[] yShort = new byte[4];
        System.arraycopy(yArray, 0, yShort, 0, 4);
        for (byte yByte : yShort) payload.add(yByte);

        payload.add((byte) 0);

        return ByteUtils.toByteArray(payload);
    }

}
