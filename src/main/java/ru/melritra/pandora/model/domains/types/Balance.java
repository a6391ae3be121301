/*
 * Pairs a currency string with a boxed amount; both may be null, and the no-argument constructor
 * plus setters allow filling it field by field.
 */
package ru.melritra.pandora.model.domains.types;

public class Balance  {

    private String cur;
    private Double value;

    public Balance() {
    }

    public Balance(String cur, Double value) {
        this.cur = cur;
        this.value = value;
    }

    public String getCur() {
        return cur;
    }

    public Double getValue() {
        return value;
    }

    public void setCur(String cur) {
        this.cur = cur;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
