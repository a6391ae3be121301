/*
 * Converts in both directions between a flat list of signed bytes, laid out at fixed offsets, and
 * an AlarmSettings object. The list starts empty. Callers fill it through the live list that
 * getBytes returns, and isComplete compares its size with the size given to setExpectedSize.
 * buildAlarmSettings reads each offset into a new AlarmSettings. updateFromSettings writes the
 * same offsets back in place, changing only the targeted bits of shared flag bytes. Both methods
 * need the list fully populated first, because every access is an indexed get or set on an entry
 * that already exists.
 */
package unnamed;

import timber.log.Timber;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.model.domains.types.AlarmSettings;

public class AlarmSettingsPacket {
    /**
     * Every offset below indexes bytes. The weekly day slots reach furthest, ending at index 1023,
     * so the list must hold at least 1024 entries before either conversion runs.
     */
    private static int HANDS_FREE_PHONE_RSSI_POSITION = 823;
    private static int HANDS_FREE_PHONE_HYSTERESIS_POSITION = 824;
    /**
     * Public, unlike the other offsets. Byte 11 packs two single-bit options, 0x8 and 0x1, and
     * byte 12 holds the value that goes with bit 0x1.
     */
    public static int ELEVEN_BYTE_POSITION = 11;
    public static int TURBO_TIMER_WORK_TIME_POSITION = 12;
    private static int SENSOR_HIT_LEVEL1_POSITION = 746;
    private static int SENSOR_HIT_LEVEL2_POSITION = 747;
    private static int SENSOR_MOVE_POSITION = 748;
    private static int SENSOR_INCLINE_POSITION = 749;
    private static int SENSOR_EXT_LEVEL1_POSITION = 750;
    private static int SENSOR_EXT_LEVEL2_POSITION = 751;
    /**
     * With no initializer this is 0, so the enstart enable value sits in the very first byte of
     * the list.
     */
    private static int ENSTART_ENABLE_POSITION;
    /**
     * Seven weekly slots of ENSTART_DAY_SIZE bytes start here. Day n (1 to 7) spans 996+4(n-1) to
     * 999+4(n-1): day 3 covers 1004 to 1007, and day 7 ends at 1023.
     */
    private static int ENSTART_DAYS_POSITION = 996;
    private static int ENSTART_DAY_SIZE = 4;
    /**
     * Byte 1 is a bit field shared by four options: 0x10 period, 0x08 start temperature, 0x04 stop
     * temperature and 0x02 voltage.
     */
    private static int ENGINE_START_FLAGS_POSITION = 1;
    private static int ENGINE_FUEL_FLAGS_POSITION = 8;
    private static int HEATING_FLAGS_POSITION = 15;
    /**
     * Byte 818 packs four hands-free bits: 0x1, 0x8, 0x10 and 0x80.
     */
    private static int HANDS_FREE_FLAGS_POSITION = 818;
    /**
     * Day 0 is a separate two-byte field at offsets 2 and 3, outside the weekly block.
     */
    private static int ENSTART_DAY0_POSITION = 2;
    private static int ENGINE_START_PERIOD_POSITION = 6;
    private static int ENGINE_STOP_TIME_POSITION = 7;
    private static int ENGINE_STOP_TEMP_POSITION = 10;
    private static int ENGINE_START_VOLTAGE_POSITION = 4;
    private static int ENGINE_START_TEMP_POSITION = 9;
    private static int ENGINE_IGNORE_HEATING_POSITION = 16;
    private static int ENGINE_HEATING_TEMP_POSITION = 17;
    private static int ENGINE_HEATING_TIME_POSITION = 18;
    private static int HANDS_FREE_ENABLE_SECURE_POSITION = 816;
    private static int HANDS_FREE_DISABLE_SECURE_POSITION = 817;
    private static int HANDS_FREE_TOKEN_RSSI_POSITION = 814;
    private static int HANDS_FREE_TOKEN_HYSTERESIS_POSITION = 815;

    /**
     * Nothing in this class adds entries. Callers fill it through the list getBytes returns, and
     * updateFromSettings only replaces existing entries.
     */
    private List<Byte> bytes = new ArrayList<>();
    /**
     * Stays 0 until setExpectedSize is called, and while it is 0 isComplete returns false.
     */
    private int expectedSize;

