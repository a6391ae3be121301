/*
 * Holds one set of alarm, autostart, sensor and phone settings as a mutable bean. Each value sits
 * in its own private field and is read or replaced only through a plain getter or setter, with no
 * checks, derived values or links between fields. Numeric and text settings use wrapper types that
 * start as null, while the hands-free, heater and turbo-timer switches are primitive booleans that
 * start as false. Callers fill an instance through the setters in any order and read it back
 * through the getters. Nothing here makes related fields agree, such as a sensor level and its
 * enable flag.
 */
package ru.melritra.pandora.model.domains.types;

/**
 * Only the implicit no-argument constructor exists, so an instance carries no settings until
 * setters are called. No equals, hashCode or toString is declared, so two instances holding
 * identical values compare by identity. No field is guarded against concurrent writes.
 */
public class AlarmSettings {
    /**
     * id and dev_id are separate Long values. Neither setter ties one to the other or rejects
     * null, so an instance can carry a dev_id with no id, or the reverse.
     */
    private Long id;
    private Long dev_id;
    /**
     * The Integer settings from here on stay null until set. Reading one into an int, for example
     * int x = getAutostart_all() on a fresh instance, unboxes null and throws
     * NullPointerException.
     */
    private Integer active_security_events;
    private Integer autostart_all;
    private Integer dont_stop_heater;
    private Integer engine_consider_fuel;
    private Integer engine_heating_start;
    private Integer engine_heating_temp_value;
    private Integer engine_heating_time_value;
    private Integer engine_ignore_heating_plus_value;
    private Integer engine_start_by_day;
    private Integer engine_start_by_period;
    private Integer engine_start_period;
    private Integer engine_start_temp;
    private Integer engine_start_temp_value;
    private Integer engine_start_voltage;
    /**
     * This is the only Double field, so it can hold fractions such as 11.5, while its neighbour
     * engine_start_voltage is an Integer. The two are stored independently and neither setter
     * adjusts the other.
     */
    private Double engine_start_voltage_value;
    private Integer engine_stop_temp;
    private Integer engine_stop_temp_value;
    private Integer engine_stop_time;
    private Integer engine_stop_time_value;
    /**
     * The enstart_day fields follow a fixed layout. enstart_day0 pairs with a single
     * enstart_day0_time1, while each number from 1 to 7 has four fields: enstart_dayN1,
     * enstart_dayN2, enstart_dayN_time1 and enstart_dayN_time2. That gives 2 plus 7 times 4, or 30
     * fields, in this block.
     */
    private Integer enstart_day0;
    private Integer enstart_day0_time1;
    private Integer enstart_day11;
    private Integer enstart_day1_time1;
    private Integer enstart_day1_time2;
    private Integer enstart_day12;
    private Integer enstart_day21;
    private Integer enstart_day2_time1;
    private Integer enstart_day2_time2;
    private Integer enstart_day22;
    private Integer enstart_day31;
    private Integer enstart_day3_time1;
    private Integer enstart_day3_time2;
    private Integer enstart_day32;
    private Integer enstart_day41;
    private Integer enstart_day4_time1;
    private Integer enstart_day4_time2;
    private Integer enstart_day42;
    private Integer enstart_day51;
    private Integer enstart_day5_time1;
    private Integer enstart_day5_time2;
    private Integer enstart_day52;
    private Integer enstart_day61;
    private Integer enstart_day6_time1;
    private Integer enstart_day6_time2;
    private Integer enstart_day62;
    private Integer enstart_day71;
    private Integer enstart_day7_time1;
    private Integer enstart_day7_time2;
    private Integer enstart_day72;
    /**
     * enstart_enable is stored apart from the enstart_day block, and no getter here consults it
     * before returning the day values.
     */
    private Integer enstart_enable;
    /**
     * events_dial is a Long, unlike the Integer events fields of the phone entries below, so it
     * can hold values beyond the int range.
     */
    private Long events_dial;
    /**
     * Because these switches are primitive, a caller cannot tell an unset switch from one set to
     * false. Their getters use the is prefix, which gives JavaBeans property names such as
     * handsFreeDisableSecure.
     */
    private boolean handsFreeDisableDisarmWithoutToken;
    private boolean handsFreeDisableSecure;
    private boolean handsFreeDisableSecureWithOpenedDoors;
    private boolean handsFreeDisableSound;

