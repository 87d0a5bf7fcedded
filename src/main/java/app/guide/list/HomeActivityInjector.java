/*
 * A static setter that writes shared preferences directly into a HomeActivity's field, replacing
 * any earlier value.
 */
package app.guide.list;

import android.content.SharedPreferences;

import net.weldato.myartguideapp.ui.HomeActivity;

public final class HomeActivityInjector {
	public static void setPreferences(final HomeActivity target,
			final SharedPreferences sharedPreferences) {
		target.sharedPreferences = sharedPreferences;
	}
}
