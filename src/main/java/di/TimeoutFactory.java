/*
 * Exposes NetworkModule.getTimeout, in seconds, as a provider of boxed Long values; unlike the
 * other factories it needs no null check, because a primitive long cannot be null.
 */
package di;

import javax.inject.Provider;

public final class TimeoutFactory implements Provider<Long> {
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

    @Override
    public Long get() {
        return Long.valueOf(provideTimeout(this.module));
    }
}
