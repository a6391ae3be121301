package ru.melritra.pandora.model.domains.types;

/**
 * The personal manager attached to a paid bundle.
 */
public class PaidBundleManager {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
