package com.rentebex.mail.engine;

/**
 * Paths of the default account's mailbox database and attachment folder, set by AccountStore.
 */
final class AccountSettings {
	/**
	 * Plain fields, null until AccountStore sets them.
	 */
	String databasePath;
	String attachmentDir;
	String displayAttachmentPath;
}
