/*
 * Holds one event record as boxed fields with hand-written getters and setters and no other logic.
 * The implicit default constructor leaves every field null until a setter assigns it.
 */
package ru.melritra.pandora.ws.model;

public class WsLentaEvent {
    /**
     * This field has the same name and Long type as in WSAlarmStatus, so a value can be copied
     * between the two without conversion.
     */
    private Long bit_state_1;

    private Long dev_id;
    private Long dtime;
    /**
     * The two event ids are independent fields, and nothing here checks or relates them to each
     * other or to id.
     */
    private Long eventid1;
    private Long eventid2;
    private Long id;
    private Double x;
    private Double y;

    public Long getBit_state_1() {
        return bit_state_1;
    }

    public Long getDev_id() {
        return dev_id;
    }

    public Long getDtime() {
        return dtime;
    }

    public Long getEventid1() {
        return eventid1;
    }

    public Long getEventid2() {
        return eventid2;
    }

    public Long getId() {
        return id;
    }

    public Double getX() {
        return x;
    }

    public Double getY() {
        return y;
    }

    public void setBit_state_1(Long bit_state_1) {
        this.bit_state_1 = bit_state_1;
    }

    public void setDev_id(Long dev_id) {
        this.dev_id = dev_id;
    }

    public void setDtime(Long dtime) {
        this.dtime = dtime;
    }

    public void setEventid1(Long eventid1) {
        this.eventid1 = eventid1;
    }

    public void setEventid2(Long eventid2) {
        this.eventid2 = eventid2;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setX(Double x) {
        this.x = x;
    }

    public void setY(Double y) {
        this.y = y;
    }
}