    /**
     * Each (int) cast sign-extends the stored byte, so 0xC8 yields -56. Any offset at or beyond
     * the list's size throws IndexOutOfBoundsException.
     */
    public AlarmSettings buildAlarmSettings(long device_id) {

        AlarmSettings settings = new AlarmSettings();
        settings.setDev_id(device_id);

        // Every sensor enable is set to 1 unconditionally; only the six levels come from the list.
        settings.setSensor_hit_level1_enable(1);
        settings.setSensor_hit_level1((int) bytes.get(SENSOR_HIT_LEVEL1_POSITION));

        settings.setSensor_hit_level2_enable(1);
        settings.setSensor_hit_level2((int) bytes.get(SENSOR_HIT_LEVEL2_POSITION));

        settings.setSensor_ext_level1_enable(1);
        settings.setSensor_ext_level1((int) bytes.get(SENSOR_EXT_LEVEL1_POSITION));

        settings.setSensor_ext_level2_enable(1);
        settings.setSensor_ext_level2((int) bytes.get(SENSOR_EXT_LEVEL2_POSITION));

        settings.setSensor_incline_enable(1);
        settings.setSensor_incline((int) bytes.get(SENSOR_INCLINE_POSITION));

        settings.setSensor_move_enable(1);
        settings.setSensor_move((int) bytes.get(SENSOR_MOVE_POSITION));

        settings.setEnstart_enable((int) bytes.get(ENSTART_ENABLE_POSITION));

        boolean disableSecureDefault = false;

        // Days 1..7 are mapped onto the numbered enstart accessors via reflection
        for (int i = 0; i < 7; i++) {
            // subList runs outside the try, so a list shorter than 1024 entries throws out of the
            // method instead of being logged. It returns a view of the day's four bytes, not a
            // copy.
            List<Byte> dayBytes = bytes.subList(ENSTART_DAYS_POSITION+(i*ENSTART_DAY_SIZE), ENSTART_DAYS_POSITION+(i*ENSTART_DAY_SIZE)+ENSTART_DAY_SIZE);

            EnstartDay enstartDay = new EnstartDay(dayBytes);
            try {
                // Names are built from the day number: i=0 gives setEnstart_day11,
                // setEnstart_day1_time1, setEnstart_day12 and setEnstart_day1_time2. getMethod
                // finds only a public setter taking Integer, not int.
                Method getEnstart_day1 = settings.getClass().getMethod(String.format("setEnstart_day%d1", i+1), Integer.class);
                Method getEnstart_day1_time1 = settings.getClass().getMethod(String.format("setEnstart_day%d_time1", i+1), Integer.class);
                Method getEnstart_day1_2 = settings.getClass().getMethod(String.format("setEnstart_day%d2", i+1), Integer.class);
                Method getEnstart_day1_time2 = settings.getClass().getMethod(String.format("setEnstart_day%d_time2", i+1), Integer.class);

                // The enabled states become 1 or 0 and are autoboxed to match the Integer
                // parameter.
                getEnstart_day1.invoke(settings, enstartDay.isFirstEnabled() ? 1 : 0);
                getEnstart_day1_time1.invoke(settings, enstartDay.getFirstTime());
                getEnstart_day1_2.invoke(settings, enstartDay.isSecondEnabled() ? 1 : 0);
                getEnstart_day1_time2.invoke(settings, enstartDay.getSecondTime());
            } catch (Exception e) {
                // A missing setter or a failing invoke is logged and skips the rest of that day
                // only. Setters already invoked for that day keep their values, and later days
                // still run.
                Timber.e(e);
            }
        }

        // Day 0 gets a two-byte view at offsets 2 and 3, and only its first enabled state and
        // first time are used.
        List<Byte> firstDayBytes = bytes.subList(ENSTART_DAY0_POSITION, ENSTART_DAY0_POSITION+2);
        EnstartDay firstDay = new EnstartDay(firstDayBytes);

        settings.setEnstart_day0(firstDay.isFirstEnabled() ? 1 : 0);
        settings.setEnstart_day0_time1(firstDay.getFirstTime());

        // Each option is tested against one single-bit mask of byte 1 and becomes 1 or 0, while
        // its value comes from its own byte.
        settings.setEngine_start_by_period(BitUtils.hasAllFlags(bytes.get(ENGINE_START_FLAGS_POSITION), 0x10) ? 1 : 0);
        settings.setEngine_start_period((int)bytes.get(ENGINE_START_PERIOD_POSITION));

        settings.setEngine_start_temp(BitUtils.hasAllFlags(bytes.get(ENGINE_START_FLAGS_POSITION), 0x08) ? 1 : 0);
        settings.setEngine_start_temp_value((int)bytes.get(ENGINE_START_TEMP_POSITION));

        settings.setEngine_start_voltage(BitUtils.hasAllFlags(bytes.get(ENGINE_START_FLAGS_POSITION), 0x02) ? 1 : 0);
        // Voltage is stored in tenths: a byte of 125 gives 12.5, and a byte of -3 gives -0.3
        // because the byte is signed.
        settings.setEngine_start_voltage_value(Double.valueOf(bytes.get(ENGINE_START_VOLTAGE_POSITION)) / 10d);

        settings.setEngine_consider_fuel(BitUtils.hasAllFlags(bytes.get(ENGINE_FUEL_FLAGS_POSITION), 0x40) ? 1 : 0);

        settings.setEngine_stop_temp(BitUtils.hasAllFlags(bytes.get(ENGINE_START_FLAGS_POSITION), 0x04) ? 1 : 0);
        settings.setEngine_stop_temp_value((int)bytes.get(ENGINE_STOP_TEMP_POSITION));

        // The stop-by-time enable is always reported as 1; only its value comes from byte 7.
        settings.setEngine_stop_time(1);
        settings.setEngine_stop_time_value((int)bytes.get(ENGINE_STOP_TIME_POSITION));

        settings.setEngine_heating_start(BitUtils.hasAllFlags(bytes.get(HEATING_FLAGS_POSITION), 0x1) ? 1 : 0);
        settings.setDont_stop_heater(BitUtils.hasAllFlags(bytes.get(HEATING_FLAGS_POSITION), 0x80) ? 1 : 0);
        settings.setEngine_ignore_heating_plus_value((int) bytes.get(ENGINE_IGNORE_HEATING_POSITION));
        settings.setEngine_heating_time_value((int) bytes.get(ENGINE_HEATING_TIME_POSITION));
        settings.setEngine_heating_temp_value((int) bytes.get(ENGINE_HEATING_TEMP_POSITION));

        // True only for a byte of exactly 1, so a stored 2 reads as false.
        settings.setHandsFreeEnableSecure(bytes.get(HANDS_FREE_ENABLE_SECURE_POSITION) == 1);
        // disableSecureDefault is false, so this too is true only when the byte is 1.
        settings.setHandsFreeDisableSecure(bytes.get(HANDS_FREE_DISABLE_SECURE_POSITION) == 1 ? true : disableSecureDefault);
        settings.setHandsFreeDisableSound(BitUtils.hasAllFlags(bytes.get(HANDS_FREE_FLAGS_POSITION), 0x1));
        settings.setHandsFreeDisableSecureWithOpenedDoors(BitUtils.hasAllFlags(bytes.get(HANDS_FREE_FLAGS_POSITION), 0x8));
        settings.setHandsFreeDisableDisarmWithoutToken(BitUtils.hasAllFlags(bytes.get(HANDS_FREE_FLAGS_POSITION), 0x10));
        settings.setHandsFreeTokenRSSILevel((int)bytes.get(HANDS_FREE_TOKEN_RSSI_POSITION));
        settings.setHandsFreeTokenHysteresisLevel((int)bytes.get(HANDS_FREE_TOKEN_HYSTERESIS_POSITION));
        settings.setHandsFreeUsePhoneLikeToken(BitUtils.hasAllFlags(bytes.get(HANDS_FREE_FLAGS_POSITION), 0x80));
        settings.setHandsFreePhoneRSSILevel((int)bytes.get(HANDS_FREE_PHONE_RSSI_POSITION));
        settings.setHandsFreePhoneHysteresisLevel((int)bytes.get(HANDS_FREE_PHONE_HYSTERESIS_POSITION));
        settings.setHeaterInsteadAutostart(BitUtils.hasAllFlags(bytes.get(ELEVEN_BYTE_POSITION), 0x8));

        settings.setTurboTimerEnabled(BitUtils.hasAllFlags(bytes.get(ELEVEN_BYTE_POSITION), 0x1));
        settings.setTurboTimerWorkTime((int)bytes.get(TURBO_TIMER_WORK_TIME_POSITION));

        return settings;
    }

