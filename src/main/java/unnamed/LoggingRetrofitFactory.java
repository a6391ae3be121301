/*
 * Supplies the logging Retrofit for injection by pulling Gson and the logging HTTP client from
 * their providers and passing them to NetworkModule.provideLoggingRetrofit. Both providers are
 * queried on every call, so the Retrofit reuses the same Gson and client only when those providers
 * cache. A null Retrofit from the module throws NullPointerException.
 */
package unnamed;

import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class LoggingRetrofitFactory implements Factory<Retrofit> {
    private final NetworkModule module;
    private final Provider<Gson> gsonProvider;
    private final Provider<OkHttpClient> okHttpClientProvider;

    public LoggingRetrofitFactory(NetworkModule module, Provider<Gson> gsonProvider,
            Provider<OkHttpClient> okHttpClientProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    public Retrofit a() {
        return get();
    }

    public Retrofit get() {
        return provideLoggingRetrofitFromProviders(this.module, this.gsonProvider, this.okHttpClientProvider);
    }

    public static Retrofit provideLoggingRetrofitChecked(NetworkModule instance, Gson gson, OkHttpClient okHttpClient) {
        return Preconditions.checkNotNull(instance.provideLoggingRetrofit(gson, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Retrofit provideLoggingRetrofitFromProviders(NetworkModule module,
            Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
        // Java evaluates arguments left to right, so Gson is resolved before the client; any
        // failure in either provider propagates unchanged.
        return provideLoggingRetrofitChecked(module, gsonProvider.get(), okHttpClientProvider.get());
    }

    public static LoggingRetrofitFactory create(NetworkModule module, Provider<Gson> gsonProvider,
            Provider<OkHttpClient> okHttpClientProvider) {
        return new LoggingRetrofitFactory(module, gsonProvider, okHttpClientProvider);
    }
}
