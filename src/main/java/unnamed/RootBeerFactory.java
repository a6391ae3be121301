/*
 * Supplies a RootBeer helper from AppModule.createRootBeer() through the injection Factory
 * interface, rejecting a null result with NullPointerException.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.scottyab.rootbeer.RootBeer;

public final class RootBeerFactory implements Factory<RootBeer> {
    private final AppModule module;

    public RootBeerFactory(AppModule module) {
        this.module = module;
    }

    public RootBeer a() {
        return get();
    }

    /**
     * Each call constructs a new RootBeer on the application context; the module keeps no
     * instance.
     */
    public RootBeer get() {
        return provideRootBeer(this.module);
    }

    public static RootBeer provideRootBeer(AppModule instance) {
        return provideRootBeerChecked(instance);
    }

    public static RootBeerFactory create(AppModule module) {
        return new RootBeerFactory(module);
    }

    public static RootBeer provideRootBeerChecked(AppModule instance) {
        return Preconditions.checkNotNull(instance.createRootBeer(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
