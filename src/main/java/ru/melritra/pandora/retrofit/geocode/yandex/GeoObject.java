package ru.melritra.pandora.retrofit.geocode.yandex;

import lombok.Data;

import com.google.gson.annotations.SerializedName;

/**
 * Holds a geocoded object and its address metadata.
 */
@Data
public class GeoObject {
    @SerializedName(value = "metaDataProperty")
    private MetaDataProperty metaDataProperty;
    private String name;
}
