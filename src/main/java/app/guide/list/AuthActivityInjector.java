/*
 * A static setter that writes shared preferences directly into an AuthActivity's field, replacing
 * any earlier value.
 */
package app.guide.list;

import android.content.SharedPreferences;

import net.weldato.myartguideapp.ui.AuthActivity;

public final class AuthActivityInjector {
	public static void setPreferences(final AuthActivity target,
			final SharedPreferences sharedPreferences) {
		target.sharedPreferences = sharedPreferences;
	}
}
