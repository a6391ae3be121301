package ru.melritra.pandora.retrofit.geocode.yandex;

import lombok.Data;

import com.google.gson.annotations.SerializedName;

/**
 * The root of the response JSON.
 */
@Data
public class YandexGeocodeResult {
    @SerializedName(value = "response")
    private YandexGeocodeResponse response;
}
