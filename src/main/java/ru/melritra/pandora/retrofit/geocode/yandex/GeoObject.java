package ru.melritra.pandora.retrofit.geocode.yandex;

import lombok.Data;

import unnamed.JsonField;

/**
 * Holds a geocoded object and its address metadata.
 */
@Data
public class GeoObject {
    @JsonField(value = "metaDataProperty")
    private MetaDataProperty metaDataProperty;
    private String name;
}
