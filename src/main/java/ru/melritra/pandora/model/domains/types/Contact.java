package ru.melritra.pandora.model.domains.types;

/**
 * One contact of the user's profile as the server keeps it: type 1 is the main contact, 2 and 3
 * phones, 4 to 7 other contacts; enabled and is_main are 0/1 flags.
 */
public class Contact {
    private Long id;
    private String name;
    private Integer type;
    private String value;
    private Integer enabled;
    private Integer is_main;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getEnabled() {
        return enabled;
    }

    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
    }

    public Integer getIs_main() {
        return is_main;
    }

    public void setIs_main(Integer is_main) {
        this.is_main = is_main;
    }
}
