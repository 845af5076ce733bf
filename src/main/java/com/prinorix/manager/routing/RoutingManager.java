package com.prinorix.manager.routing;

import android.net.Uri;

/**
 * Builds the app's deep links, all on one scheme.
 */
public class RoutingManager {

	public static final String SCHEME = "prinorix";

	/**
	 * A link to one item, such as prinorix://video/42.
	 */
	public static Uri generateLink(String type, String id) {
		return new Uri.Builder().scheme(SCHEME).authority(type).appendPath(id).build();
	}

	/**
	 * A link to a navigation target, such as prinorix://noredirect.
	 */
	public static String generateNavLink(String target) {
		return SCHEME + "://" + target;
	}
}
