/*
 * Hands out executors from AppModule.createExecutor() through the injection Factory interface,
 * failing with NullPointerException on a null result.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

public final class ExecutorServiceFactory implements Factory<ExecutorService> {
    private final AppModule module;

    public ExecutorServiceFactory(AppModule module) {
        this.module = module;
    }

    public ExecutorService a() {
        return get();
    }

    /**
     * Nothing is cached here: each call creates a new single-thread executor, so callers needing
     * one shared executor must wrap this factory in a caching provider.
     */
    public ExecutorService get() {
        return provideExecutorService(this.module);
    }

    public static ExecutorService provideExecutorService(AppModule instance) {
        return provideExecutorServiceChecked(instance);
    }

    public static ExecutorServiceFactory create(AppModule module) {
        return new ExecutorServiceFactory(module);
    }

    public static ExecutorService provideExecutorServiceChecked(AppModule instance) {
        return Preconditions.checkNotNull(instance.createExecutor(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
