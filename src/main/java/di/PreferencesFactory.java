package di;

import android.content.SharedPreferences;

/**
 * Provider for SharedPreferences. Each get() goes back to the module instead of keeping a result.
 */
public final class PreferencesFactory implements c2.a_2 {
    private final PreferenceProvider module;

    public PreferencesFactory(PreferenceProvider preferenceProvider) {
        this.module = preferenceProvider;
    }

    public static PreferencesFactory create(PreferenceProvider preferenceProvider) {
        return new PreferencesFactory(preferenceProvider);
    }

    public static SharedPreferences providePreferences(PreferenceProvider preferenceProvider) {
        return k1.b_2.c(preferenceProvider.getPreferences(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // c2.a_2
    public SharedPreferences get() {
        return providePreferences(this.module);
    }
}
