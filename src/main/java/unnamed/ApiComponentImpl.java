/*
 * Wires a network module and a service module into cached providers and hands out the API services
 * built from them. Builder collects the modules, build() requires the network module and defaults
 * the service module, and initialize() chains the factories: Gson and an HTTP client feed a
 * Retrofit, which then feeds each service. Every provider is wrapped in DoubleCheck, so each
 * object is created on its first request and then shared.
 */
package unnamed;

import com.google.gson.Gson;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import ru.melritra.pandora.retrofit.geocode.GeocodeService;

public final class ApiComponentImpl implements ApiComponent {
    private Provider<OkHttpClient> okHttpClientProvider;
    private Provider<Gson> gsonProvider;
    private Provider<Retrofit> retrofitProvider;

    private Provider<OkHttpClient> loggingOkHttpClientProvider;
    private Provider<Retrofit> loggingRetrofitProvider;

    private Provider<PandoraApi> authServiceProvider;
    private Provider<GeocodeService> geocodeServiceProvider;

    private ApiComponentImpl(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(Builder builder){
        // Must be assigned before the Retrofit providers below, which take this field as an
        // argument; if it were assigned later they would capture null.
        this.gsonProvider = DoubleCheck.provider(GsonFactory.create(builder.networkModule));
        this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(builder.networkModule));
        this.retrofitProvider = DoubleCheck.provider(RetrofitFactory.create(builder.networkModule, gsonProvider, okHttpClientProvider));

        this.loggingOkHttpClientProvider = DoubleCheck.provider(LoggingOkHttpClientFactory.create(builder.networkModule));
        this.loggingRetrofitProvider = DoubleCheck.provider(LoggingRetrofitFactory.create(builder.networkModule, gsonProvider, loggingOkHttpClientProvider));

        // Both services are built from the logging Retrofit, so they share one logging client and
        // base URL; the first authService() call triggers creation of Gson, the client and the
        // Retrofit.
        this.authServiceProvider = DoubleCheck.provider(AuthServiceFactory.create(builder.serviceModule, loggingRetrofitProvider));
        this.geocodeServiceProvider = DoubleCheck.provider(GeocodeServiceFactory.create(builder.serviceModule, loggingRetrofitProvider));
    }

    @Override
    public PandoraApi authService() {
        return authServiceProvider.get();
    }

    @Override
    public GeocodeService geocodeService() {
        return geocodeServiceProvider.get();
    }

    public static final class Builder {
        private ApiModule serviceModule;
        private NetworkModule networkModule;

        private Builder() {}

        public Builder apiModule(ApiModule module) {
            serviceModule = Preconditions.checkNotNull(module);
            return this;
        }

        public Builder networkModule(NetworkModule module) {
            networkModule = Preconditions.checkNotNull(module);
            return this;
        }

        public ApiComponent build() {
            // The network module has no default, so a missing one fails here with
            // IllegalStateException.
            if (networkModule == null) {
                throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
            }
            if (serviceModule == null) {
                this.serviceModule = new ApiModule();
            }
            return new ApiComponentImpl(this);
        }
    }
}
