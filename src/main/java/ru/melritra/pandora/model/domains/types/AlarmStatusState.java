/*
 * Unpacks a single long flag word into named boolean fields and packs them back again. The
 * constructor reads positions 0 to 30 and 34, one flag per position in field declaration order,
 * and toBitState writes the same fields back to the same positions through BitUtils.setBit,
 * starting from zero. Instances are detached copies: the setters change only this object, and a
 * new word exists only once toBitState is called. The no-argument constructor leaves every flag
 * false.
 */
package ru.melritra.pandora.model.domains.types;

import unnamed.BitUtils;

public class AlarmStatusState {

    /**
     * Fields b_locked through b_active_secure map to positions 0 through 30 in declaration order,
     * and b_service_mode alone sits at position 34. Any reordering or new flag has to be matched
     * in both the constructor and toBitState, or a decode followed by an encode moves flags to
     * other positions.
     */
    private boolean b_locked;
    private boolean b_alarm;
    private boolean b_engine;
    private boolean b_ignition;
    private boolean b_autostart_init;
    private boolean b_hf_lock;
    private boolean b_hf_unlock;
    private boolean b_gsm;
    private boolean b_gps;
    private boolean b_tracking;
    private boolean b_immo;
    private boolean b_ext_sensor_alert_zone;
    private boolean b_ext_sensor_main_zone;
    private boolean b_sensor_alert_zone;
    private boolean b_sensor_main_zone;
    private boolean b_autostart;
    private boolean b_sms;
    private boolean b_call;
    private boolean b_light;
    private boolean b_sound1;
    private boolean b_sound2;
    private boolean b_door_front_left;
    private boolean b_door_front_right;
    private boolean b_door_back_left;
    private boolean b_door_back_right;
    private boolean b_trunk;
    private boolean b_hood;
    private boolean b_handbrake;
    private boolean b_brakes;
    private boolean b_temp;
    private boolean b_active_secure;
    private boolean b_service_mode;

    /**
     * Every flag starts false, which toBitState turns into 0.
     */
    public AlarmStatusState() {
    }

    /**
     * Returning at once on null gives the same all-false state as the empty constructor, so
     * AlarmStatus can pass an unset word straight in.
     */
    public AlarmStatusState(Long bit_state_1) {
        if (bit_state_1 == null) return;
        // Each line moves the wanted position down to position 0 with an unsigned shift and passes
        // the result to BitUtils.hasBit together with 1. Using >>> rather than >> matters for a
        // negative word: zeros, not copies of the sign bit, fill in from the top. For a word of 5
        // (binary 101), b_locked tests 5, b_alarm tests 2 and b_engine tests 1.
        b_locked = BitUtils.hasBit(bit_state_1 >>> 0, 1);
        b_alarm = BitUtils.hasBit(bit_state_1 >>> 1, 1);
        b_engine = BitUtils.hasBit(bit_state_1 >>> 2, 1);
        b_ignition = BitUtils.hasBit(bit_state_1 >>> 3, 1);
        b_autostart_init = BitUtils.hasBit(bit_state_1 >>> 4, 1);
        b_hf_lock = BitUtils.hasBit(bit_state_1 >>> 5, 1);
        b_hf_unlock = BitUtils.hasBit(bit_state_1 >>> 6, 1);
        b_gsm = BitUtils.hasBit(bit_state_1 >>> 7, 1);
        b_gps = BitUtils.hasBit(bit_state_1 >>> 8, 1);
        b_tracking = BitUtils.hasBit(bit_state_1 >>> 9, 1);
        b_immo = BitUtils.hasBit(bit_state_1 >>> 10, 1);
        b_ext_sensor_alert_zone = BitUtils.hasBit(bit_state_1 >>> 11, 1);
        b_ext_sensor_main_zone = BitUtils.hasBit(bit_state_1 >>> 12, 1);
        b_sensor_alert_zone = BitUtils.hasBit(bit_state_1 >>> 13, 1);
        b_sensor_main_zone = BitUtils.hasBit(bit_state_1 >>> 14, 1);
        b_autostart = BitUtils.hasBit(bit_state_1 >>> 15, 1);
        b_sms = BitUtils.hasBit(bit_state_1 >>> 16, 1);
        b_call = BitUtils.hasBit(bit_state_1 >>> 17, 1);
        b_light = BitUtils.hasBit(bit_state_1 >>> 18, 1);
        b_sound1 = BitUtils.hasBit(bit_state_1 >>> 19, 1);
        b_sound2 = BitUtils.hasBit(bit_state_1 >>> 20, 1);
        b_door_front_left = BitUtils.hasBit(bit_state_1 >>> 21, 1);
        b_door_front_right = BitUtils.hasBit(bit_state_1 >>> 22, 1);
        b_door_back_left = BitUtils.hasBit(bit_state_1 >>> 23, 1);
        b_door_back_right = BitUtils.hasBit(bit_state_1 >>> 24, 1);
        b_trunk = BitUtils.hasBit(bit_state_1 >>> 25, 1);
        b_hood = BitUtils.hasBit(bit_state_1 >>> 26, 1);
        b_handbrake = BitUtils.hasBit(bit_state_1 >>> 27, 1);
        b_brakes = BitUtils.hasBit(bit_state_1 >>> 28, 1);
        b_temp = BitUtils.hasBit(bit_state_1 >>> 29, 1);
        b_active_secure = BitUtils.hasBit(bit_state_1 >>> 30, 1);
        // Positions 31 to 33 and anything above 34 are never read here, so whatever the word holds
        // there is not kept in this object and cannot reach toBitState.
        b_service_mode = BitUtils.hasBit(bit_state_1 >>> 34, 1);
    }

