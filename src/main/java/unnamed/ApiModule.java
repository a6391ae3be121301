/*
 * Turns a given Retrofit instance into typed service proxies for the auth, document and geocode
 * interfaces; caching is left to the providers that call it.
 */
package unnamed;

import retrofit2.Retrofit;
import ru.melritra.pandora.retrofit.geocode.GeocodeService;

public class ApiModule {

    PandoraApi provideAuthService(Retrofit retrofit) {
        return retrofit.create(PandoraApi.class);
    }

    DocumentApi provideReportService(Retrofit retrofit) {
        return retrofit.create(DocumentApi.class);
    }

    GeocodeService provideGeocodeService(Retrofit retrofit) {
        return retrofit.create(GeocodeService.class);
    }

}
