package ru.melritra.pandora.retrofit.geocode.yandex;

import lombok.Data;

import unnamed.JsonField;

/**
 * Wraps one result object from the list.
 */
@Data
public class FeatureMember {
    @JsonField(value = "GeoObject")
    private GeoObject geoObject;
}
