/*
 * Static setters that write a service and shared preferences directly into a
 * CommonDetailsActivity's fields.
 */
package app.guide.list;

import android.content.SharedPreferences;

import net.weldato.myartguideapp.service.MyArtGuidesAppService;
import net.weldato.myartguideapp.ui.CommonDetailsActivity;

public final class CommonDetailsActivityInjector {
	/**
	 * Each setter only assigns, with no null check, so a later call overwrites the earlier value.
	 */
	public static void setService(final CommonDetailsActivity target,
			final MyArtGuidesAppService service) {
		target.service = service;
	}

	public static void setPreferences(final CommonDetailsActivity target,
			final SharedPreferences sharedPreferences) {
		target.sharedPreferences = sharedPreferences;
	}
}
