package di;

import net.weldato.myartguideapp.service.MyArtGuidesAppService;

/**
 * Builds the service from the module and three input providers. The inputs are fetched on every
 * get(), in the order base URL, timeout, logger.
 */
public final class ServiceFactory implements c2.a_2 {
    private final c2.a_2<String> baseUrlProvider;
    private final c2.a_2<q3.a_2> loggerProvider;
    private final NetworkModule module;
    private final c2.a_2<Long> timeoutProvider;

    public ServiceFactory(NetworkModule networkModule, c2.a_2<String> baseUrlProvider, c2.a_2<Long> timeoutProvider, c2.a_2<q3.a_2> loggerProvider) {
        this.module = networkModule;
        this.baseUrlProvider = baseUrlProvider;
        this.timeoutProvider = timeoutProvider;
        this.loggerProvider = loggerProvider;
    }

    public static ServiceFactory create(NetworkModule networkModule, c2.a_2<String> baseUrlProvider, c2.a_2<Long> timeoutProvider, c2.a_2<q3.a_2> loggerProvider) {
        return new ServiceFactory(networkModule, baseUrlProvider, timeoutProvider, loggerProvider);
    }

    public static MyArtGuidesAppService provideService(NetworkModule networkModule, String baseUrl, long timeout, q3.a_2 logger) {
        return k1.b_2.c(networkModule.provideService(baseUrl, timeout, logger), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // c2.a_2
    public MyArtGuidesAppService get() {
        // The timeout is unboxed here, so a provider returning null throws NullPointerException.
        return provideService(this.module, this.baseUrlProvider.get(), this.timeoutProvider.get().longValue(), this.loggerProvider.get());
    }
}
