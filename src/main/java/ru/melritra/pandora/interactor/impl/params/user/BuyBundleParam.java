/*
 * Carries an id, a dev_id and an optional range for one request as a mutable object.
 */
package ru.melritra.pandora.interactor.impl.params.user;

public class BuyBundleParam {
    private Integer id;
    private Long dev_id;
    private String range; // optional

    /**
     * Leaves range null. The three-argument constructor or setRange fills it in when needed.
     */
    public BuyBundleParam(Integer id, Long dev_id) {
        this.id = id;
        this.dev_id = dev_id;
    }

    public BuyBundleParam(Integer id, Long dev_id, String range) {
        this.id = id;
        this.dev_id = dev_id;
        this.range = range;
    }

    public Long getDev_id() {
        return dev_id;
    }

    public Integer getId() {
        return id;
    }

    public String getRange() {
        return range;
    }

    public void setDev_id(Long dev_id) {
        this.dev_id = dev_id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setRange(String range) {
        this.range = range;
    }
}
