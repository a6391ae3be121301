package unnamed;

import ru.melritra.pandora.retrofit.geocode.GeocodeService;

/**
 * Wires the network and API objects once at construction. The same DoubleCheck-wrapped providers
 * are then reused for every lookup.
 */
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
        this.gsonProvider = DoubleCheck.a(GsonFactory.create(builder.networkModule));
        this.okHttpClientProvider = DoubleCheck.a(OkHttpClientFactory.create(builder.networkModule));
        this.retrofitProvider = DoubleCheck.a(RetrofitFactory.create(builder.networkModule, gsonProvider, okHttpClientProvider));

        this.loggingOkHttpClientProvider = DoubleCheck.a(LoggingOkHttpClientFactory.create(builder.networkModule));
        this.loggingRetrofitProvider = DoubleCheck.a(LoggingRetrofitFactory.create(builder.networkModule, gsonProvider, loggingOkHttpClientProvider));

        // Both services are built from the logging Retrofit, so their requests go through the
        // client that has the logging interceptor.
        this.authServiceProvider = DoubleCheck.a(AuthServiceFactory.create(builder.serviceModule, loggingRetrofitProvider));
        this.geocodeServiceProvider = DoubleCheck.a(GeocodeServiceFactory.create(builder.serviceModule, loggingRetrofitProvider));
    }

    @Override
    public PandoraApi authService() {
        return authServiceProvider.a();
    }

    @Override
    public GeocodeService geocodeService() {
        return geocodeServiceProvider.a();
    }

    public static final class Builder {
        private ApiModule serviceModule;
        private NetworkModule networkModule;

        private Builder() {}

        public Builder apiModule(ApiModule module) {
            serviceModule = Preconditions.a(module);
            return this;
        }

        public Builder networkModule(NetworkModule module) {
            networkModule = Preconditions.a(module);
            return this;
        }

        /**
         * networkModule has no default because it carries the base URL; a new ApiModule is used
         * when none was given.
         */
        public ApiComponent build() {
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
