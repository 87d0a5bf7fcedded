package di;

/**
 * Provider for the timeout. The value comes from the module on each get(), currently 240.
 */
public final class TimeoutFactory implements c2.a_2 {
    private final NetworkModule module;

    public TimeoutFactory(NetworkModule networkModule) {
        this.module = networkModule;
    }

    public static TimeoutFactory create(NetworkModule networkModule) {
        return new TimeoutFactory(networkModule);
    }

    public static long provideTimeout(NetworkModule networkModule) {
        return networkModule.getTimeout();
    }

    @Override // c2.a_2
    public Long get() {
        return Long.valueOf(provideTimeout(this.module));
    }
}
