/*
 * Checked exception whose message is the class name followed by the failing folder's server id.
 */
package com.rentebex.mail.engine;

public class FolderException extends Exception {
	public FolderException(String serverId) {
		super(FolderException.class.getSimpleName() + " - folderId:" + serverId);
	}
}
