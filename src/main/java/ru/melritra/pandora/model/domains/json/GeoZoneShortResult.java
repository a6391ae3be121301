package ru.melritra.pandora.model.domains.json;

import lombok.Data;

/**
 * A geo zone of the user as GET geozones/list lists it.
 */
@Data
public class GeoZoneShortResult {
    private Long id;
    private String name;
}
