/*
 * Supplies the plain Retrofit for injection by resolving Gson and the plain HTTP client from their
 * providers and passing them to NetworkModule.provideRetrofit. Unlike the logging variant, its
 * requests get ten-second timeouts and no logging. A null Retrofit from the module throws
 * NullPointerException.
 */
package unnamed;

import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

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

    public Retrofit a() {
        return get();
    }

    public Retrofit get() {
        return provideRetrofitFromProviders(this.module, this.gsonProvider, this.okHttpClientProvider);
    }

    public static Retrofit provideRetrofitChecked(NetworkModule instance, Gson gson, OkHttpClient okHttpClient) {
        return Preconditions.checkNotNull(instance.provideRetrofit(gson, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Retrofit provideRetrofitFromProviders(NetworkModule module,
            Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
        // Arguments are evaluated left to right, so Gson is resolved before the client; both
        // providers are queried on every call, so any caching depends on them.
        return provideRetrofitChecked(module, gsonProvider.get(), okHttpClientProvider.get());
    }

    public static RetrofitFactory create(NetworkModule module, Provider<Gson> gsonProvider,
            Provider<OkHttpClient> okHttpClientProvider) {
        return new RetrofitFactory(module, gsonProvider, okHttpClientProvider);
    }
}
