/*
 * Holds one event record as a mutable bean. Every field is a boxed value that stays null until its
 * setter runs. Apart from three members, each accessor only stores or returns a value. isAlarm
 * turns the integer alarm field into a flag, getAlarmStatusState builds and caches an
 * AlarmStatusState from bit_state_1 the first time it is asked, and addLastItems merges TrackPoint
 * objects into last_items while skipping repeated coordinates. The cached state and the list are
 * shared with callers, so the order in which setters and these methods run decides what later
 * calls see.
 */
package ru.melritra.pandora.model.domains.types;

import java.util.List;

public class LentaEvent {
    /**
     * Kept as the raw integer with no public getter; callers read it only through isAlarm.
     */
    private Integer alarm;
    /**
     * Source value for the lazily built AlarmStatusState; setting it after getAlarmStatusState has
     * run does not change the cached object.
     */
    private Long bit_state_1;
    /**
     * Cache filled either by setAlarmStatusState or on the first getAlarmStatusState call; once
     * non-null it is returned as is.
     */
    private AlarmStatusState alarmStatusState;
    private String body;
    private Integer cabin_temp;
    private Integer closed;
    private Long dev_id;
    private Long dtime;
    private Long dtime_rec;
    private Long end;
    private Double end_x;
    private Double end_y;
    private Integer engine_rpm;
    private Integer engine_temp;
    private Integer error_points;
    private Long eventid1;
    private Long eventid2;
    private Integer fuel;
    private Double fuel_rate;
    private Integer geodata_id;
    private Integer geozone_id;
    private Integer gsm_level;
    private Long id;
    /**
     * Stays null until setLast_items runs, and while it is null addLastItems discards whatever it
     * is given.
     */
    private List<TrackPoint> last_items;
    private Double len;
    private Integer out_temp;
    private Integer param_id;
    private Integer points;
    private Integer rule_id;
    private Double speed;
    private Long start;
    private Double start_x;
    private Double start_y;
    private Long time;
    private Integer type;
    private EventValues values;
    private Double voltage;
    private Integer weather;
    private Double x;
    private Double y;

    /**
     * Appends each point whose getX() and getY() values do not both equal those of a point already
     * in last_items, scanning the whole list for every incoming point. Newly added points join
     * that list at once, so repeats inside the argument are dropped too: with last_items [(1,2)]
     * and points [(1,2),(3,4),(3,4)], only one (3,4) is appended. The list held in last_items must
     * accept add.
     */
    public void addLastItems(List<TrackPoint> points) {
        // With no list to merge into, the input is ignored rather than a new list being created,
        // and points is not read at all.
        if (last_items == null) return;
        for (TrackPoint item : points) {
            // Set once a match on both coordinates is found in the existing list.
            boolean yes = false;
            for (TrackPoint prev : last_items) {
                // Both values must match via equals; a point matching only one of them still
                // counts as new.
                if (item.getX().equals(prev.getX()) && item.getY().equals(prev.getY())) {
                    yes = true;
                    break;
                }
            }
            if (!yes) last_items.add(item);
        }
    }

    /**
     * On the first call with nothing cached, builds one from the current bit_state_1 and stores
     * it, so every later call returns that same instance.
     */
    public AlarmStatusState getAlarmStatusState() {
        if (alarmStatusState == null)
            alarmStatusState = new AlarmStatusState(bit_state_1);
        return alarmStatusState;
    }

    public Long getBit_state_1() { return bit_state_1; }

    public String getBody() { return body; }

    public Integer getCabin_temp() { return cabin_temp; }

    public Integer getClosed() { return closed; }

    public Long getDev_id() { return dev_id; }

    public Long getDtime() { return dtime; }

    public Long getDtime_rec() { return dtime_rec; }

    public Long getEnd() { return end; }

    public Double getEnd_x() { return end_x; }

    public Double getEnd_y() { return end_y; }

    public Integer getEngine_rpm() { return engine_rpm; }

    public Integer getEngine_temp() { return engine_temp; }

    public Integer getError_points() { return error_points; }

    public Long getEventid1() { return eventid1; }

    public Long getEventid2() { return eventid2; }

    public Integer getFuel() { return fuel; }

    public Double getFuel_rate() { return fuel_rate; }

    public Integer getGeodata_id() { return geodata_id; }

    public Integer getGeozone_id() { return geozone_id; }

