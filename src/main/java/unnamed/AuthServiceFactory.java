/*
 * Supplies the auth API proxy for injection: get() pulls a Retrofit from the given provider and
 * asks the module to create the service. The factory caches nothing, so each get() queries the
 * provider again and creates a new proxy unless a caching provider wraps it.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class AuthServiceFactory implements Factory<PandoraApi> {
    private final ApiModule module;
    private final Provider<Retrofit> provider;

    public AuthServiceFactory(ApiModule module, Provider<Retrofit> provider) {
        this.module = module;
        this.provider = provider;
    }

    public PandoraApi a() {
        return get();
    }

    public PandoraApi get() {
        return provideAuthServiceFromProvider(this.module, this.provider);
    }

    public static PandoraApi provideAuthServiceFromProvider(ApiModule module,
            Provider<Retrofit> provider) {
        return provideAuthService(module, provider.get());
    }

    public static AuthServiceFactory create(
            ApiModule module, Provider<Retrofit> provider) {
        return new AuthServiceFactory(module, provider);
    }

    public static PandoraApi provideAuthService(ApiModule instance, Retrofit retrofit) {
        // checkNotNull throws NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(instance.provideAuthService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
