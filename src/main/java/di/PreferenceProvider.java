/*
 * Wraps the Application to hand out its default SharedPreferences; PreferencesFactory calls
 * getPreferences, and the component caches the result.
 */
package di;

import kotlin.jvm.internal.Intrinsics;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public final class PreferenceProvider {
    private final Application application;

    public PreferenceProvider(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        this.application = application;
    }

    public final SharedPreferences getPreferences() {
        // Resolved against the Application, so the preferences belong to the app and not to any
        // one screen.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
        return defaultSharedPreferences;
    }
}