    /**
     * Plain accessors; each returns the flag as decoded or as last set, and none of them looks at
     * the source word again.
     */
    public boolean isB_active_secure() {
        return b_active_secure;
    }

    public boolean isB_alarm() {
        return b_alarm;
    }

    public boolean isB_autostart() {
        return b_autostart;
    }

    public boolean isB_autostart_init() {
        return b_autostart_init;
    }

    public boolean isB_brakes() {
        return b_brakes;
    }

    public boolean isB_call() {
        return b_call;
    }

    public boolean isB_door_back_left() {
        return b_door_back_left;
    }

    public boolean isB_door_back_right() {
        return b_door_back_right;
    }

    public boolean isB_door_front_left() {
        return b_door_front_left;
    }

    public boolean isB_door_front_right() {
        return b_door_front_right;
    }

    public boolean isB_engine() {
        return b_engine;
    }

    public boolean isB_ext_sensor_alert_zone() {
        return b_ext_sensor_alert_zone;
    }

    public boolean isB_ext_sensor_main_zone() {
        return b_ext_sensor_main_zone;
    }

    public boolean isB_gps() {
        return b_gps;
    }

    public boolean isB_gsm() {
        return b_gsm;
    }

    public boolean isB_handbrake() {
        return b_handbrake;
    }

    public boolean isB_hf_lock() {
        return b_hf_lock;
    }

    public boolean isB_hf_unlock() {
        return b_hf_unlock;
    }

    public boolean isB_hood() {
        return b_hood;
    }

    public boolean isB_ignition() {
        return b_ignition;
    }

    public boolean isB_immo() {
        return b_immo;
    }

    public boolean isB_light() {
        return b_light;
    }

    public boolean isB_locked() {
        return b_locked;
    }

    public boolean isB_sensor_alert_zone() {
        return b_sensor_alert_zone;
    }

    public boolean isB_sensor_main_zone() {
        return b_sensor_main_zone;
    }

    public boolean isB_service_mode() {
        return b_service_mode;
    }

    public boolean isB_sms() {
        return b_sms;
    }

    public boolean isB_sound1() {
        return b_sound1;
    }

    public boolean isB_sound2() {
        return b_sound2;
    }

    public boolean isB_temp() {
        return b_temp;
    }

    public boolean isB_tracking() {
        return b_tracking;
    }

    public boolean isB_trunk() {
        return b_trunk;
    }

    /**
     * Setters change only this object; to send a changed state anywhere, the caller has to call
     * toBitState and store the result, for example through AlarmStatus.setBit_state_1.
     */
    public void setB_active_secure(boolean b_active_secure) {
        this.b_active_secure = b_active_secure;
    }

    public void setB_alarm(boolean b_alarm) {
        this.b_alarm = b_alarm;
    }

    public void setB_autostart(boolean b_autostart) {
        this.b_autostart = b_autostart;
    }

    public void setB_autostart_init(boolean b_autostart_init) {
        this.b_autostart_init = b_autostart_init;
    }

    public void setB_brakes(boolean b_brakes) {
        this.b_brakes = b_brakes;
    }

    public void setB_call(boolean b_call) {
        this.b_call = b_call;
    }

    public void setB_door_back_left(boolean b_door_back_left) {
        this.b_door_back_left = b_door_back_left;
    }

    public void setB_door_back_right(boolean b_door_back_right) {
        this.b_door_back_right = b_door_back_right;
    }

    public void setB_door_front_left(boolean b_door_front_left) {
        this.b_door_front_left = b_door_front_left;
    }

    public void setB_door_front_right(boolean b_door_front_right) {
        this.b_door_front_right = b_door_front_right;
    }

    public void setB_engine(boolean b_engine) {
        this.b_engine = b_engine;
    }

    public void setB_ext_sensor_alert_zone(boolean b_ext_sensor_alert_zone) {
        this.b_ext_sensor_alert_zone = b_ext_sensor_alert_zone;
    }

    public void setB_ext_sensor_main_zone(boolean b_ext_sensor_main_zone) {
        this.b_ext_sensor_main_zone = b_ext_sensor_main_zone;
    }

    public void setB_gps(boolean b_gps) {
        this.b_gps = b_gps;
    }

    public void setB_gsm(boolean b_gsm) {
        this.b_gsm = b_gsm;
    }

    public void setB_handbrake(boolean b_handbrake) {
        this.b_handbrake = b_handbrake;
    }

