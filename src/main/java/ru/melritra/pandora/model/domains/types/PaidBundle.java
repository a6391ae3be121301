/*
 * Holds one paid bundle as a mutable bean whose constructor seeds starting values: active and the
 * three counters start at 0 and period starts as an empty HashMap, while the string fields and
 * manager start null. getActive is the only member with logic, turning the stored integer into a
 * flag.
 */
package ru.melritra.pandora.model.domains.types;

import java.util.HashMap;
import java.util.Map;

public class PaidBundle {
    private Integer active;
    private Integer active_id;
    private Integer days_left;
    private String from;
    private PaidBundleManager manager;
    private String name;
    private Map<String, PaidBundlePeriod> period;
    private Integer sms_left;
    private String state;
    private String status;
    private String to;
    private Integer visits_left;

    /**
     * With these defaults a new bundle reads as inactive, with zero counters and an empty period
     * map, until setters overwrite them.
     */
    public PaidBundle() {
        active = 0;
        period = new HashMap<>();

        days_left = 0;
        sms_left = 0;
        visits_left = 0;
    }

    /**
     * True only when active equals exactly 1; 0, 2, -1 and null all give false.
     */
    public boolean getActive() {
        return active != null && active.equals(1);
    }

    public Integer getActive_id() {
        return active_id;
    }

    public Integer getDays_left() {
        return days_left;
    }

    public String getFrom() {
        return from;
    }

    public PaidBundleManager getManager() {
        return manager;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live map, so entries put through it change this bundle; after setPeriod(null) it
     * returns null.
     */
    public Map<String, PaidBundlePeriod> getPeriod() {
        return period;
    }

    public Integer getSms_left() {
        return sms_left;
    }

    public String getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public String getTo() {
        return to;
    }

    public Integer getVisits_left() {
        return visits_left;
    }

    /**
     * Takes an Integer even though getActive returns a boolean; null here makes getActive return
     * false.
     */
    public void setActive(Integer active) {
        this.active = active;
    }

    public void setActive_id(Integer active_id) {
        this.active_id = active_id;
    }

    public void setDays_left(Integer days_left) {
        this.days_left = days_left;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setManager(PaidBundleManager manager) {
        this.manager = manager;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeriod(Map<String, PaidBundlePeriod> period) {
        this.period = period;
    }

    public void setSms_left(Integer sms_left) {
        this.sms_left = sms_left;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setVisits_left(Integer visits_left) {
        this.visits_left = visits_left;
    }
}
