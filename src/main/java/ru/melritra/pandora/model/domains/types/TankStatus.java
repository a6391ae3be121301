/*
 * Holds four nullable values, an id and three Doubles, with plain getters and setters; nothing is
 * computed or checked, and unset fields read as null.
 */
package ru.melritra.pandora.model.domains.types;

public class TankStatus {
    private Long id;
    private Double ras;
    private Double ras_t;
    private Double val;

    public Long getId() {
        return id;
    }

    public Double getRas() {
        return ras;
    }

    public Double getRas_t() {
        return ras_t;
    }

    public Double getVal() {
        return val;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRas(Double ras) {
        this.ras = ras;
    }

    public void setRas_t(Double ras_t) {
        this.ras_t = ras_t;
    }

    public void setVal(Double val) {
        this.val = val;
    }
}
