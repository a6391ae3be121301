package ru.melritra.pandora.retrofit.geocode.yandex;

import lombok.Data;

import unnamed.JsonField;

/**
 * Holds the geocoder metadata.
 */
@Data
public class MetaDataProperty {
    @JsonField(value = "GeocoderMetaData")
    private GeocoderMetaData geocoderMetaData;
}
