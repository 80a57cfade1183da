package com.rentebex.mail.engine;

import android.net.Uri;

/**
 * The GAL search results of EmailProvider (table gal): _id, alias, company, display_name,
 * email_address, first_name, home_phone, last_name, mobile_phone, office, phone, picture, title.
 */
public final class XmlFactory {
	public static final Uri CONTENT_URI = Uri.parse("content://" + EmailProvider.AUTHORITY + "/gal");
	/**
	 * Same Uri object as CONTENT_URI, under a second name.
	 */
	public static final Uri contentUri = CONTENT_URI;

	private XmlFactory() {
	}
}