    private boolean handsFreeEnableSecure;
    /**
     * The four hands-free level fields are Integers, unlike the boolean switches around them, so
     * they start as null rather than 0, and no range is checked when they are set.
     */
    private Integer handsFreePhoneHysteresisLevel;
    private Integer handsFreePhoneRSSILevel;
    private Integer handsFreeTokenHysteresisLevel;
    private Integer handsFreeTokenRSSILevel;
    private boolean handsFreeUsePhoneLikeToken;
    private boolean heaterInsteadAutostart;
    private Integer keep_alive;
    /**
     * Each phone string is paired with an Integer events field of the same prefix. The string is
     * kept exactly as passed, with no format, length or empty check.
     */
    private String phone_1;
    private Integer phone_1_events;
    private String phone_2;
    private Integer phone_2_events;
    private String phone_3;
    private Integer phone_3_events;
    private String phone_rescue1;
    private Integer phone_rescue1_events;
    private String phone_rescue2;
    private Integer phone_rescue2_events;
    /**
     * Sensor values come in pairs of a level and a matching _enable field. The two are independent
     * Integers, so a level may be set while its enable field is still null, and a reader must
     * check both.
     */
    private Integer sensor_ext_level1;
    private Integer sensor_ext_level1_enable;
    private Integer sensor_ext_level2;
    private Integer sensor_ext_level2_enable;
    private Integer sensor_hit_level1;
    private Integer sensor_hit_level1_enable;
    private Integer sensor_hit_level2;
    private Integer sensor_hit_level2_enable;
    private Integer sensor_incline;
    private Integer sensor_incline_enable;
    private Integer sensor_move;
    private Integer sensor_move_enable;
    /**
     * The trans_ fields are plain Integers with no unit or range enforced here.
     */
    private Integer trans_alarm_event;
    private Integer trans_auto_gsm;
    private Integer trans_auto_time;
    private Integer trans_rouming;
    /**
     * turboTimerEnabled starts false while turboTimerWorkTime starts null, so a fresh instance has
     * the timer off and no work time at all rather than a zero one.
     */
    private boolean turboTimerEnabled;
    private Integer turboTimerWorkTime;
    private Integer utc_offset;

    /**
     * Each getter returns the stored field as is, so an unset wrapper field comes back as null
     * rather than a default, and callers that unbox must check for null first.
     */
    public Integer getActive_security_events() {
        return active_security_events;
    }

    public Integer getAutostart_all() {
        return autostart_all;
    }

    /**
     * Under JavaBeans naming this accessor exposes a property called dev_id, keeping the
     * underscore, since only the first letter after get is lowercased.
     */
    public Long getDev_id() {
        return dev_id;
    }

    public Integer getDont_stop_heater() {
        return dont_stop_heater;
    }

    public Integer getEngine_consider_fuel() {
        return engine_consider_fuel;
    }

    public Integer getEngine_heating_start() {
        return engine_heating_start;
    }

    public Integer getEngine_heating_temp_value() {
        return engine_heating_temp_value;
    }

    public Integer getEngine_heating_time_value() {
        return engine_heating_time_value;
    }

    public Integer getEngine_ignore_heating_plus_value() {
        return engine_ignore_heating_plus_value;
    }

    public Integer getEngine_start_by_day() {
        return engine_start_by_day;
    }

    public Integer getEngine_start_by_period() {
        return engine_start_by_period;
    }

    public Integer getEngine_start_period() {
        return engine_start_period;
    }

    public Integer getEngine_start_temp() {
        return engine_start_temp;
    }

    public Integer getEngine_start_temp_value() {
        return engine_start_temp_value;
    }

    public Integer getEngine_start_voltage() {
        return engine_start_voltage;
    }

    /**
     * Returns the Double as stored. It is null until setEngine_start_voltage_value is called, and
     * it may be NaN or negative if such a value was passed in.
     */
    public Double getEngine_start_voltage_value() {
        return engine_start_voltage_value;
    }

    public Integer getEngine_stop_temp() {
        return engine_stop_temp;
    }

    public Integer getEngine_stop_temp_value() {
        return engine_stop_temp_value;
    }

    public Integer getEngine_stop_time() {
        return engine_stop_time;
    }

    public Integer getEngine_stop_time_value() {
        return engine_stop_time_value;
    }

