package ru.melritra.pandora.retrofit.geocode.yandex;

import java.util.List;

import lombok.Data;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the list of matched objects.
 */
@Data
public class GeoObjectCollection {
    @SerializedName(value = "featureMember")
    private List<FeatureMember> featureMember;
}
