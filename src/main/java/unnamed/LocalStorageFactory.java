/*
 * Supplies the SoundPlayer from AppModule.createLocalStorage() through the injection Factory
 * interface, rejecting a null result with NullPointerException.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalStorageFactory implements Factory<SoundPlayer> {
    private final AppModule module;

    public LocalStorageFactory(AppModule module) {
        this.module = module;
    }

    public SoundPlayer a() {
        return get();
    }

    /**
     * Each call makes a new SoundPlayer on the application context, since neither this factory nor
     * the module caches it.
     */
    public SoundPlayer get() {
        return provideLocalStorage(this.module);
    }

    public static SoundPlayer provideLocalStorage(AppModule instance) {
        return provideLocalStorageChecked(instance);
    }

    public static LocalStorageFactory create(AppModule module) {
        return new LocalStorageFactory(module);
    }

    public static SoundPlayer provideLocalStorageChecked(AppModule instance) {
        return Preconditions.checkNotNull(instance.createLocalStorage(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
