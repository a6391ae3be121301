package ru.melritra.pandora.retrofit.geocode.yandex;

import lombok.Data;

import unnamed.JsonField;

/**
 * The root of the response JSON.
 */
@Data
public class YandexGeocodeResult {
    @JsonField(value = "response")
    private YandexGeocodeResponse response;
}