    /**
     * The enstart_day getters are ordered by name, with dayN1 and dayN2 before dayN_time1 and
     * dayN_time2, which differs from the field order above. Each one returns only its own field.
     */
    public Integer getEnstart_day0() {
        return enstart_day0;
    }

    public Integer getEnstart_day0_time1() {
        return enstart_day0_time1;
    }

    public Integer getEnstart_day11() {
        return enstart_day11;
    }

    public Integer getEnstart_day12() {
        return enstart_day12;
    }

    public Integer getEnstart_day1_time1() {
        return enstart_day1_time1;
    }

    public Integer getEnstart_day1_time2() {
        return enstart_day1_time2;
    }

    public Integer getEnstart_day21() {
        return enstart_day21;
    }

    public Integer getEnstart_day22() {
        return enstart_day22;
    }

    public Integer getEnstart_day2_time1() {
        return enstart_day2_time1;
    }

    public Integer getEnstart_day2_time2() {
        return enstart_day2_time2;
    }

    public Integer getEnstart_day31() {
        return enstart_day31;
    }

    public Integer getEnstart_day32() {
        return enstart_day32;
    }

    public Integer getEnstart_day3_time1() {
        return enstart_day3_time1;
    }

    public Integer getEnstart_day3_time2() {
        return enstart_day3_time2;
    }

    public Integer getEnstart_day41() {
        return enstart_day41;
    }

    public Integer getEnstart_day42() {
        return enstart_day42;
    }

    public Integer getEnstart_day4_time1() {
        return enstart_day4_time1;
    }

    public Integer getEnstart_day4_time2() {
        return enstart_day4_time2;
    }

    public Integer getEnstart_day51() {
        return enstart_day51;
    }

    public Integer getEnstart_day52() {
        return enstart_day52;
    }

    public Integer getEnstart_day5_time1() {
        return enstart_day5_time1;
    }

    public Integer getEnstart_day5_time2() {
        return enstart_day5_time2;
    }

    public Integer getEnstart_day61() {
        return enstart_day61;
    }

    public Integer getEnstart_day62() {
        return enstart_day62;
    }

    public Integer getEnstart_day6_time1() {
        return enstart_day6_time1;
    }

    public Integer getEnstart_day6_time2() {
        return enstart_day6_time2;
    }

    public Integer getEnstart_day71() {
        return enstart_day71;
    }

    public Integer getEnstart_day72() {
        return enstart_day72;
    }

    public Integer getEnstart_day7_time1() {
        return enstart_day7_time1;
    }

    public Integer getEnstart_day7_time2() {
        return enstart_day7_time2;
    }

    public Integer getEnstart_enable() {
        return enstart_enable;
    }

    /**
     * Returns the Long as stored, so assigning it to a long on a fresh instance throws
     * NullPointerException.
     */
    public Long getEvents_dial() {
        return events_dial;
    }

    public Integer getHandsFreePhoneHysteresisLevel() {
        return handsFreePhoneHysteresisLevel;
    }

    public Integer getHandsFreePhoneRSSILevel() {
        return handsFreePhoneRSSILevel;
    }

    public Integer getHandsFreeTokenHysteresisLevel() {
        return handsFreeTokenHysteresisLevel;
    }

    public Integer getHandsFreeTokenRSSILevel() {
        return handsFreeTokenRSSILevel;
    }

    /**
     * id is read back exactly as last set, with no generation or default, so a fresh instance
     * returns null.
     */
    public Long getId() {
        return id;
    }

    public Integer getKeep_alive() {
        return keep_alive;
    }

    /**
     * Returns the same String reference that was passed to setPhone_1, or null if it was never
     * set.
     */
    public String getPhone_1() {
        return phone_1;
    }

    public Integer getPhone_1_events() {
        return phone_1_events;
    }

    public String getPhone_2() {
        return phone_2;
    }

    public Integer getPhone_2_events() {
        return phone_2_events;
    }

    public String getPhone_3() {
        return phone_3;
    }

    public Integer getPhone_3_events() {
        return phone_3_events;
    }

    public String getPhone_rescue1() {
        return phone_rescue1;
    }

    public Integer getPhone_rescue1_events() {
        return phone_rescue1_events;
    }

    public String getPhone_rescue2() {
        return phone_rescue2;
    }

    public Integer getPhone_rescue2_events() {
        return phone_rescue2_events;
    }

