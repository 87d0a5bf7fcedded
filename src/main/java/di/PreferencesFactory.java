/*
 * Adapts PreferenceProvider.getPreferences to a Provider so the graph can ask for
 * SharedPreferences, and throws NullPointerException with the message shown if the result is null.
 * Each get calls through again, so caching comes only from the DoubleCheck wrapper in
 * DaggerApplicationComponent.
 */
package di;

import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.SharedPreferences;

public final class PreferencesFactory implements Provider<SharedPreferences> {
    private final PreferenceProvider module;

    public PreferencesFactory(PreferenceProvider preferenceProvider) {
        this.module = preferenceProvider;
    }

    public static PreferencesFactory create(PreferenceProvider preferenceProvider) {
        return new PreferencesFactory(preferenceProvider);
    }

    public static SharedPreferences providePreferences(PreferenceProvider preferenceProvider) {
        return Preconditions.checkNotNull(preferenceProvider.getPreferences(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public SharedPreferences get() {
        return providePreferences(this.module);
    }
}
