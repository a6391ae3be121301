package ru.melritra.pandora.retrofit.geocode.yandex;

import lombok.Data;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the top-level collection.
 */
@Data
public class YandexGeocodeResponse {
    @SerializedName(value = "GeoObjectCollection")
    private GeoObjectCollection geoObjectCollection;
}
