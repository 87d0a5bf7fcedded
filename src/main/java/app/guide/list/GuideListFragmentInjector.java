/*
 * Static setters that write a service and shared preferences directly into a GuideListFragment's
 * fields.
 */
package app.guide.list;

import android.content.SharedPreferences;

import net.weldato.myartguideapp.service.MyArtGuidesAppService;

public final class GuideListFragmentInjector {
	public static void setService(final GuideListFragment target,
			final MyArtGuidesAppService service) {
		target.service = service;
	}

	/**
	 * A plain assignment with no checks; a later call replaces the value.
	 */
	public static void setPreferences(final GuideListFragment target,
			final SharedPreferences sharedPreferences) {
		target.sharedPreferences = sharedPreferences;
	}
}
