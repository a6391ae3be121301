/*
 * Turns a latitude and longitude into a readable address through the geocode service's yandex
 * call, using RxJava 1 types. The request runs on the computation scheduler and the callback is
 * called on the main thread. The callback receives either the first address returned or the
 * unknown-address text.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import ru.melritra.pandora.R;
import ru.melritra.pandora.retrofit.geocode.GeocodeService;
import ru.melritra.pandora.retrofit.geocode.yandex.YandexGeocodeResult;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ReverseGeocoder {
  private Context context;
  private GeocodeService geocodeService;
  private CompositeSubscription subscriptions;

  public ReverseGeocoder(Context context, GeocodeService geocodeService) {
    subscriptions = new CompositeSubscription();
    this.context = context;
    this.geocodeService = geocodeService;
  }

  public void cancel() {
    // Unsubscribing a CompositeSubscription also unsubscribes anything added to it later, so this
    // instance cannot start new lookups after cancel.
    if (subscriptions != null) subscriptions.unsubscribe();
  }

  /**
   * Example: latitude 55.75 and longitude 37.61 are sent as "37.61,55.75", together with the
   * default locale's language code.
   */
  public void reverseGeocode(Double latitude, Double longitude, Action1<? super String> callback) {
    // The geocoder expects the position as "longitude,latitude".
    subscriptions.add(geocodeService.yandex("json",
        String.format("%s,%s", String.valueOf(longitude), String.valueOf(latitude)),
        Locale.getDefault().getLanguage(), "house")
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> {
          onGeocodeResult(callback, result);
        }, error -> {
          onGeocodeError(callback, error);
        }));
  }

  private void onGeocodeError(Action1<? super String> callback, Throwable error) {
    // Any failure, network errors included, yields the unknown-address text instead of an error.
    callback.call(context.getString(R.string.main_text_unknown_address));
  }

  private void onGeocodeResult(Action1<? super String> callback, YandexGeocodeResult result) {
    String resultAddress = null;
    // A null anywhere in the chain, or an empty feature list, throws; the exception is swallowed
    // and the address stays null.
    try {
      resultAddress = result.getResponse().getGeoObjectCollection().getFeatureMember().get(0)
          .getGeoObject().getMetaDataProperty().getGeocoderMetaData().getAddress().toString();
    } catch (Exception e) {
    }
    // A null or empty address falls back to the unknown-address text.
    if (TextUtils.isEmpty(resultAddress))
      resultAddress = context.getString(R.string.main_text_unknown_address);

    callback.call(resultAddress);
  }

  public void release() { cancel(); }
}
