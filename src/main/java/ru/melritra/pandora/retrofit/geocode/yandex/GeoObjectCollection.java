package ru.melritra.pandora.retrofit.geocode.yandex;

import java.util.List;

import lombok.Data;

import unnamed.JsonField;

/**
 * Holds the list of matched objects.
 */
@Data
public class GeoObjectCollection {
    @JsonField(value = "featureMember")
    private List<FeatureMember> featureMember;
}
