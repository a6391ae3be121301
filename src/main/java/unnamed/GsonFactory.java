/*
 * Supplies the module's configured Gson through the injection Factory interface; each get() builds
 * a new Gson and rejects a null result with NullPointerException.
 */
package unnamed;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonFactory implements Factory<Gson> {
    private final NetworkModule module;

    public GsonFactory(NetworkModule module) {
        this.module = module;
    }

    public Gson a() {
        return get();
    }

    /**
     * ApiComponentImpl wraps this in DoubleCheck, so both Retrofit instances receive the same
     * Gson.
     */
    public Gson get() {
        return provideGson(this.module);
    }

    public static Gson provideGson(NetworkModule instance) {
        return provideGsonChecked(instance);
    }

    public static GsonFactory create(NetworkModule module) {
        return new GsonFactory(module);
    }

    public static Gson provideGsonChecked(NetworkModule instance) {
        return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
