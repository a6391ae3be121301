/*
 * Supplies the default SharedPreferences from AppModule through the injection Factory interface,
 * throwing NullPointerException if the module returns null.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.SharedPreferences;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
    private final AppModule module;

    public SharedPreferencesFactory(AppModule module) {
        this.module = module;
    }

    public SharedPreferences a() {
        return get();
    }

    /**
     * The module asks PreferenceManager each time for the default preferences file, so repeated
     * calls see the same stored values.
     */
    public SharedPreferences get() {
        return provideSharedPreferences(this.module);
    }

    public static SharedPreferences provideSharedPreferences(AppModule instance) {
        return provideSharedPreferencesChecked(instance);
    }

    public static SharedPreferencesFactory create(AppModule module) {
        return new SharedPreferencesFactory(module);
    }

    public static SharedPreferences provideSharedPreferencesChecked(AppModule instance) {
        return Preconditions.checkNotNull(instance.getSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
