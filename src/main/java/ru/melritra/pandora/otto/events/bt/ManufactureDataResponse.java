/*
 * No constructor is declared, so @Data provides an empty one; the setters fill the four strings,
 * and any left unset stay null.
 */
package ru.melritra.pandora.otto.events.bt;

import lombok.Data;

@Data
public class ManufactureDataResponse {
    private String model;
    private String modelCheck;
    private String serialNumber;
    private String firmware;
}
