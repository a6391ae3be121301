package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.melritra.pandora.retrofit.geocode.GeocodeService;
import ru.melritra.pandora.retrofit.geocode.google.GeocodeResult;
import ru.melritra.pandora.retrofit.geocode.yandex.YandexGeocodeResult;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReverseGeocoderTest {

    private static String response(String components) {
        return "{\"response\":{\"GeoObjectCollection\":{\"featureMember\":[{\"GeoObject\":{\"metaDataProperty\":"
                + "{\"GeocoderMetaData\":{\"Address\":{\"formatted\":\"f\",\"Components\":[" + components + "]}}}}}]}}}";
    }

    /** Answers every yandex call with the given response or failure, as the geocoder host would. */
    private static GeocodeService answering(Observable<YandexGeocodeResult> answer, AtomicReference<String> geocode) {
        return new GeocodeService() {
            @Override
            public Observable<GeocodeResult> google(String latlng, String language) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Observable<YandexGeocodeResult> yandex(String format, String position, String lang, String kind) {
                geocode.set(format + " " + position + " " + kind);
                return answer;
            }
        };
    }

    private static String resolve(Observable<YandexGeocodeResult> answer, AtomicReference<String> geocode) throws Exception {
        AtomicReference<String> address = new AtomicReference<>();
        new ReverseGeocoder(RuntimeEnvironment.getApplication(), answering(answer, geocode))
                .reverseGeocode(55.75, 37.61, address::set);
        for (int i = 0; i < 200 && address.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return address.get();
    }

    @Test
    public void addressIsBuiltFromTheYandexComponents() throws Exception {
        Gson gson = GsonFactory.create(new NetworkModule("http://localhost/")).get();
        AtomicReference<String> geocode = new AtomicReference<>();
        YandexGeocodeResult result = gson.fromJson(response("{\"kind\":\"locality\",\"name\":\"Moscow\"},"
                + "{\"kind\":\"street\",\"name\":\"Tverskaya\"},{\"kind\":\"house\",\"name\":\"1\"}"), YandexGeocodeResult.class);

        assertEquals("Moscow, Tverskaya, 1", resolve(Observable.just(result), geocode));
        assertEquals("json 37.61,55.75 house", geocode.get());

        YandexGeocodeResult areaOnly = gson.fromJson(response("{\"kind\":\"area\",\"name\":\"Region\"},"
                + "{\"kind\":\"house\",\"name\":\"5\"}"), YandexGeocodeResult.class);
        assertEquals("Region", resolve(Observable.just(areaOnly), geocode));
    }

    @Test
    public void failureOrEmptyAnswerGivesUnknownAddress() throws Exception {
        String unknown = RuntimeEnvironment.getApplication().getString(ru.melritra.pandora.R.string.main_text_unknown_address);
        AtomicReference<String> geocode = new AtomicReference<>();

        assertEquals(unknown, resolve(Observable.error(new RuntimeException("offline")), geocode));
        assertEquals(unknown, resolve(Observable.just(new YandexGeocodeResult()), geocode));
    }
}