    public void setB_hf_lock(boolean b_hf_lock) {
        this.b_hf_lock = b_hf_lock;
    }

    public void setB_hf_unlock(boolean b_hf_unlock) {
        this.b_hf_unlock = b_hf_unlock;
    }

    public void setB_hood(boolean b_hood) {
        this.b_hood = b_hood;
    }

    public void setB_ignition(boolean b_ignition) {
        this.b_ignition = b_ignition;
    }

    public void setB_immo(boolean b_immo) {
        this.b_immo = b_immo;
    }

    public void setB_light(boolean b_light) {
        this.b_light = b_light;
    }

    public void setB_locked(boolean b_locked) {
        this.b_locked = b_locked;
    }

    public void setB_sensor_alert_zone(boolean b_sensor_alert_zone) {
        this.b_sensor_alert_zone = b_sensor_alert_zone;
    }

    public void setB_sensor_main_zone(boolean b_sensor_main_zone) {
        this.b_sensor_main_zone = b_sensor_main_zone;
    }

    /**
     * b_service_mode is written back at position 34, apart from the others, and it survives a
     * decode and encode only because toBitState uses the same position as the constructor.
     */
    public void setB_service_mode(boolean b_service_mode) {
        this.b_service_mode = b_service_mode;
    }

    public void setB_sms(boolean b_sms) {
        this.b_sms = b_sms;
    }

    public void setB_sound1(boolean b_sound1) {
        this.b_sound1 = b_sound1;
    }

    public void setB_sound2(boolean b_sound2) {
        this.b_sound2 = b_sound2;
    }

    public void setB_temp(boolean b_temp) {
        this.b_temp = b_temp;
    }

    public void setB_tracking(boolean b_tracking) {
        this.b_tracking = b_tracking;
    }

    public void setB_trunk(boolean b_trunk) {
        this.b_trunk = b_trunk;
    }

    /**
     * Rebuilds the word from zero, handing each flag with its position to BitUtils.setBit and
     * feeding the returned value into the next call. Because the start is 0 and no flag is passed
     * for positions 31 to 33, nothing from those positions of the original word is carried into
     * the result. For a state where only b_locked and b_engine are true, the true flags are passed
     * at positions 0 and 2, matching the word 5 from the constructor example.
     */
    public long toBitState() {
        long bitState = 0;

        bitState = BitUtils.setBit(bitState, 0, b_locked);
        bitState = BitUtils.setBit(bitState, 1, b_alarm);
        bitState = BitUtils.setBit(bitState, 2, b_engine);
        bitState = BitUtils.setBit(bitState, 3, b_ignition);
        bitState = BitUtils.setBit(bitState, 4, b_autostart_init);
        bitState = BitUtils.setBit(bitState, 5, b_hf_lock);
        bitState = BitUtils.setBit(bitState, 6, b_hf_unlock);
        bitState = BitUtils.setBit(bitState, 7, b_gsm);
        bitState = BitUtils.setBit(bitState, 8, b_gps);
        bitState = BitUtils.setBit(bitState, 9, b_tracking);
        bitState = BitUtils.setBit(bitState, 10, b_immo);
        bitState = BitUtils.setBit(bitState, 11, b_ext_sensor_alert_zone);
        bitState = BitUtils.setBit(bitState, 12, b_ext_sensor_main_zone);
        bitState = BitUtils.setBit(bitState, 13, b_sensor_alert_zone);
        bitState = BitUtils.setBit(bitState, 14, b_sensor_main_zone);
        bitState = BitUtils.setBit(bitState, 15, b_autostart);
        bitState = BitUtils.setBit(bitState, 16, b_sms);
        bitState = BitUtils.setBit(bitState, 17, b_call);
        bitState = BitUtils.setBit(bitState, 18, b_light);
        bitState = BitUtils.setBit(bitState, 19, b_sound1);
        bitState = BitUtils.setBit(bitState, 20, b_sound2);
        bitState = BitUtils.setBit(bitState, 21, b_door_front_left);
        bitState = BitUtils.setBit(bitState, 22, b_door_front_right);
        bitState = BitUtils.setBit(bitState, 23, b_door_back_left);
        bitState = BitUtils.setBit(bitState, 24, b_door_back_right);
        bitState = BitUtils.setBit(bitState, 25, b_trunk);
        bitState = BitUtils.setBit(bitState, 26, b_hood);
        bitState = BitUtils.setBit(bitState, 27, b_handbrake);
        bitState = BitUtils.setBit(bitState, 28, b_brakes);
        bitState = BitUtils.setBit(bitState, 29, b_temp);
        bitState = BitUtils.setBit(bitState, 30, b_active_secure);
        // Positions 31 to 33 are skipped here exactly as in the constructor; keeping both position
        // lists identical is what makes a decoded state encode back to the same flags.
        bitState = BitUtils.setBit(bitState, 34, b_service_mode);

        // Returned as a primitive long, so a state with every flag false yields 0 rather than
        // null.
        return bitState;
    }

}
