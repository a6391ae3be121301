package ru.melritra.pandora.retrofit.geocode.yandex;

import lombok.Data;

/**
 * Holds one address part, where kind is a value such as "house" or "street".
 */
@Data
public class AddressComponent{
    private String kind;
    private String name;
}
