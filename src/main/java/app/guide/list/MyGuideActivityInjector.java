/*
 * Static setters that write a service and shared preferences directly into a MyGuideActivity's
 * fields.
 */
package app.guide.list;

import android.content.SharedPreferences;

import net.weldato.myartguideapp.service.MyArtGuidesAppService;
import net.weldato.myartguideapp.ui.MyGuideActivity;

public final class MyGuideActivityInjector {
	public static void setService(final MyGuideActivity target,
			final MyArtGuidesAppService service) {
		target.service = service;
	}

	/**
	 * This is a plain assignment with no null check, and a later call replaces the earlier value.
	 */
	public static void setPreferences(final MyGuideActivity target,
			final SharedPreferences sharedPreferences) {
		target.sharedPreferences = sharedPreferences;
	}
}
