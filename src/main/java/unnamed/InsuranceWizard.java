/*
 * Collects the inputs of an insurance application: document photos as files, contact details,
 * driver entries and vehicle and policy choices held as strings. Lombok's @Data generates getters,
 * setters, equals, hashCode and toString for every field, except where a method below is written
 * by hand.
 */
package unnamed;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import lombok.Data;

@Data
public class InsuranceWizard {
    private File clientCardPhoto;
    private File kaskoPhoto;

    private File stsImage1Photo;
    private File stsImage2Photo;

    private File ptsImage1Photo;
    private File ptsImage2Photo;

    private File passportImage1Photo;
    private File passportImage2Photo;

    private String phone;
    private String email;
    private String note;
    /**
     * For this boolean, Lombok names the accessors isOsago() and setOsago().
     */
    private boolean isOsago;
    /**
     * Starts as an empty list, so it is non-null until a setter passes null; driversCount is
     * stored separately and is not derived from this list's size.
     */
    private List<DriverInsurance> drivers = new LinkedList<>();
    private int driversCount;

    private String area;

    private String buyType;
    private String mileage;
    private String cost;
    private String franchise;
    private String franchiseSize;
    private String repair;
    private String gap;
    private String model;
    private String sputnikEnabled;
    private String carAccidentType;
    private String currentLocation;

    /**
     * Written by hand, so Lombok skips generating this getter; it returns the field directly.
     */
    public File getClientCardPhoto() {
        return clientCardPhoto;
    }

    /**
     * Also written by hand in place of Lombok's setter; the int is stored unchanged.
     */
    public void setDriversCount(int driversCountString) {
        driversCount = driversCountString;
    }
}
