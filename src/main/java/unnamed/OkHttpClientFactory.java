/*
 * Supplies NetworkModule's plain HTTP client, with ten-second timeouts, through the injection
 * Factory interface, and throws NullPointerException on a null result.
 */
package unnamed;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
    private final NetworkModule module;

    public OkHttpClientFactory(NetworkModule module) {
        this.module = module;
    }

    public OkHttpClient a() {
        return get();
    }

    /**
     * Builds a new client on each call; ApiComponentImpl wraps it in DoubleCheck, so the plain
     * Retrofit gets one shared client.
     */
    public OkHttpClient get() {
        return provideOkHttpClient(this.module);
    }

    public static OkHttpClient provideOkHttpClient(NetworkModule instance) {
        return provideOkHttpClientChecked(instance);
    }

    public static OkHttpClientFactory create(NetworkModule module) {
        return new OkHttpClientFactory(module);
    }

    public static OkHttpClient provideOkHttpClientChecked(NetworkModule instance) {
        return Preconditions.checkNotNull(instance.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
