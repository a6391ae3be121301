/*
 * Supplies the logging HTTP client from NetworkModule through the injection Factory interface,
 * throwing NullPointerException if the module returns null.
 */
package unnamed;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoggingOkHttpClientFactory implements Factory<OkHttpClient> {
    private final NetworkModule module;

    public LoggingOkHttpClientFactory(NetworkModule module) {
        this.module = module;
    }

    public OkHttpClient a() {
        return get();
    }

    /**
     * Builds a new client on each call; ApiComponentImpl caches it with DoubleCheck, so the
     * logging Retrofit and the services share one client and its connection pool.
     */
    public OkHttpClient get() {
        return provideLoggingOkHttpClient(this.module);
    }

    public static OkHttpClient provideLoggingOkHttpClient(NetworkModule instance) {
        return provideLoggingOkHttpClientChecked(instance);
    }

    public static LoggingOkHttpClientFactory create(NetworkModule module) {
        return new LoggingOkHttpClientFactory(module);
    }

    public static OkHttpClient provideLoggingOkHttpClientChecked(NetworkModule instance) {
        return Preconditions.checkNotNull(instance.provideLoggingOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
