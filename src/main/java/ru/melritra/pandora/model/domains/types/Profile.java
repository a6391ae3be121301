/*
 * Holds account profile data in six nullable fields with plain getters and setters and no
 * constructor logic, so every value reads null until set.
 */
package ru.melritra.pandora.model.domains.types;

public class Profile {
    /**
     * Boxed Double, so an unset balance is null rather than 0.0.
     */
    private Double balance;
    /**
     * Stored as an Integer with no conversion to a flag.
     */
    private Integer demo;
    private String lang;
    private String name_f;
    private String name_i;
    private String name_o;

    public Double getBalance() {
        return balance;
    }

    public Integer getDemo() {
        return demo;
    }

    public String getLang() {
        return lang;
    }

    public String getName_f() {
        return name_f;
    }

    public String getName_i() {
        return name_i;
    }

    public String getName_o() {
        return name_o;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public void setDemo(Integer demo) {
        this.demo = demo;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setName_f(String name_f) {
        this.name_f = name_f;
    }

    public void setName_i(String name_i) {
        this.name_i = name_i;
    }

    public void setName_o(String name_o) {
        this.name_o = name_o;
    }
}
