/*
 * Adapts AppModule.getContext() to the injection Factory interface; get() returns the module's
 * application context and throws NullPointerException if it is null.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

public final class ContextFactory implements Factory<Context> {
    private final AppModule module;

    public ContextFactory(AppModule module) {
        this.module = module;
    }

    /**
     * An alias that only forwards to get().
     */
    public Context a() {
        return get();
    }

    public Context get() {
        return provideContext(this.module);
    }

    public static Context provideContext(AppModule instance) {
        return provideContextChecked(instance);
    }

    public static ContextFactory create(AppModule module) {
        return new ContextFactory(module);
    }

    public static Context provideContextChecked(AppModule instance) {
        return Preconditions.checkNotNull(instance.getContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
