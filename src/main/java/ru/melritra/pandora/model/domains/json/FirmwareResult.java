/*
 * Holds status, version and url strings, with accessors generated by Lombok's @Data.
 */
package ru.melritra.pandora.model.domains.json;

import lombok.Data;

@Data
public class FirmwareResult {
    private String status;
    private String version;
    private String url;
}
