/*
 * Carries a set of device settings as fourteen nullable fields, each with a plain getter and
 * setter and no checks, conversions or defaults. Numeric fields use boxed Integer and Long types,
 * so a value never set reads back as null rather than zero, and callers must unbox with care.
 */
package ru.melritra.pandora.model.domains.types;

public class Nav8Settings {
    /**
     * This and the other phone strings below are stored exactly as given, with no format or length
     * check.
     */
    private String balance_phone;
    private Long dev_id;
    /**
     * Kept as an Integer with no boolean helper, unlike PaidBundle.getActive, so callers do their
     * own comparison.
     */
    private Integer enable;
    private Integer gps_activate;
    /**
     * Timeout and period fields carry no unit or range check here; whatever the setter receives is
     * returned unchanged.
     */
    private Integer gps_find_timeout;
    private Long id;
    private String phone_1;
    private String phone_2;
    private String phone_3;
    private String phone_device;
    private Integer power_on_period;
    private Integer power_on_reference_time;
    /**
     * Any Integer, including negative values, is accepted unchanged.
     */
    private Integer timezone;
    private Integer track_timeout;

    public String getBalance_phone() {
        return balance_phone;
    }

    public Long getDev_id() {
        return dev_id;
    }

    public Integer getEnable() {
        return enable;
    }

    public Integer getGps_activate() {
        return gps_activate;
    }

    public Integer getGps_find_timeout() {
        return gps_find_timeout;
    }

    public Long getId() {
        return id;
    }

    public String getPhone_1() {
        return phone_1;
    }

    public String getPhone_2() {
        return phone_2;
    }

    public String getPhone_3() {
        return phone_3;
    }

    public String getPhone_device() {
        return phone_device;
    }

    public Integer getPower_on_period() {
        return power_on_period;
    }

    public Integer getPower_on_reference_time() {
        return power_on_reference_time;
    }

    public Integer getTimezone() {
        return timezone;
    }

    public Integer getTrack_timeout() {
        return track_timeout;
    }

    public void setBalance_phone(String balance_phone) {
        this.balance_phone = balance_phone;
    }

    public void setDev_id(Long dev_id) {
        this.dev_id = dev_id;
    }

    /**
     * Passing null returns the field to the unset state, which getEnable then reports as null.
     */
    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setGps_activate(Integer gps_activate) {
        this.gps_activate = gps_activate;
    }

    public void setGps_find_timeout(Integer gps_find_timeout) {
        this.gps_find_timeout = gps_find_timeout;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPhone_1(String phone_1) {
        this.phone_1 = phone_1;
    }

    public void setPhone_2(String phone_2) {
        this.phone_2 = phone_2;
    }

    public void setPhone_3(String phone_3) {
        this.phone_3 = phone_3;
    }

    public void setPhone_device(String phone_device) {
        this.phone_device = phone_device;
    }

    public void setPower_on_period(Integer power_on_period) {
        this.power_on_period = power_on_period;
    }

    public void setPower_on_reference_time(Integer power_on_reference_time) {
        this.power_on_reference_time = power_on_reference_time;
    }

    public void setTimezone(Integer timezone) {
        this.timezone = timezone;
    }

    public void setTrack_timeout(Integer track_timeout) {
        this.track_timeout = track_timeout;
    }
}
