package ru.melritra.pandora.retrofit.geocode.yandex;

import lombok.Data;

import unnamed.JsonField;

/**
 * Holds the structured address.
 */
@Data
public class GeocoderMetaData {
    @JsonField(value = "Address")
    private YandexAddress address;
}
