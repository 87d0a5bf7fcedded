/*
 * A static setter that writes a service directly into a CommonListTabActivity's field, replacing
 * any earlier value.
 */
package app.guide.list;

import net.weldato.myartguideapp.service.MyArtGuidesAppService;
import net.weldato.myartguideapp.ui.CommonListTabActivity;

public final class CommonListTabActivityInjector {
	public static void setService(final CommonListTabActivity target,
			final MyArtGuidesAppService service) {
		target.service = service;
	}
}