    /**
     * Returns only the level. Whether the matching _enable field is set has to be read separately
     * through getSensor_ext_level1_enable.
     */
    public Integer getSensor_ext_level1() {
        return sensor_ext_level1;
    }

    public Integer getSensor_ext_level1_enable() {
        return sensor_ext_level1_enable;
    }

    public Integer getSensor_ext_level2() {
        return sensor_ext_level2;
    }

    public Integer getSensor_ext_level2_enable() {
        return sensor_ext_level2_enable;
    }

    public Integer getSensor_hit_level1() {
        return sensor_hit_level1;
    }

    public Integer getSensor_hit_level1_enable() {
        return sensor_hit_level1_enable;
    }

    public Integer getSensor_hit_level2() {
        return sensor_hit_level2;
    }

    public Integer getSensor_hit_level2_enable() {
        return sensor_hit_level2_enable;
    }

    public Integer getSensor_incline() {
        return sensor_incline;
    }

    public Integer getSensor_incline_enable() {
        return sensor_incline_enable;
    }

    public Integer getSensor_move() {
        return sensor_move;
    }

    public Integer getSensor_move_enable() {
        return sensor_move_enable;
    }

    public Integer getTrans_alarm_event() {
        return trans_alarm_event;
    }

    public Integer getTrans_auto_gsm() {
        return trans_auto_gsm;
    }

    public Integer getTrans_auto_time() {
        return trans_auto_time;
    }

    public Integer getTrans_rouming() {
        return trans_rouming;
    }

    /**
     * Can return null even when isTurboTimerEnabled returns true, because the two fields are set
     * separately.
     */
    public Integer getTurboTimerWorkTime() {
        return turboTimerWorkTime;
    }

    public Integer getUtc_offset() {
        return utc_offset;
    }

    /**
     * The is getters read primitive booleans and so never return null.
     */
    public boolean isHandsFreeDisableDisarmWithoutToken() {
        return handsFreeDisableDisarmWithoutToken;
    }

    public boolean isHandsFreeDisableSecure() {
        return handsFreeDisableSecure;
    }

    public boolean isHandsFreeDisableSecureWithOpenedDoors() {
        return handsFreeDisableSecureWithOpenedDoors;
    }

    public boolean isHandsFreeDisableSound() {
        return handsFreeDisableSound;
    }

    public boolean isHandsFreeEnableSecure() {
        return handsFreeEnableSecure;
    }

    public boolean isHandsFreeUsePhoneLikeToken() {
        return handsFreeUsePhoneLikeToken;
    }

    public boolean isHeaterInsteadAutostart() {
        return heaterInsteadAutostart;
    }

    public boolean isTurboTimerEnabled() {
        return turboTimerEnabled;
    }

    /**
     * Each setter assigns its argument directly, with no validation, conversion or effect on other
     * fields. Passing null returns a wrapper field to its initial unset state.
     */
    public void setActive_security_events(Integer active_security_events) {
        this.active_security_events = active_security_events;
    }

    public void setAutostart_all(Integer autostart_all) {
        this.autostart_all = autostart_all;
    }

    /**
     * setDev_id does not touch id. Calling it twice with the same value leaves the object
     * unchanged.
     */
    public void setDev_id(Long dev_id) {
        this.dev_id = dev_id;
    }

    public void setDont_stop_heater(Integer dont_stop_heater) {
        this.dont_stop_heater = dont_stop_heater;
    }

    public void setEngine_consider_fuel(Integer engine_consider_fuel) {
        this.engine_consider_fuel = engine_consider_fuel;
    }

    public void setEngine_heating_start(Integer engine_heating_start) {
        this.engine_heating_start = engine_heating_start;
    }

    public void setEngine_heating_temp_value(Integer engine_heating_temp_value) {
        this.engine_heating_temp_value = engine_heating_temp_value;
    }

    public void setEngine_heating_time_value(Integer engine_heating_time_value) {
        this.engine_heating_time_value = engine_heating_time_value;
    }

    public void setEngine_ignore_heating_plus_value(Integer engine_ignore_heating_plus_value) {
        this.engine_ignore_heating_plus_value = engine_ignore_heating_plus_value;
    }

    public void setEngine_start_by_day(Integer engine_start_by_day) {
        this.engine_start_by_day = engine_start_by_day;
    }

    public void setEngine_start_by_period(Integer engine_start_by_period) {
        this.engine_start_by_period = engine_start_by_period;
    }

