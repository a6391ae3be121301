package ru.melritra.pandora.retrofit.geocode.google;

/**
 * Response of the Google reverse geocoder; no caller reads a field of it yet.
 */
public class GeocodeResult {
}
