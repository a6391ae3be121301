package ru.melritra.pandora.retrofit.geocode;

import ru.melritra.pandora.retrofit.geocode.google.GeocodeResult;
import ru.melritra.pandora.retrofit.geocode.yandex.YandexGeocodeResult;

import unnamed.FileObservable;
import unnamed.ParamNamedFlag;
import unnamed.RequestUrl;

/**
 * Endpoints for reverse geocoding; each parameter is sent under the name given in its annotation.
 */
public interface GeocodeService {
    @RequestUrl("http://maps.googleapis.com/maps/api/geocode/json")
    FileObservable<GeocodeResult> google(@ParamNamedFlag(name = "latlng") String latlng, @ParamNamedFlag(name = "language") String language);

    @RequestUrl("https://geocode-maps.yandex.ru/1.x/")
    FileObservable<YandexGeocodeResult> yandex(@ParamNamedFlag(name = "format") String format, @ParamNamedFlag(name = "geocode") String geocode, @ParamNamedFlag(name = "lang") String lang, @ParamNamedFlag(name = "kind") String kind);
}
