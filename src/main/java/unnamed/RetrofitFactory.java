package unnamed;

/**
 * Combines the Gson provider and the plain OkHttpClient provider into a Retrofit for the module's
 * base URL.
 */
public final class RetrofitFactory implements Factory<Retrofit> {
    private final NetworkModule module;
    private final Provider<Gson> gsonProvider;
    private final Provider<OkHttpClient> okHttpClientProvider;

    public RetrofitFactory(NetworkModule module, Provider<Gson> gsonProvider,
            Provider<OkHttpClient> okHttpClientProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    @Override
    public Retrofit a() {
        return get();
    }

    public Retrofit get() {
        return provideRetrofitFromProviders(this.module, this.gsonProvider, this.okHttpClientProvider);
    }

    /**
     * The message is passed along with the result of provideRetrofit for the case where it is
     * null.
     */
    public static Retrofit provideRetrofitChecked(NetworkModule instance, Gson gson, OkHttpClient okHttpClient) {
        return Preconditions.a(instance.provideRetrofit(gson, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Retrofit provideRetrofitFromProviders(NetworkModule module,
            Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
        // Both providers are queried on every call, Gson first, because Java evaluates arguments
        // left to right.
        return provideRetrofitChecked(module, gsonProvider.a(), okHttpClientProvider.a());
    }

    public static RetrofitFactory create(NetworkModule module, Provider<Gson> gsonProvider,
            Provider<OkHttpClient> okHttpClientProvider) {
        return new RetrofitFactory(module, gsonProvider, okHttpClientProvider);
    }
}
