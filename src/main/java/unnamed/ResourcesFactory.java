/*
 * Supplies Resources from AppModule.getResources() through the injection Factory interface,
 * throwing NullPointerException on a null result.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.res.Resources;

public final class ResourcesFactory implements Factory<Resources> {
    private final AppModule module;

    public ResourcesFactory(AppModule module) {
        this.module = module;
    }

    public Resources a() {
        return get();
    }

    /**
     * Returns the stored context's own Resources rather than the application context's; a() only
     * forwards here.
     */
    public Resources get() {
        return provideResources(this.module);
    }

    public static Resources provideResources(AppModule instance) {
        return provideResourcesChecked(instance);
    }

    public static ResourcesFactory create(AppModule module) {
        return new ResourcesFactory(module);
    }

    public static Resources provideResourcesChecked(AppModule instance) {
        return Preconditions.checkNotNull(instance.getResources(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
