package ru.melritra.pandora.retrofit.geocode.yandex;

import lombok.Data;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the structured address.
 */
@Data
public class GeocoderMetaData {
    @SerializedName(value = "Address")
    private YandexAddress address;
}
