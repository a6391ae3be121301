/*
 * Builds the networking stack from one base URL: a Gson for the API, two OkHttp clients and a
 * Retrofit builder for each. Both clients set the app's User-Agent on every request and pass it
 * through HostSettings. The plain client sets ten-second timeouts, while the logging client keeps
 * OkHttp's default timeouts and logs calls through Timber. The factories decide which client pairs
 * with which Retrofit.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import ru.melritra.pandora.gson.AnnotationExclusionStrategy;
import timber.log.Timber;

public class NetworkModule {

    /**
     * Both Retrofit builders use this as given; Retrofit rejects a base URL whose path does not
     * end in '/' with IllegalArgumentException.
     */
    private String baseUrl;

    public NetworkModule(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // Re-issues the request with the app's User-Agent header
    private static Response addUserAgentInterceptor(Interceptor.Chain chain) throws IOException {

        Request original = chain.request();

        // header() replaces any User-Agent already set, and the rebuilt request keeps the original
        // verb and body. For example, the value reads "DEMO APP ver. 2.1.2 [model]", with the
        // device's Build.MODEL in the brackets.
        return chain.proceed(original.newBuilder()
                .header("User-Agent", String.format("%s ver. %s [%s]", "DEMO APP", "2.1.2", Build.MODEL))
                .method(original.method(), original.body())
                .build());
    }

    private static void logOkHttp(String message) {
        Timber.tag("OkHttp").d(message, new Object[0]);
    }

    Gson provideGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // serializeNulls writes null fields as JSON null instead of omitting them, and setLenient
        // lets parsing accept loosely formed JSON.
        gsonBuilder.serializeNulls();
        gsonBuilder.setLenient();
        gsonBuilder.setExclusionStrategies(new AnnotationExclusionStrategy());
        return gsonBuilder.create();
    }

    Retrofit provideRetrofit(Gson gson, OkHttpClient okHttpClient) {
        // Each call adapter only claims return types from its own RxJava version, so one Retrofit
        // serves interfaces written for either version.
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    OkHttpClient provideOkHttpClient() {
        //Create a new HTTP Client
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        //Setting up the time limit to wait for connection, reading and writing
        httpClient.connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS);
        //Adding the user agent interceptor to the HTTP client
        httpClient.addInterceptor(chain -> addUserAgentInterceptor(chain));
        httpClient.addInterceptor(new HostSettings());
        return httpClient.build();
    }

    Retrofit provideLoggingRetrofit(Gson gson, OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                // Call callbacks (the document uploads) touch views: they run on the main thread,
                // as Retrofit does on Android by itself, on any runtime
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    OkHttpClient provideLoggingOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(chain -> addUserAgentInterceptor(chain));
        builder.addInterceptor(new HostSettings());

        // Added last, so the logger sees each request after the User-Agent and HostSettings
        // interceptors have changed it; BASIC level logs only the request and response lines.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> logOkHttp(message));
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(loggingInterceptor);
        return builder.build();
    }

}
