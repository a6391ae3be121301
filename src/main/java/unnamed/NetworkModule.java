package unnamed;

import android.os.Build;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import ru.melritra.pandora.gson.AnnotationExclusionStrategy;

/**
 * Builds the HTTP and JSON objects for one base URL. Both Retrofit variants use the same URL and
 * differ only in the client.
 */
public class NetworkModule {

    private String baseUrl;

    public NetworkModule(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // Re-issues the request with the app's User-Agent header
    private static Response addUserAgentInterceptor(Interceptor.Chain chain) throws IOException {

        Request original = chain.a();

        // The device model comes from Build.MODEL; for a model X the header reads "DEMO APP ver.
        // 2.1.2 [X]".
        return chain.a(original.e()
                .a("User-Agent", String.format("%s ver. %s [%s]", "DEMO APP", "2.1.2", Build.MODEL))
                .a(original.b(), original.d())
                .a());
    }

    private static void logOkHttp(String message) {
        Timber.a("OkHttp").a(message, new Object[0]);
    }

    /**
     * Both Retrofit factories take their Gson from this method; fields are skipped according to
     * AnnotationExclusionStrategy.
     */
    Gson provideGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.a();
        gsonBuilder.b();
        gsonBuilder.a(new AnnotationExclusionStrategy());
        return gsonBuilder.c();
    }

    Retrofit provideRetrofit(Gson gson, OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .a(GsonConverterFactory.a(gson))
                .a(bbc.a())
                .a(okHttpClient)
                .a(bbk.a())
                .a(baseUrl)
                .a();
    }

    OkHttpClient provideOkHttpClient() {
        //Create a new HTTP Client
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        //Setting up the time limit to wait for connection, reading and writing
        httpClient.a(10L, TimeUnit.SECONDS)
                .b(10L, TimeUnit.SECONDS)
                .c(10L, TimeUnit.SECONDS);
        //Adding the user agent interceptor to the HTTP client
        httpClient.a(chain -> addUserAgentInterceptor(chain));
        return httpClient.a();
    }

    Retrofit provideLoggingRetrofit(Gson gson, OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .a(GsonConverterFactory.a(gson))
                .a(bbc.a())
                .a(okHttpClient)
                .a(bbk.a())
                .a(baseUrl)
                .a();
    }

    /**
     * Unlike provideOkHttpClient, this builder sets no time limits, so the client's defaults
     * apply.
     */
    OkHttpClient provideLoggingOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.a(chain -> addUserAgentInterceptor(chain));

        // Log lines go to Timber under the "OkHttp" tag.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> logOkHttp(message));
        // BASIC logs one summary line per request and per response, without headers or bodies.
        loggingInterceptor.a(HttpLoggingInterceptor.Level.BASIC);
        builder.a(loggingInterceptor);
        return builder.a();
    }

}
