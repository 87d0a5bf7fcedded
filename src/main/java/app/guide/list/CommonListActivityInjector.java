/*
 * A static setter that writes a service directly into a CommonListActivity's field, replacing any
 * earlier value.
 */
package app.guide.list;

import net.weldato.myartguideapp.service.MyArtGuidesAppService;
import net.weldato.myartguideapp.ui.CommonListActivity;

public final class CommonListActivityInjector {
	public static void setService(final CommonListActivity target,
			final MyArtGuidesAppService service) {
		target.service = service;
	}
}
