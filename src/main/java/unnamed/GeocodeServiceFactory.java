/*
 * Supplies the geocode API proxy for injection: get() takes a Retrofit from the given provider and
 * lets ApiModule create the service, throwing NullPointerException if the module returns null.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

import ru.melritra.pandora.retrofit.geocode.GeocodeService;

public final class GeocodeServiceFactory implements Factory<GeocodeService> {
    private final ApiModule module;
    private final Provider<Retrofit> provider;

    public GeocodeServiceFactory(ApiModule module, Provider<Retrofit> provider) {
        this.module = module;
        this.provider = provider;
    }

    public GeocodeService a() {
        return get();
    }

    /**
     * Nothing is cached here; ApiComponentImpl wraps this factory in DoubleCheck over the logging
     * Retrofit, so the component creates the proxy once.
     */
    public GeocodeService get() {
        return provideGeocodeServiceFromProvider(this.module, this.provider);
    }

    public static GeocodeService provideGeocodeServiceFromProvider(ApiModule module,
            Provider<Retrofit> provider) {
        return provideGeocodeService(module, provider.get());
    }

    public static GeocodeServiceFactory create(
            ApiModule module, Provider<Retrofit> provider) {
        return new GeocodeServiceFactory(module, provider);
    }

    public static GeocodeService provideGeocodeService(ApiModule instance, Retrofit retrofit) {
        return Preconditions.checkNotNull(instance.provideGeocodeService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
