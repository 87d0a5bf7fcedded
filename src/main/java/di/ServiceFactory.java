/*
 * Builds the service by pulling the base URL, timeout and logger from its three providers and
 * passing them to NetworkModule.provideService, then throws NullPointerException if that returns
 * null. It does no caching itself, so each get builds a new client and service;
 * DaggerApplicationComponent wraps it so this happens only once.
 */
package di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.logging.HttpLoggingInterceptor;

import net.weldato.myartguideapp.service.MyArtGuidesAppService;

public final class ServiceFactory implements Provider<MyArtGuidesAppService> {
    private final Provider<String> baseUrlProvider;
    private final Provider<HttpLoggingInterceptor> loggerProvider;
    private final NetworkModule module;
    private final Provider<Long> timeoutProvider;

    public ServiceFactory(NetworkModule networkModule, Provider<String> baseUrlProvider, Provider<Long> timeoutProvider, Provider<HttpLoggingInterceptor> loggerProvider) {
        this.module = networkModule;
        this.baseUrlProvider = baseUrlProvider;
        this.timeoutProvider = timeoutProvider;
        this.loggerProvider = loggerProvider;
    }

    public static ServiceFactory create(NetworkModule networkModule, Provider<String> baseUrlProvider, Provider<Long> timeoutProvider, Provider<HttpLoggingInterceptor> loggerProvider) {
        return new ServiceFactory(networkModule, baseUrlProvider, timeoutProvider, loggerProvider);
    }

    public static MyArtGuidesAppService provideService(NetworkModule networkModule, String baseUrl, long timeout, HttpLoggingInterceptor logger) {
        return Preconditions.checkNotNull(networkModule.provideService(baseUrl, timeout, logger), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public MyArtGuidesAppService get() {
        // The providers are asked in argument order: base URL, then timeout, then logger. The
        // boxed timeout is unboxed here, so the module receives a plain count of seconds such as
        // 240.
        return provideService(this.module, this.baseUrlProvider.get(), this.timeoutProvider.get().longValue(), this.loggerProvider.get());
    }
}
