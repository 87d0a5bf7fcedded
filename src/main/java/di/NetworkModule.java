/*
 * Builds the network stack for the graph by exposing the base URL, a timeout and a logger.
 * provideService combines them into an OkHttp client with a disk cache and a header interceptor,
 * then into a Retrofit instance with Gson conversion and RxJava2 call adapters that creates the
 * service interface. The context is used only to locate the cache directory.
 */
package di;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.data.GsonConverterFactory;

import net.weldato.myartguideapp.service.MyArtGuidesAppService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class NetworkModule {
    private Context context;
    /**
     * Read through getTimeout and TimeoutFactory; 240 seconds is 4 minutes.
     */
    private final long timeoutSeconds = 240;

    public NetworkModule(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    /** Adds the device language and a content type header to every request. */
    public final class HeaderInterceptor implements Interceptor {
        public HeaderInterceptor() {
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Intrinsics.checkNotNullParameter(chain, "chain");
            Request.Builder requestBuilder = chain.request().newBuilder();
            // Read for each request, so a change of default locale applies to the next call; a
            // French default locale sends "fr".
            String language = Locale.getDefault().getLanguage();
            // addHeader appends rather than replaces, so a request that already carries either
            // header ends up with both values.
            requestBuilder.addHeader("Accept-Language", language);
            requestBuilder.addHeader("Content-Type", "text/html; charset=UTF-8");
            return chain.proceed(requestBuilder.build());
        }
    }

    public final HttpLoggingInterceptor createLogger() {
        return new HttpLoggingInterceptor(new MessageLogger());
    }

    public final MyArtGuidesAppService provideService(String baseUrl, long timeout, HttpLoggingInterceptor logger) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        Intrinsics.checkNotNullParameter(logger, "logger");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // One timeout value covers write, read and connect, so with 240 each phase may take up to
        // 4 minutes.
        builder.writeTimeout(timeout, TimeUnit.SECONDS);
        builder.readTimeout(timeout, TimeUnit.SECONDS);
        builder.connectTimeout(timeout, TimeUnit.SECONDS);
        File cacheDir = new File(this.context.getCacheDir(), "http-cache");
        // Responses are cached in http-cache under the app cache directory, capped at 5242880
        // bytes (5 × 1024 × 1024, 5 MiB); OkHttp evicts older entries once that size is exceeded.
        builder.cache(new Cache(cacheDir, 5242880L));
        builder.addInterceptor(new HeaderInterceptor());
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(new GsonConverterFactory()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(builder.build()).build()
                .create(MyArtGuidesAppService.class);
    }

    public final long getTimeout() {
        return this.timeoutSeconds;
    }

    /**
     * Service paths are resolved against this URL, and Retrofit requires it to end with a slash.
     * The system property service.base.url points it at another server, such as a local one.
     */
    public final String getBaseUrl() {
        return System.getProperty("service.base.url", "https://service.example/");
    }
}