    public void setEngine_start_period(Integer engine_start_period) {
        this.engine_start_period = engine_start_period;
    }

    public void setEngine_start_temp(Integer engine_start_temp) {
        this.engine_start_temp = engine_start_temp;
    }

    public void setEngine_start_temp_value(Integer engine_start_temp_value) {
        this.engine_start_temp_value = engine_start_temp_value;
    }

    public void setEngine_start_voltage(Integer engine_start_voltage) {
        this.engine_start_voltage = engine_start_voltage;
    }

    /**
     * Accepts any Double, including null, negative values or NaN, since the argument is stored
     * without checks.
     */
    public void setEngine_start_voltage_value(Double engine_start_voltage_value) {
        this.engine_start_voltage_value = engine_start_voltage_value;
    }

    public void setEngine_stop_temp(Integer engine_stop_temp) {
        this.engine_stop_temp = engine_stop_temp;
    }

    public void setEngine_stop_temp_value(Integer engine_stop_temp_value) {
        this.engine_stop_temp_value = engine_stop_temp_value;
    }

    public void setEngine_stop_time(Integer engine_stop_time) {
        this.engine_stop_time = engine_stop_time;
    }

    public void setEngine_stop_time_value(Integer engine_stop_time_value) {
        this.engine_stop_time_value = engine_stop_time_value;
    }

    /**
     * Each enstart_day setter writes only its own field. For example, setting enstart_day1_time1
     * does not fill or clear enstart_day1_time2, enstart_day11 or enstart_day12, so a caller
     * building a full numbered entry must call all four setters.
     */
    public void setEnstart_day0(Integer enstart_day0) {
        this.enstart_day0 = enstart_day0;
    }

    public void setEnstart_day0_time1(Integer enstart_day0_time1) {
        this.enstart_day0_time1 = enstart_day0_time1;
    }

    public void setEnstart_day11(Integer enstart_day11) {
        this.enstart_day11 = enstart_day11;
    }

    public void setEnstart_day12(Integer enstart_day12) {
        this.enstart_day12 = enstart_day12;
    }

    public void setEnstart_day1_time1(Integer enstart_day1_time1) {
        this.enstart_day1_time1 = enstart_day1_time1;
    }

    public void setEnstart_day1_time2(Integer enstart_day1_time2) {
        this.enstart_day1_time2 = enstart_day1_time2;
    }

    public void setEnstart_day21(Integer enstart_day21) {
        this.enstart_day21 = enstart_day21;
    }

    public void setEnstart_day22(Integer enstart_day22) {
        this.enstart_day22 = enstart_day22;
    }

    public void setEnstart_day2_time1(Integer enstart_day2_time1) {
        this.enstart_day2_time1 = enstart_day2_time1;
    }

    public void setEnstart_day2_time2(Integer enstart_day2_time2) {
        this.enstart_day2_time2 = enstart_day2_time2;
    }

    public void setEnstart_day31(Integer enstart_day31) {
        this.enstart_day31 = enstart_day31;
    }

    public void setEnstart_day32(Integer enstart_day32) {
        this.enstart_day32 = enstart_day32;
    }

    public void setEnstart_day3_time1(Integer enstart_day3_time1) {
        this.enstart_day3_time1 = enstart_day3_time1;
    }

    public void setEnstart_day3_time2(Integer enstart_day3_time2) {
        this.enstart_day3_time2 = enstart_day3_time2;
    }

    public void setEnstart_day41(Integer enstart_day41) {
        this.enstart_day41 = enstart_day41;
    }

    public void setEnstart_day42(Integer enstart_day42) {
        this.enstart_day42 = enstart_day42;
    }

    public void setEnstart_day4_time1(Integer enstart_day4_time1) {
        this.enstart_day4_time1 = enstart_day4_time1;
    }

    public void setEnstart_day4_time2(Integer enstart_day4_time2) {
        this.enstart_day4_time2 = enstart_day4_time2;
    }

    public void setEnstart_day51(Integer enstart_day51) {
        this.enstart_day51 = enstart_day51;
    }

    public void setEnstart_day52(Integer enstart_day52) {
        this.enstart_day52 = enstart_day52;
    }

    public void setEnstart_day5_time1(Integer enstart_day5_time1) {
        this.enstart_day5_time1 = enstart_day5_time1;
    }

    public void setEnstart_day5_time2(Integer enstart_day5_time2) {
        this.enstart_day5_time2 = enstart_day5_time2;
    }

