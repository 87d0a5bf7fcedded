/*
 * Static setters that write a service and shared preferences directly into an AgendaActivity's
 * fields.
 */
package app.guide.list;

import android.content.SharedPreferences;

import net.weldato.myartguideapp.service.MyArtGuidesAppService;
import net.weldato.myartguideapp.ui.AgendaActivity;

public final class AgendaActivityInjector {
	public static void setService(final AgendaActivity target, final MyArtGuidesAppService service) {
		target.service = service;
	}

	/**
	 * This is a plain assignment with no null check, and a later call replaces the earlier value.
	 */
	public static void setPreferences(final AgendaActivity target,
			final SharedPreferences sharedPreferences) {
		target.sharedPreferences = sharedPreferences;
	}
}
