package di;

/**
 * Provider for the service base URL. Each get() reads it from the module again.
 */
public final class BaseUrlFactory implements c2.a_2 {
    private final NetworkModule module;

    public BaseUrlFactory(NetworkModule networkModule) {
        this.module = networkModule;
    }

    public static BaseUrlFactory create(NetworkModule networkModule) {
        return new BaseUrlFactory(networkModule);
    }

    public static String provideBaseUrl(NetworkModule networkModule) {
        return k1.b_2.c(networkModule.getBaseUrl(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // c2.a_2
    public String get() {
        return provideBaseUrl(this.module);
    }
}