    public void setEnstart_day61(Integer enstart_day61) {
        this.enstart_day61 = enstart_day61;
    }

    public void setEnstart_day62(Integer enstart_day62) {
        this.enstart_day62 = enstart_day62;
    }

    public void setEnstart_day6_time1(Integer enstart_day6_time1) {
        this.enstart_day6_time1 = enstart_day6_time1;
    }

    public void setEnstart_day6_time2(Integer enstart_day6_time2) {
        this.enstart_day6_time2 = enstart_day6_time2;
    }

    public void setEnstart_day71(Integer enstart_day71) {
        this.enstart_day71 = enstart_day71;
    }

    public void setEnstart_day72(Integer enstart_day72) {
        this.enstart_day72 = enstart_day72;
    }

    public void setEnstart_day7_time1(Integer enstart_day7_time1) {
        this.enstart_day7_time1 = enstart_day7_time1;
    }

    public void setEnstart_day7_time2(Integer enstart_day7_time2) {
        this.enstart_day7_time2 = enstart_day7_time2;
    }

    public void setEnstart_enable(Integer enstart_enable) {
        this.enstart_enable = enstart_enable;
    }

    /**
     * Because the parameter is a Long, a caller must pass a long value such as setEvents_dial(5L).
     * setEvents_dial(5) does not compile, because an int argument is not widened and then boxed to
     * Long.
     */
    public void setEvents_dial(Long events_dial) {
        this.events_dial = events_dial;
    }

    /**
     * The boolean setters take primitives, so passing a Boolean that is null unboxes it at the
     * call site and throws NullPointerException before the setter runs.
     */
    public void setHandsFreeDisableDisarmWithoutToken(boolean handsFreeDisableDisarmWithoutToken) {
        this.handsFreeDisableDisarmWithoutToken = handsFreeDisableDisarmWithoutToken;
    }

    public void setHandsFreeDisableSecure(boolean handsFreeDisableSecure) {
        this.handsFreeDisableSecure = handsFreeDisableSecure;
    }

    public void setHandsFreeDisableSecureWithOpenedDoors(boolean handsFreeDisableSecureWithOpenedDoors) {
        this.handsFreeDisableSecureWithOpenedDoors = handsFreeDisableSecureWithOpenedDoors;
    }

    public void setHandsFreeDisableSound(boolean handsFreeDisableSound) {
        this.handsFreeDisableSound = handsFreeDisableSound;
    }

    public void setHandsFreeEnableSecure(boolean handsFreeEnableSecure) {
        this.handsFreeEnableSecure = handsFreeEnableSecure;
    }

    /**
     * The level setters accept any Integer, including null, which returns the field to its unset
     * state even though the neighbouring boolean switches have no such state.
     */
    public void setHandsFreePhoneHysteresisLevel(Integer handsFreePhoneHysteresisLevel) {
        this.handsFreePhoneHysteresisLevel = handsFreePhoneHysteresisLevel;
    }

    public void setHandsFreePhoneRSSILevel(Integer handsFreePhoneRSSILevel) {
        this.handsFreePhoneRSSILevel = handsFreePhoneRSSILevel;
    }

    public void setHandsFreeTokenHysteresisLevel(Integer handsFreeTokenHysteresisLevel) {
        this.handsFreeTokenHysteresisLevel = handsFreeTokenHysteresisLevel;
    }

    public void setHandsFreeTokenRSSILevel(Integer handsFreeTokenRSSILevel) {
        this.handsFreeTokenRSSILevel = handsFreeTokenRSSILevel;
    }

    public void setHandsFreeUsePhoneLikeToken(boolean handsFreeUsePhoneLikeToken) {
        this.handsFreeUsePhoneLikeToken = handsFreeUsePhoneLikeToken;
    }

    public void setHeaterInsteadAutostart(boolean heaterInsteadAutostart) {
        this.heaterInsteadAutostart = heaterInsteadAutostart;
    }

    /**
     * setId replaces the identifier without checking for null or duplicates, and nothing here
     * compares it with other instances.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setKeep_alive(Integer keep_alive) {
        this.keep_alive = keep_alive;
    }

    /**
     * The phone number and its events value are written by separate setters. A reader running
     * between the two calls can therefore see a new number paired with the old events value.
     */
    public void setPhone_1(String phone_1) {
        this.phone_1 = phone_1;
    }

