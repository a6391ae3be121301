/*
 * Supplies a DeviceSession from AppModule.createTracker() through the injection Factory interface,
 * throwing NullPointerException on a null result.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrackerFactory implements Factory<DeviceSession> {
    private final AppModule module;

    public TrackerFactory(AppModule module) {
        this.module = module;
    }

    public DeviceSession a() {
        return get();
    }

    /**
     * Every call yields a new DeviceSession, since neither this factory nor the module keeps one.
     */
    public DeviceSession get() {
        return provideTracker(this.module);
    }

    public static DeviceSession provideTracker(AppModule instance) {
        return provideTrackerChecked(instance);
    }

    public static TrackerFactory create(AppModule module) {
        return new TrackerFactory(module);
    }

    public static DeviceSession provideTrackerChecked(AppModule instance) {
        return Preconditions.checkNotNull(instance.createTracker(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
