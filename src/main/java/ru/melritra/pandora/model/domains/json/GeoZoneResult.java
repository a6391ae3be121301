package ru.melritra.pandora.model.domains.json;

import lombok.Data;

/**
 * One geo zone (GET geozones): its shape type ("circle", "polygon", ...), its points as a JSON array of
 * [lat, lon] pairs and, for a circle, its radius.
 */
@Data
public class GeoZoneResult extends BaseResult {
    private Long id;
    private String name;
    private String type;
    private String points;
    private Integer radius;
}
