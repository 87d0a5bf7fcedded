/*
 * Supplies the server base URL to the graph by calling NetworkModule.getBaseUrl on each get, and
 * throws NullPointerException with the message shown if that returns null.
 * DaggerApplicationComponent wraps it so the URL is read only once.
 */
package di;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BaseUrlFactory implements Provider<String> {
    private final NetworkModule module;

    public BaseUrlFactory(NetworkModule networkModule) {
        this.module = networkModule;
    }

    public static BaseUrlFactory create(NetworkModule networkModule) {
        return new BaseUrlFactory(networkModule);
    }

    public static String provideBaseUrl(NetworkModule networkModule) {
        return Preconditions.checkNotNull(networkModule.getBaseUrl(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public String get() {
        return provideBaseUrl(this.module);
    }
}
