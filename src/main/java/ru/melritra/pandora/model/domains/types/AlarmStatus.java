/*
 * Holds one status snapshot of a device as plain mutable fields, mostly boxed so that an absent
 * value stays null. The packed flags in bit_state_1 are decoded on demand into an
 * AlarmStatusState, and the integer fields evaq, move and online also get boolean views beside
 * their raw getters. A per-zone AlarmZoneCounts object travels with the snapshot but is kept out
 * of Java serialization.
 */
package ru.melritra.pandora.model.domains.types;

import java.io.Serializable;
import java.util.List;

public class AlarmStatus implements Serializable {
    /**
     * Raw packed flag word, decoded afresh by getAlarmStatusState on each call rather than cached.
     */
    private Long bit_state_1;
    private Long dev_id;
    private Integer evaq;
    private Integer move;
    private Integer online;
    private Double voltage;
    private Integer fuel;
    private List<TankStatus> tanks;
    private Integer engine_rpm;
    private Integer gsm_level;
    private Integer engine_temp;
    private Long dtime;
    private Integer rot;
    private Double speed;
    private Double x;
    private Double y;
    private Integer out_temp;
    private Integer cabin_temp;
    private Balance balance;

    /**
     * Returns a new decoded copy every time, so setting flags on the result does not change
     * bit_state_1; a null word yields a state with every flag false.
     */
    public AlarmStatusState getAlarmStatusState() {
        return new AlarmStatusState(bit_state_1);
    }

    /**
     * Transient, so Java serialization skips it; after deserialization it is null, because field
     * initializers do not run when a Serializable class is deserialized, so callers must not
     * assume a non-null value then.
     */
    private transient AlarmZoneCounts alarmZoneCounts = new AlarmZoneCounts();

    public Long getDtime() {
        return dtime;
    }

    public void setDtime(Long dtime) {
        this.dtime = dtime;
    }

    public Balance getBalance() {
        return balance;
    }

    public void setBalance(Balance balance) {
        this.balance = balance;
    }

    public Long getDev_id() {
        return dev_id;
    }

    public void setDev_id(Long dev_id) {
        this.dev_id = dev_id;
    }

    public Integer getEvaq() {
        return evaq;
    }

    public void setEvaq(Integer evaq) {
        this.evaq = evaq;
    }

    /**
     * True only for a non-null value above zero: null, 0 and negative values give false, while 1
     * or 2 give true. isMove and isOnline follow the same rule.
     */
    public boolean isEvaq() {
        return evaq != null && evaq > 0;
    }

    public Integer getMove() {
        return move;
    }

    public void setMove(Integer move) {
        this.move = move;
    }

    public boolean isMove() {
        return move != null && move > 0;
    }

    public Integer getOnline() {
        return online;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }

    public boolean isOnline() {
        return online != null && online > 0;
    }

    public Double getVoltage() {
        return voltage;
    }

    public void setVoltage(Double voltage) {
        this.voltage = voltage;
    }

    public Integer getEngine_rpm() {
        return engine_rpm;
    }

    public void setEngine_rpm(Integer engine_rpm) {
        this.engine_rpm = engine_rpm;
    }

    public Integer getGsm_level() {
        return gsm_level;
    }

    public void setGsm_level(Integer gsm_level) {
        this.gsm_level = gsm_level;
    }

    public Integer getEngine_temp() {
        return engine_temp;
    }

    public void setEngine_temp(Integer engine_temp) {
        this.engine_temp = engine_temp;
    }

    public Integer getFuel() {
        return fuel;
    }

    public void setFuel(Integer fuel) {
        this.fuel = fuel;
    }

    public List<TankStatus> getTanks() {
        return tanks;
    }

    public void setTanks(List<TankStatus> tanks) {
        this.tanks = tanks;
    }

    public Integer getRot() {
        return rot;
    }

    public void setRot(Integer rot) {
        this.rot = rot;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Double getX() {
        return x;
    }

    public void setX(Double x) {
        this.x = x;
    }

    public Double getY() {
        return y;
    }

    public void setY(Double y) {
        this.y = y;
    }

    public Long getBit_state_1() {
        return bit_state_1;
    }

    /**
     * Changing the word here changes what the next getAlarmStatusState call decodes; states
     * obtained earlier keep their old flags.
     */
    public void setBit_state_1(Long bit_state_1) {
        this.bit_state_1 = bit_state_1;
    }

    public Integer getOut_temp() {
        return out_temp;
    }

    public void setOut_temp(Integer out_temp) {
        this.out_temp = out_temp;
    }

    public Integer getCabin_temp() {
        return cabin_temp;
    }

    public void setCabin_temp(Integer cabin_temp) {
        this.cabin_temp = cabin_temp;
    }

    public void setAlarmZoneCounts(AlarmZoneCounts alarmZoneCounts) {
        this.alarmZoneCounts = alarmZoneCounts;
    }

    public AlarmZoneCounts getAlarmZoneCounts() {
        return alarmZoneCounts;
    }
}
