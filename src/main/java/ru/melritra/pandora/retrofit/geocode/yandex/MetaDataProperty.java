package ru.melritra.pandora.retrofit.geocode.yandex;

import lombok.Data;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the geocoder metadata.
 */
@Data
public class MetaDataProperty {
    @SerializedName(value = "GeocoderMetaData")
    private GeocoderMetaData geocoderMetaData;
}
