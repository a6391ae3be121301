/*
 * Supplies a ServiceRegistry from AppModule.createPreferenceStore() through the injection Factory
 * interface, throwing NullPointerException if the module returns null.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferenceStoreFactory implements Factory<ServiceRegistry> {
    private final AppModule module;

    public PreferenceStoreFactory(AppModule module) {
        this.module = module;
    }

    public ServiceRegistry a() {
        return get();
    }

    /**
     * Each call builds a new ServiceRegistry on the application context; sharing one requires a
     * caching provider around this factory.
     */
    public ServiceRegistry get() {
        return providePreferenceStore(this.module);
    }

    public static ServiceRegistry providePreferenceStore(AppModule instance) {
        return providePreferenceStoreChecked(instance);
    }

    public static PreferenceStoreFactory create(AppModule module) {
        return new PreferenceStoreFactory(module);
    }

    public static ServiceRegistry providePreferenceStoreChecked(AppModule instance) {
        return Preconditions.checkNotNull(instance.createPreferenceStore(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
