package ru.melritra.pandora.retrofit.geocode;

import ru.melritra.pandora.retrofit.geocode.google.GeocodeResult;
import ru.melritra.pandora.retrofit.geocode.yandex.YandexGeocodeResult;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Endpoints for reverse geocoding; each parameter is sent under the name given in its annotation.
 */
public interface GeocodeService {
    @GET("http://maps.googleapis.com/maps/api/geocode/json")
    Observable<GeocodeResult> google(@Query("latlng") String latlng, @Query("language") String language);

    @GET("https://geocode-maps.yandex.ru/1.x/")
    Observable<YandexGeocodeResult> yandex(@Query("format") String format, @Query("geocode") String geocode, @Query("lang") String lang, @Query("kind") String kind);
}
