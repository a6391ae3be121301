/*
 * Holds sign-up inputs for a tariff: document photos, contact and password strings, and a nav
 * flag, with Lombok-generated accessors.
 */
package unnamed;

import java.io.File;

import lombok.Data;

@Data
public class SputnikWizard {
    private String tariff = "Acme-СПУТНИК";
    private File clientCardPhoto;

    private File stsImage1Photo;
    private File stsImage2Photo;

    private File passportImage1Photo;
    private File passportImage2Photo;

    /**
     * These strings start empty rather than null, unlike the photo files.
     */
    private String phone = "";
    private String email = "";
    private String password = "";

    private boolean nav;
}