    public Integer getGsm_level() { return gsm_level; }

    public Long getId() { return id; }

    /**
     * Returns the stored list itself, so changes made through it or through addLastItems are seen
     * by every holder of the reference.
     */
    public List<TrackPoint> getLast_items() { return last_items; }

    public Double getLen() { return len; }

    public Integer getOut_temp() { return out_temp; }

    public Integer getParam_id() { return param_id; }

    public Integer getPoints() { return points; }

    public Integer getRule_id() { return rule_id; }

    public Double getSpeed() { return speed; }

    public Long getStart() { return start; }

    public Double getStart_x() { return start_x; }

    public Double getStart_y() { return start_y; }

    public Long getTime() { return time; }

    public Integer getType() { return type; }

    public EventValues getValues() { return values; }

    public Double getVoltage() { return voltage; }

    public Integer getWeather() { return weather; }

    public Double getX() { return x; }

    public Double getY() { return y; }

    /**
     * True only for a non-null alarm above zero: 1 or 5 give true, while null, 0 and -3 give
     * false.
     */
    public boolean isAlarm() {
        return alarm != null && alarm > 0;
    }

    public void setAlarm(Integer alarm) { this.alarm = alarm; }

    /**
     * Replaces the cached state directly; a later getAlarmStatusState returns this object without
     * looking at bit_state_1, and passing null makes the next call rebuild it.
     */
    public void setAlarmStatusState(AlarmStatusState alarmStatusState) {
        this.alarmStatusState = alarmStatusState;
    }

    public void setBit_state_1(Long bit_state_1) { this.bit_state_1 = bit_state_1; }

    public void setBody(String body) { this.body = body; }

    public void setCabin_temp(Integer cabin_temp) { this.cabin_temp = cabin_temp; }

    public void setClosed(Integer closed) { this.closed = closed; }

    public void setDev_id(Long dev_id) { this.dev_id = dev_id; }

    public void setDtime(Long dtime) { this.dtime = dtime; }

    public void setDtime_rec(Long dtime_rec) { this.dtime_rec = dtime_rec; }

    public void setEnd(Long end) { this.end = end; }

    public void setEnd_x(Double end_x) { this.end_x = end_x; }

    public void setEnd_y(Double end_y) { this.end_y = end_y; }

    public void setEngine_rpm(Integer engine_rpm) { this.engine_rpm = engine_rpm; }

    public void setEngine_temp(Integer engine_temp) { this.engine_temp = engine_temp; }

    public void setError_points(Integer error_points) { this.error_points = error_points; }

    public void setEventid1(Long eventid1) { this.eventid1 = eventid1; }

    public void setEventid2(Long eventid2) { this.eventid2 = eventid2; }

    public void setFuel(Integer fuel) { this.fuel = fuel; }

    public void setFuel_rate(Double fuel_rate) { this.fuel_rate = fuel_rate; }

    public void setGeodata_id(Integer geodata_id) { this.geodata_id = geodata_id; }

    public void setGeozone_id(Integer geozone_id) { this.geozone_id = geozone_id; }

    public void setGsm_level(Integer gsm_level) { this.gsm_level = gsm_level; }

    public void setId(Long id) { this.id = id; }

    /**
     * Stores the given list by reference; addLastItems later adds to this same list.
     */
    public void setLast_items(List<TrackPoint> last_items) { this.last_items = last_items; }

    public void setLen(Double len) { this.len = len; }

    public void setOut_temp(Integer out_temp) { this.out_temp = out_temp; }

    public void setParam_id(Integer param_id) { this.param_id = param_id; }

    public void setPoints(Integer points) { this.points = points; }

    public void setRule_id(Integer rule_id) { this.rule_id = rule_id; }

    public void setSpeed(Double speed) { this.speed = speed; }

    public void setStart(Long start) { this.start = start; }

    public void setStart_x(Double start_x) { this.start_x = start_x; }

    public void setStart_y(Double start_y) { this.start_y = start_y; }

    public void setTime(Long time) { this.time = time; }

    public void setType(Integer type) { this.type = type; }

    public void setValues(EventValues values) { this.values = values; }

    public void setVoltage(Double voltage) { this.voltage = voltage; }

    public void setWeather(Integer weather) { this.weather = weather; }

    public void setX(Double x) { this.x = x; }

    public void setY(Double y) { this.y = y; }
}
