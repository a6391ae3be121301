/*
 * Pairs a dev_id with one Integer value, both set through the only constructor and replaceable
 * later through setters; Java adds no no-argument constructor here.
 */
package ru.melritra.pandora.model.domains.types;

public class Ucr {
    private Long dev_id;
    private Integer value;

    public Ucr(Long dev_id, Integer value) {
        this.dev_id = dev_id;
        this.value = value;
    }

    public Long getDev_id() {
        return dev_id;
    }

    public Integer getValue() {
        return value;
    }

    public void setDev_id(Long dev_id) {
        this.dev_id = dev_id;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
