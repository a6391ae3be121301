package ru.melritra.pandora.retrofit.geocode.yandex;

import lombok.Data;

import unnamed.JsonField;

/**
 * Holds the top-level collection.
 */
@Data
public class YandexGeocodeResponse {
    @JsonField(value = "GeoObjectCollection")
    private GeoObjectCollection geoObjectCollection;
}
