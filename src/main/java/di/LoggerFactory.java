package di;

/**
 * Provider for the request logger. Each get() asks the module, which builds a new logger every
 * time.
 */
public final class LoggerFactory implements c2.a_2 {
    private final NetworkModule module;

    public LoggerFactory(NetworkModule networkModule) {
        this.module = networkModule;
    }

    public static LoggerFactory create(NetworkModule networkModule) {
        return new LoggerFactory(networkModule);
    }

    public static q3.a_2 provideLogger(NetworkModule networkModule) {
        return k1.b_2.c(networkModule.createLogger(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // c2.a_2
    public q3.a_2 get() {
        return provideLogger(this.module);
    }
}
