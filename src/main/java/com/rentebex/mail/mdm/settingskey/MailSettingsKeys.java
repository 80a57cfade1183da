/*
 * Mail preference keys exported into mail_settings; SettingsExporter.putSignature later overwrites
 * preference_signature_content there from a separate preferences file.
 */
package com.rentebex.mail.mdm.settingskey;

public class MailSettingsKeys {
	public static final String[] mailKeys = new String[] { "account_notify",
			"account_ringtone", "account_vibrate", "account_led",
			"date_limitation", "download_size", "always_bcc", "ask_delete",
			"viewer_scale", "delete_sync_on_server", "read_sync_on_server",
			"preference_signature_content", "exclude_attachments" };
}
