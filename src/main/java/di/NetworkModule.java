package di;

import android.content.Context;

import d3.b0_2;
import d3.d0_2;
import d3.f0_2;
import d3.y_2;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.weldato.myartguideapp.service.MyArtGuidesAppService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class NetworkModule {
    private Context context;
    /**
     * Passed as the timeout argument to every client built by provideService.
     */
    private final long timeoutSeconds = 240;

    public NetworkModule(Context context) {
        p2.i_2.e(context, "context");
        this.context = context;
    }

    /** Adds the device language and a content type header to every request. */
    public final class HeaderInterceptor implements y_2 {
        public HeaderInterceptor() {
        }

        @Override // d3.y_2
        public f0_2 a(y_2.a_2 chain) throws IOException {
            String language;
            p2.i_2.e(chain, "chain");
            d0_2.a_2 requestBuilder = chain.a().i();
            Locale locale = Locale.getDefault();
            p2.i_2.d(locale, "Locale.getDefault()");
            language = locale.getLanguage();
            p2.i_2.d(language, "Locale.getDefault().language");
            // The language is read per request, so a change of default locale applies from the
            // next request on.
            requestBuilder.a("Accept-Language", language);
            requestBuilder.a("Content-Type", "text/html; charset=UTF-8");
            return chain.b(requestBuilder.b());
        }
    }

    /**
     * Each call creates a new logger that hands its lines to MessageLogger.
     */
    public final q3.a_2 createLogger() {
        return new q3.a_2(new MessageLogger());
    }

    /**
     * Each call builds a new client and service, with the timeout, a cache under the app cache
     * directory and the header interceptor.
     */
    public final MyArtGuidesAppService provideService(String baseUrl, long timeout, q3.a_2 logger) {
        p2.i_2.e(baseUrl, "baseUrl");
        p2.i_2.e(logger, "logger");
        b0_2.a_2 builder = new b0_2.a_2();
        builder.J(timeout, TimeUnit.MILLISECONDS);
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.I(timeout, timeUnit);
        builder.d(timeout, timeUnit);
        // The cache directory sits inside the app cache directory.
        File cacheDir = new File(this.context.getCacheDir(), "http-cache");
        builder.c(new d3.c_2(cacheDir, 5242880L));
        // Set on the client, so every service call carries both headers.
        builder.a(new HeaderInterceptor());
        Object service = new Retrofit.Builder().baseUrl(baseUrl).b(new b3.e_2()).addCallAdapterFactory(RxJava2CallAdapterFactory.d()).g(builder.b()).build()
                .create(MyArtGuidesAppService.class);
        p2.i_2.d(service, "Retrofit.Builder().baseU…esAppService::class.java)");
        return (MyArtGuidesAppService) service;
    }

    public final long getTimeout() {
        return this.timeoutSeconds;
    }

    /**
     * Service paths are resolved against this URL, and Retrofit requires it to end with a slash.
     */
    public final String getBaseUrl() {
        return "https://service.example/";
    }
}
