/*
 * Supplies an HTTP logging interceptor by calling NetworkModule.createLogger on each get, so every
 * call yields a new interceptor, and a null result throws NullPointerException. The component uses
 * this provider unwrapped, only as an input to ServiceFactory.
 */
package di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.logging.HttpLoggingInterceptor;

public final class LoggerFactory implements Provider<HttpLoggingInterceptor> {
    private final NetworkModule module;

    public LoggerFactory(NetworkModule networkModule) {
        this.module = networkModule;
    }

    public static LoggerFactory create(NetworkModule networkModule) {
        return new LoggerFactory(networkModule);
    }

    public static HttpLoggingInterceptor provideLogger(NetworkModule networkModule) {
        return Preconditions.checkNotNull(networkModule.createLogger(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public HttpLoggingInterceptor get() {
        return provideLogger(this.module);
    }
}
