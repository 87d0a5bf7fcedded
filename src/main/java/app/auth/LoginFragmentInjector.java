/*
 * Writes a service and shared preferences into a LoginFragment's fields through static setters,
 * one setter per field.
 */
package app.auth;

import android.content.SharedPreferences;

import net.weldato.myartguideapp.service.MyArtGuidesAppService;

public final class LoginFragmentInjector {
	public static void setService(final LoginFragment target,
			final MyArtGuidesAppService service) {
		// Overwrites any earlier value, and a null argument is stored without a check.
		target.service = service;
	}

	public static void setPreferences(final LoginFragment target,
			final SharedPreferences sharedPreferences) {
		target.sharedPrefs = sharedPreferences;
	}
}
