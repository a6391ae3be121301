package ru.melritra.pandora.retrofit.geocode.yandex;

import lombok.Data;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps one result object from the list.
 */
@Data
public class FeatureMember {
    @SerializedName(value = "GeoObject")
    private GeoObject geoObject;
}