    /**
     * Only stores the size; it is not checked against the list, and isComplete alone uses it.
     */
    public void setExpectedSize(int expectedSize) {
        this.expectedSize = expectedSize;
    }

    /**
     * Writes with set, so every offset must already exist in the list. Getters passed through
     * byteValue throw NullPointerException on null, while flags compared with ((Integer)1).equals
     * treat null as off and clear the bit. byteValue keeps the low 8 bits, so 200 is stored as
     * -56.
     */
    public void updateFromSettings(AlarmSettings alarmSettings) {
        bytes.set(SENSOR_HIT_LEVEL1_POSITION, alarmSettings.getSensor_hit_level1().byteValue());
        bytes.set(SENSOR_HIT_LEVEL2_POSITION, alarmSettings.getSensor_hit_level2().byteValue());
        bytes.set(SENSOR_EXT_LEVEL1_POSITION, alarmSettings.getSensor_ext_level1().byteValue());
        bytes.set(SENSOR_EXT_LEVEL2_POSITION, alarmSettings.getSensor_ext_level2().byteValue());
        bytes.set(SENSOR_INCLINE_POSITION, alarmSettings.getSensor_incline().byteValue());
        bytes.set(SENSOR_MOVE_POSITION, alarmSettings.getSensor_move().byteValue());

        bytes.set(ENSTART_ENABLE_POSITION, alarmSettings.getEnstart_enable().byteValue());

        // The flag byte is read, one bit is changed and the result is cast back to byte, so every
        // other bit keeps whatever the list held.
        bytes.set(ENGINE_FUEL_FLAGS_POSITION, (byte) (((Integer)1).equals(alarmSettings.getEngine_consider_fuel())
                ? BitUtils.addFlags(bytes.get(ENGINE_FUEL_FLAGS_POSITION), 0x40)
                : BitUtils.removeFlags(bytes.get(ENGINE_FUEL_FLAGS_POSITION), 0x40)));

        // The write cursor starts at each day's own slot, so a day that throws keeps its old
        // bytes and later days stay in their slots.
        int day = ENSTART_DAYS_POSITION;
        for (int i = 0; i < 7; i++) {
            day = ENSTART_DAYS_POSITION + (i * ENSTART_DAY_SIZE);
            EnstartDay enstartDay = new EnstartDay();
            try {
                // Getter names mirror the setters used in buildAlarmSettings; i=2 gives
                // getEnstart_day31.
                Method getEnstart_day1 = alarmSettings.getClass().getMethod(String.format("getEnstart_day%d1", i+1));
                Method getEnstart_day1_time1 = alarmSettings.getClass().getMethod(String.format("getEnstart_day%d_time1", i+1));
                Method getEnstart_day1_2 = alarmSettings.getClass().getMethod(String.format("getEnstart_day%d2", i+1));
                Method getEnstart_day1_time2 = alarmSettings.getClass().getMethod(String.format("getEnstart_day%d_time2", i+1));

                // The (int) cast unboxes the returned Object. A null throws NullPointerException
                // and a non-Integer throws ClassCastException, and both are caught below.
                enstartDay.setFirstEnabled(((int)getEnstart_day1.invoke(alarmSettings)) == 1);
                enstartDay.setFirstTime((Integer)getEnstart_day1_time1.invoke(alarmSettings));
                enstartDay.setSecondEnabled(((int)getEnstart_day1_2.invoke(alarmSettings)) == 1);
                enstartDay.setSecondTime((Integer)getEnstart_day1_time2.invoke(alarmSettings));


                // The loop writes as many bytes as toBytes returns, starting at the day's slot,
                // and only runs once all four getters have succeeded.
                List<Byte> dayBytes = enstartDay.toBytes();
                for (Byte b : dayBytes) {
                    bytes.set(day, b);
                    day++;
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        EnstartDay day0 = new EnstartDay();
        // Through equals, a null day-0 flag counts as disabled.
        day0.setFirstEnabled(((Integer)1).equals(alarmSettings.getEnstart_day0()));
        day0.setFirstTime(alarmSettings.getEnstart_day0_time1());
        int day0Pos = ENSTART_DAY0_POSITION;
        // Day 0 has one slot: only its first two bytes go into the two-byte day-0 field.
        for (Byte b : day0.toBytes().subList(0, 2)) {
            bytes.set(day0Pos, b);
            day0Pos++;
        }

        // The four writes to byte 1 run one after another, each reading the byte as the previous
        // write left it, so all four bits are applied together.
        bytes.set(ENGINE_START_FLAGS_POSITION, (byte) (((Integer)1).equals(alarmSettings.getEngine_start_by_period())
                ? BitUtils.addFlags(bytes.get(ENGINE_START_FLAGS_POSITION), 0x10)
                : BitUtils.removeFlags(bytes.get(ENGINE_START_FLAGS_POSITION), 0x10)));
        bytes.set(ENGINE_START_PERIOD_POSITION, alarmSettings.getEngine_start_period().byteValue());

        bytes.set(ENGINE_START_FLAGS_POSITION, (byte) (((Integer)1).equals(alarmSettings.getEngine_start_temp())
                ? BitUtils.addFlags(bytes.get(ENGINE_START_FLAGS_POSITION), 0x08)
                : BitUtils.removeFlags(bytes.get(ENGINE_START_FLAGS_POSITION), 0x08)));
        bytes.set(ENGINE_START_TEMP_POSITION, alarmSettings.getEngine_start_temp_value().byteValue());

        bytes.set(ENGINE_START_FLAGS_POSITION, (byte) (((Integer)1).equals(alarmSettings.getEngine_start_voltage())
                ? BitUtils.addFlags(bytes.get(ENGINE_START_FLAGS_POSITION), 0x02)
                : BitUtils.removeFlags(bytes.get(ENGINE_START_FLAGS_POSITION), 0x02)));
        // Multiplying by 10 and narrowing truncates toward zero and keeps the low 8 bits. 12.46
        // stores 124, which reads back as 12.4; 13.0 gives 130, which wraps to -126.
        bytes.set(ENGINE_START_VOLTAGE_POSITION, (byte)(alarmSettings.getEngine_start_voltage_value() * 10));

        bytes.set(ENGINE_START_FLAGS_POSITION, (byte) (((Integer)1).equals(alarmSettings.getEngine_stop_temp())
                ? BitUtils.addFlags(bytes.get(ENGINE_START_FLAGS_POSITION), 0x04)
                : BitUtils.removeFlags(bytes.get(ENGINE_START_FLAGS_POSITION), 0x04)));
        bytes.set(ENGINE_STOP_TEMP_POSITION, alarmSettings.getEngine_stop_temp_value().byteValue());

        // Only the value is written. The stop-by-time enable has no bit, matching the fixed 1 that
        // buildAlarmSettings reports.
        bytes.set(ENGINE_STOP_TIME_POSITION, alarmSettings.getEngine_stop_time_value().byteValue());

        bytes.set(HEATING_FLAGS_POSITION, (byte) (((Integer)1).equals(alarmSettings.getEngine_heating_start())
                ? BitUtils.addFlags(bytes.get(HEATING_FLAGS_POSITION), 0x1)
                : BitUtils.removeFlags(bytes.get(HEATING_FLAGS_POSITION), 0x1)));
        bytes.set(HEATING_FLAGS_POSITION, (byte) (((Integer)1).equals(alarmSettings.getDont_stop_heater())
                ? BitUtils.addFlags(bytes.get(HEATING_FLAGS_POSITION), 0x80)
                : BitUtils.removeFlags(bytes.get(HEATING_FLAGS_POSITION), 0x80)));
        bytes.set(ENGINE_IGNORE_HEATING_POSITION, alarmSettings.getEngine_ignore_heating_plus_value().byteValue());
        bytes.set(ENGINE_HEATING_TIME_POSITION, alarmSettings.getEngine_heating_time_value().byteValue());
        bytes.set(ENGINE_HEATING_TEMP_POSITION, alarmSettings.getEngine_heating_temp_value().byteValue());

        // Booleans are stored as exactly 1 or 0, the values buildAlarmSettings reads back as true
        // or false.
        bytes.set(HANDS_FREE_ENABLE_SECURE_POSITION, (byte) (alarmSettings.isHandsFreeEnableSecure() ? 1 : 0));
        bytes.set(HANDS_FREE_DISABLE_SECURE_POSITION, (byte) (alarmSettings.isHandsFreeDisableSecure() ? 1 : 0));
        // The four hands-free bits share byte 818 and are applied in sequence, like the byte-1
        // flags.
        bytes.set(HANDS_FREE_FLAGS_POSITION, (byte) (alarmSettings.isHandsFreeDisableSound()
                ? BitUtils.addFlags(bytes.get(HANDS_FREE_FLAGS_POSITION), 0x1)
                : BitUtils.removeFlags(bytes.get(HANDS_FREE_FLAGS_POSITION), 0x1)));
        bytes.set(HANDS_FREE_FLAGS_POSITION, (byte) (alarmSettings.isHandsFreeDisableSecureWithOpenedDoors()
                ? BitUtils.addFlags(bytes.get(HANDS_FREE_FLAGS_POSITION), 0x8)
                : BitUtils.removeFlags(bytes.get(HANDS_FREE_FLAGS_POSITION), 0x8)));
        bytes.set(HANDS_FREE_FLAGS_POSITION, (byte) (alarmSettings.isHandsFreeDisableDisarmWithoutToken()
                ? BitUtils.addFlags(bytes.get(HANDS_FREE_FLAGS_POSITION), 0x10)
                : BitUtils.removeFlags(bytes.get(HANDS_FREE_FLAGS_POSITION), 0x10)));
        bytes.set(HANDS_FREE_TOKEN_RSSI_POSITION, alarmSettings.getHandsFreeTokenRSSILevel().byteValue());
        bytes.set(HANDS_FREE_TOKEN_HYSTERESIS_POSITION, alarmSettings.getHandsFreeTokenHysteresisLevel().byteValue());
        bytes.set(HANDS_FREE_FLAGS_POSITION, (byte) (alarmSettings.isHandsFreeUsePhoneLikeToken()
                ? BitUtils.addFlags(bytes.get(HANDS_FREE_FLAGS_POSITION), 0x80)
                : BitUtils.removeFlags(bytes.get(HANDS_FREE_FLAGS_POSITION), 0x80)));
        bytes.set(HANDS_FREE_PHONE_RSSI_POSITION, alarmSettings.getHandsFreePhoneRSSILevel().byteValue());
        bytes.set(HANDS_FREE_PHONE_HYSTERESIS_POSITION, alarmSettings.getHandsFreePhoneHysteresisLevel().byteValue());
        // Byte 11 takes bit 0x8 here and then 0x1, each written over the result of the one before.
        bytes.set(ELEVEN_BYTE_POSITION, (byte) (alarmSettings.isHeaterInsteadAutostart()
                ? BitUtils.addFlags(bytes.get(ELEVEN_BYTE_POSITION), 0x8)
                : BitUtils.removeFlags(bytes.get(ELEVEN_BYTE_POSITION), 0x8)));

        bytes.set(ELEVEN_BYTE_POSITION, (byte) (alarmSettings.isTurboTimerEnabled()
                ? BitUtils.addFlags(bytes.get(ELEVEN_BYTE_POSITION), 0x1)
                : BitUtils.removeFlags(bytes.get(ELEVEN_BYTE_POSITION), 0x1)));
        bytes.set(TURBO_TIMER_WORK_TIME_POSITION, alarmSettings.getTurboTimerWorkTime().byteValue());
    }

    /**
     * True only when an expected size above 0 was set and the list holds exactly that many
     * entries, for example 1024 and 1024. A longer list also returns false.
     */
    public boolean isComplete() { return this.expectedSize > 0 && this.bytes.size() > 0 && this.expectedSize == this.bytes.size(); }
    /**
     * Returns the internal list itself, so whatever a caller adds or changes is what both
     * conversion methods read and write.
     */
    public List<Byte> getBytes() { return this.bytes; }
    public int getExpectedSize() { return this.expectedSize; }
}
