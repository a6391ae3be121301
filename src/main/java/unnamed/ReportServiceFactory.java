/*
 * Supplies the DocumentApi proxy for injection: get() takes a Retrofit from the given provider and
 * has ApiModule.provideReportService create the service, rejecting null with NullPointerException.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ReportServiceFactory implements Factory<DocumentApi> {
    private final ApiModule module;
    private final Provider<Retrofit> provider;

    public ReportServiceFactory(ApiModule module, Provider<Retrofit> provider) {
        this.module = module;
        this.provider = provider;
    }

    public DocumentApi a() {
        return get();
    }

    public DocumentApi get() {
        return provideReportServiceFromProvider(this.module, this.provider);
    }

    public static DocumentApi provideReportServiceFromProvider(ApiModule module,
            Provider<Retrofit> provider) {
        // The provider is queried on every call, so whichever Retrofit it is bound to, plain or
        // logging, decides the client and base URL the document API uses.
        return provideReportService(module, provider.get());
    }

    public static ReportServiceFactory create(
            ApiModule module, Provider<Retrofit> provider) {
        return new ReportServiceFactory(module, provider);
    }

    public static DocumentApi provideReportService(ApiModule instance, Retrofit retrofit) {
        return Preconditions.checkNotNull(instance.provideReportService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