    public void setPhone_1_events(Integer phone_1_events) {
        this.phone_1_events = phone_1_events;
    }

    public void setPhone_2(String phone_2) {
        this.phone_2 = phone_2;
    }

    public void setPhone_2_events(Integer phone_2_events) {
        this.phone_2_events = phone_2_events;
    }

    public void setPhone_3(String phone_3) {
        this.phone_3 = phone_3;
    }

    public void setPhone_3_events(Integer phone_3_events) {
        this.phone_3_events = phone_3_events;
    }

    public void setPhone_rescue1(String phone_rescue1) {
        this.phone_rescue1 = phone_rescue1;
    }

    public void setPhone_rescue1_events(Integer phone_rescue1_events) {
        this.phone_rescue1_events = phone_rescue1_events;
    }

    public void setPhone_rescue2(String phone_rescue2) {
        this.phone_rescue2 = phone_rescue2;
    }

    public void setPhone_rescue2_events(Integer phone_rescue2_events) {
        this.phone_rescue2_events = phone_rescue2_events;
    }

    /**
     * Setting a sensor level does not set its _enable partner, and setting the enable field does
     * not change the level. For example, setSensor_hit_level1(5) alone leaves
     * getSensor_hit_level1_enable() returning null on a fresh instance.
     */
    public void setSensor_ext_level1(Integer sensor_ext_level1) {
        this.sensor_ext_level1 = sensor_ext_level1;
    }

    public void setSensor_ext_level1_enable(Integer sensor_ext_level1_enable) {
        this.sensor_ext_level1_enable = sensor_ext_level1_enable;
    }

    public void setSensor_ext_level2(Integer sensor_ext_level2) {
        this.sensor_ext_level2 = sensor_ext_level2;
    }

    public void setSensor_ext_level2_enable(Integer sensor_ext_level2_enable) {
        this.sensor_ext_level2_enable = sensor_ext_level2_enable;
    }

    public void setSensor_hit_level1(Integer sensor_hit_level1) {
        this.sensor_hit_level1 = sensor_hit_level1;
    }

    public void setSensor_hit_level1_enable(Integer sensor_hit_level1_enable) {
        this.sensor_hit_level1_enable = sensor_hit_level1_enable;
    }

    public void setSensor_hit_level2(Integer sensor_hit_level2) {
        this.sensor_hit_level2 = sensor_hit_level2;
    }

    public void setSensor_hit_level2_enable(Integer sensor_hit_level2_enable) {
        this.sensor_hit_level2_enable = sensor_hit_level2_enable;
    }

    public void setSensor_incline(Integer sensor_incline) {
        this.sensor_incline = sensor_incline;
    }

    public void setSensor_incline_enable(Integer sensor_incline_enable) {
        this.sensor_incline_enable = sensor_incline_enable;
    }

    public void setSensor_move(Integer sensor_move) {
        this.sensor_move = sensor_move;
    }

    public void setSensor_move_enable(Integer sensor_move_enable) {
        this.sensor_move_enable = sensor_move_enable;
    }

    /**
     * The trans_ setters store their Integers unchanged, and none of them reads or adjusts the
     * others.
     */
    public void setTrans_alarm_event(Integer trans_alarm_event) {
        this.trans_alarm_event = trans_alarm_event;
    }

    public void setTrans_auto_gsm(Integer trans_auto_gsm) {
        this.trans_auto_gsm = trans_auto_gsm;
    }

    public void setTrans_auto_time(Integer trans_auto_time) {
        this.trans_auto_time = trans_auto_time;
    }

    public void setTrans_rouming(Integer trans_rouming) {
        this.trans_rouming = trans_rouming;
    }

    /**
     * setTurboTimerEnabled(true) leaves turboTimerWorkTime unchanged, so it can still be null. The
     * flag and the time must both be set when both are needed.
     */
    public void setTurboTimerEnabled(boolean turboTimerEnabled) {
        this.turboTimerEnabled = turboTimerEnabled;
    }

    public void setTurboTimerWorkTime(Integer turboTimerWorkTime) {
        this.turboTimerWorkTime = turboTimerWorkTime;
    }

    /**
     * utc_offset is stored as given, and no other value in this object is shifted when it changes.
     */
    public void setUtc_offset(Integer utc_offset) {
        this.utc_offset = utc_offset;
    }
}
