/*
 * Static setters that write a service and shared preferences directly into a GuideMapFragment's
 * fields.
 */
package app.guide.list;

import android.content.SharedPreferences;

import net.weldato.myartguideapp.service.MyArtGuidesAppService;

public final class GuideMapFragmentInjector {
	public static void setService(final GuideMapFragment target,
			final MyArtGuidesAppService service) {
		target.service = service;
	}

	/**
	 * A plain assignment with no checks; a later call replaces the value.
	 */
	public static void setPreferences(final GuideMapFragment target,
			final SharedPreferences sharedPreferences) {
		target.sharedPreferences = sharedPreferences;
	}
}
