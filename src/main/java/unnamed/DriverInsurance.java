/*
 * Holds two photo files and three free-text strings through plain getters and setters, with no
 * parsing or validation.
 */
package unnamed;

import java.io.File;

import lombok.Data;

@Data
public class DriverInsurance {
    private File driverLicensePhoto1;
    private File driverLicensePhoto2;
    private String age;
    private String driverAge;
    private String sex;

    public File getDriverLicensePhoto1() {
        return driverLicensePhoto1;
    }

    public void setDriverLicensePhoto1(File driverLicensePhoto1) {
        this.driverLicensePhoto1 = driverLicensePhoto1;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public File getDriverLicensePhoto2() {
        return driverLicensePhoto2;
    }

    public void setDriverLicensePhoto2(File driverLicensePhoto2) {
        this.driverLicensePhoto2 = driverLicensePhoto2;
    }

    public void setDriverAge(String driverAge) {
        this.driverAge = driverAge;
    }

    public String getAge() {
        return age;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDriverAge() {
        return driverAge;
    }

    public String getSex() {
        return sex;
    }
}
